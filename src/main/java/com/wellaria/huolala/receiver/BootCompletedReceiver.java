/*
 * When its broadcast arrives, starts the GeTui push service through PushServiceManager only if
 * OnDutyManager reports on duty; otherwise nothing happens.
 */
package com.wellaria.huolala.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.wellaria.huolala.admin.OnDutyManager;
import com.wellaria.huolala.utils.china.PushServiceManager;

/**
 * on boot it receives the intent broadcast by Android
 */
public class BootCompletedReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(final Context context, Intent intent)
    {
        // The intent's action is not checked; the on-duty state alone decides.
        if (OnDutyManager.getInstance().isOnDuty())
        {
            PushServiceManager.newInstance().startGeTuiPushService(context);
        }
    }
}
