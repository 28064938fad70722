/*
 * A menu entry that logs an analytics event and clears the driver-news flag in default preferences
 * and on the item. It then refreshes the list and opens the detail screen with fragment code 2.
 */
package com.wellaria.huolala.object;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.BaseAdapter;

import com.wellaria.huolala.driver.PersonalDetailActivity;
import com.wellaria.huolala.driver.R;
import com.umeng.analytics.MobclickAgent;

public class ItemDriverChannel extends PersonalMenuListItem {

	@Override
	public void toDoAction(Context context, BaseAdapter adapterpickup) {
		MobclickAgent.onEvent(context,"driverChannel");
		SharedPreferences pref= PreferenceManager.getDefaultSharedPreferences(context);
		// commit() writes synchronously, so the cleared flag is saved before the new screen
		// starts.
		pref.edit().putBoolean("DRIVER_NEWS", false).commit();
		setIsNew(false);
		// Refreshing after setIsNew(false) makes the list redraw this item in its cleared state.
		adapterpickup.notifyDataSetChanged();

		context.startActivity(new Intent(context, PersonalDetailActivity.class)  .putExtra("fragmentCode", 2));
		((Activity) context).overridePendingTransition(R.anim.translate_in,
				R.anim.translate_out);


	}
}
