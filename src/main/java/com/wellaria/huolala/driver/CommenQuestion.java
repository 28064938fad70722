/*
 * Shows a fixed question-and-answer screen whose title comes from a string resource, with a back
 * button that closes it.
 */
package com.wellaria.huolala.driver;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.wellaria.huolala.driver.base.BaseActivity;

public class CommenQuestion extends BaseActivity implements View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commen_question);
		// The activity is the back button's listener, and onClick finishes on any click because
		// this is the only view wired to it.
		findViewById(R.id.btnBack).setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.tvTitle);
		title.setText(getString(R.string.dashboard_tab_account_btn_qna));

	}

	@Override
	public void onClick(View v) {
		this.finish();
	}
}
