/*
 * A menu entry that records an analytics event and opens the detail screen at fragment code 0,
 * sliding it in. The context given must be an Activity.
 */
package com.wellaria.huolala.object;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

import com.wellaria.huolala.driver.PersonalDetailActivity;
import com.wellaria.huolala.driver.R;
import com.umeng.analytics.MobclickAgent;

public class ItemMyFans extends PersonalMenuListItem {

	@Override
	public void toDoAction(Context context, BaseAdapter adapterpickup) {
		MobclickAgent.onEvent(context,"myFance");
		context.startActivity(new Intent(context, PersonalDetailActivity.class)  .putExtra("fragmentCode", 0));
		((Activity)context).overridePendingTransition(R.anim.translate_in,
				R.anim.translate_out);
	}
}
