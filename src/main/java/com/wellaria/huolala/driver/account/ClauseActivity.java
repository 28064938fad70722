/*
 * Shows the driver terms page in a WebView, loaded from the API base URL plus a fixed path, and
 * closes when the back image is tapped.
 */
package com.wellaria.huolala.driver.account;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellaria.huolala.api.ApiManager;
import com.wellaria.huolala.driver.R;
import com.wellaria.huolala.driver.base.BaseActivity;
import com.wellaria.huolala.utils.WebViewUtil;

public class ClauseActivity extends BaseActivity implements View.OnClickListener{
	private TextView title_name;
	private ImageView img_back;
	private WebView wv_clause;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clause);
		wv_clause = (WebView) findViewById(R.id.wv_clause);
		img_back = (ImageView) findViewById(R.id.img_back);
		title_name = (TextView) findViewById(R.id.title_name);
		img_back.setOnClickListener(this);
		title_name.setText("条款及细则");
		WebViewUtil.addGps(wv_clause);
		// The query string fixes Chinese language, the driver app, the van flag and country cn.
		wv_clause.loadUrl(ApiManager.getInstance().getHttpUrl() + "/updatable/driver_clause?lang=zh_cn&app=driver&is_driver=true&van=true&country=cn");
	}


	@Override
	public void onClick(View view) {
		// Only img_back registers this listener, so any click here closes the page.
		finish();
	}
}
