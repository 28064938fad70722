/*
 * A menu entry that clears its own new flag, refreshes the list, then opens the detail screen at
 * fragment code 14.
 */
package com.wellaria.huolala.object;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

import com.wellaria.huolala.driver.PersonalDetailActivity;
import com.wellaria.huolala.driver.R;

public class ItemMyWallet extends PersonalMenuListItem {

	@Override
	public void toDoAction(Context context, BaseAdapter adapterpickup) {
		// Only the in-memory flag changes. Unlike the VIP item, nothing is written to preferences,
		// so the flag is not saved.
		setIsNew(false);
		adapterpickup.notifyDataSetChanged();
		context.startActivity(new Intent(context, PersonalDetailActivity.class)  .putExtra("fragmentCode", 14));

		((Activity)context).overridePendingTransition(R.anim.translate_in,
				R.anim.translate_out);
	}
}
