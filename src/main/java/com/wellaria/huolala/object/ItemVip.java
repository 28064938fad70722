/*
 * A menu entry that opens the membership screen rather than the detail screen. It clears its new
 * flag once and records two analytics events, one before the screen starts and one after.
 */
package com.wellaria.huolala.object;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.BaseAdapter;

import com.wellaria.huolala.driver.MainApp;
import com.wellaria.huolala.driver.MemberServiceActivity;
import com.wellaria.huolala.driver.R;
import com.umeng.analytics.MobclickAgent;

public class ItemVip extends PersonalMenuListItem {

    @Override
    public void toDoAction(Context context, BaseAdapter adapterpickup)
    {
        MobclickAgent.onEvent(context, "myAppraise");
        // The flag is cleared and saved only while it is still set, so later taps skip the
        // preference write. commit() saves it synchronously.
        if (this.isNew()) {
            setIsNew(false);
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(MainApp.getInstance());
            pref.edit().putBoolean("MY_VIP", false).commit();
        }

        context.startActivity(new Intent(context, MemberServiceActivity.class));
        ((Activity) context).overridePendingTransition(R.anim.translate_in,
                R.anim.translate_out);
        MobclickAgent.onEvent(context, "vipService");
    }
}
