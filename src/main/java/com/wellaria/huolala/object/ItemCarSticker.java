/*
 * A personal menu entry that opens the detail screen with fragment code 8 and plays a slide
 * transition when acted on.
 */
package com.wellaria.huolala.object;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

import com.wellaria.huolala.driver.PersonalDetailActivity;
import com.wellaria.huolala.driver.R;

public class ItemCarSticker extends PersonalMenuListItem {

	@Override
	public void toDoAction(Context context, BaseAdapter adapterpickup) {
		// Requires an Activity context, because the transition call that follows casts it to
		// Activity.
		context.startActivity(new Intent(context, PersonalDetailActivity.class)  .putExtra("fragmentCode", 8));
		((Activity) context).overridePendingTransition(R.anim.translate_in,
				R.anim.translate_out);


	}
}
