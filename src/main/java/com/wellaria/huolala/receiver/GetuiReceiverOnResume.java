/*
 * Handles GeTui push broadcasts while the app is in the foreground, the counterpart of
 * GetuiReceiver, which handles them in the background. onReceive applies the same foreground and
 * action checks and turns the payload into a PushObject via PushServiceManager. It then either
 * posts a "notification" event carrying title and message or passes the object to sendEvent.
 * sendEvent maps each push action to an EventBusManager event for the open pages instead of a
 * status-bar notification, and cancels call reminders for completed or cancelled orders.
 */
package com.wellaria.huolala.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.wellaria.huolala.admin.RemindCallClientManager;
import com.wellaria.huolala.admin.Singleton;
import com.wellaria.huolala.driver.MainApp;
import com.wellaria.huolala.driver.R;
import com.wellaria.huolala.object.PushObject;
import com.wellaria.huolala.objectmanager.DriverAccountManager;
import com.wellaria.huolala.utils.EventBusManager;
import com.wellaria.huolala.utils.MusicManager;
import com.wellaria.huolala.utils.china.PushServiceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GetuiReceiverOnResume extends BroadcastReceiver
{
    private String action;
    private Context context;
    private PushObject pushObject;

    private static final List<TimerTask> timerTaskList = new ArrayList<>();
    private static final Timer timer = new Timer();
    private int timeslot;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // 前台收到个推推送消息的接收类
        this.context = context;

        // Background pushes are left to GetuiReceiver; this receiver acts only while the app is
        // resumed.
        if (!MainApp.getInstance().isAppResumed())
        {
            return;
        }

        String intentAction = intent.getAction();
        // Same filter as the background receiver: the GeTui prefix plus the manifest PUSH_APPID,
        // empty when absent.
        String expectedIntentAction = "com.igexin.sdk.action." + getMetaDataStringFromManifest(context, "PUSH_APPID");

        if (!expectedIntentAction.equals(intentAction))
        {
            return;
        }

        Bundle bundle = intent.getExtras();
        // Every broadcast that passes the filter is parsed as a message; the bundle's action code
        // is not read here.
        byte[] payload = bundle.getByteArray("payload");
        // A missing payload is parsed as an empty string; a null PushObject stops processing.
        String payloadMsg = "";

        if (payload != null)
        {
            payloadMsg = new String(payload);
        }

        pushObject = PushServiceManager.newInstance().pushMsg2Object( //
                payloadMsg, PushServiceManager.newInstance().getPushId(context), //
                DriverAccountManager.getInstance().isLoggedIn());

        if (pushObject == null)
            return;

        // Matched case-sensitively here; the open page gets the push text and title through the
        // event rather than a status-bar notification.
        if ("notification".equals(pushObject.data.action))
        {
            EventBusManager.getInstance().post( //
                    new EventBusManager.BundledEvent("notification")
                            .put("message", pushObject.content) //
                            .put("title", pushObject.title) //
            );
            return;
        }

        sendEvent(pushObject);
    }

    // 将推送消息转为事件发给前台页面
    private void sendEvent(PushObject pushObject)
    {
        action = pushObject.data.action;

        // New-order style pushes send the order as data.uuid, whereas completion and cancellation
        // below use data.order_id.
        if ("order_new".equals(action) //
                || "add_tips".equals(action) //
                || "add_perquisite".equals(action))
        {
            EventBusManager.getInstance().post( //
                    new EventBusManager.BundledEvent("onPushOrderNew")
                            .put("orderId", pushObject.data.uuid) //

            );
        }
        else if ("order_new_fav".equals(action))
        {
            EventBusManager.getInstance().post( //
                    new EventBusManager.BundledEvent("onPushOrderNewFav")
                            .put("orderId", pushObject.data.uuid) //
            );
        }
        else if ("addedtofleet".equals(action))
        {
            EventBusManager.getInstance().post( //
                    new EventBusManager.BundledEvent("addFleet") //
            );
        }
        else if ("orderpickupbyotherdriver".equals(action))
        {
            EventBusManager.getInstance().post( //
                    new EventBusManager.BundledEvent("onPushOrderPickUpByOtherDriver")
                            .put("orderId", pushObject.data.uuid) //
            );
        }
        else if ("orderrevokebyuser".equals(action))
        {
            EventBusManager.getInstance().post( //
                    new EventBusManager.BundledEvent("onPushOrderRevokeByUser")
                            .put("orderId", pushObject.data.uuid) //
            );
        }
        else if ("orderrevokebytimeout".equals(action))
        {
            EventBusManager.getInstance().post( //
                    new EventBusManager.BundledEvent("onPushOrderRevokeByTimeout")
                            .put("orderId", pushObject.data.uuid) //
            );

        }
        else if ("verifieddriver".equals(action))
        {
            EventBusManager.getInstance().post( //
                    new EventBusManager.BundledEvent("RefreshDriverAccount_verift") //
            );
            // Verification is the only action that plays a sound in the foreground, and only when
            // push sounds are enabled.
            if (Singleton.getInstance().prefGetIsPushNoiseNotify())
            {
                MusicManager.getInstance().playRaw(R.raw.notification_sound);
            }
        }
        else if ("order_complete".equals(action))
        {
            // 取消电话提醒和通知
            RemindCallClientManager.getInstance().cancelRemind(pushObject.data.order_id);
            EventBusManager.getInstance().post( //
                    new EventBusManager.BundledEvent("ordercomplete2detailfragment")
                            .put("orderId", pushObject.data.order_id) //
            );

        }
        else if ("order_cancel".equals(action) || "driver_reassign".equals(action))
        {
            // 取消电话提醒和通知
            RemindCallClientManager.getInstance().cancelRemind(pushObject.data.order_id);
            // Cancellation and driver reassignment post the same event, so subscribers cannot tell
            // the two apart.
            EventBusManager.getInstance().post( //
                    new EventBusManager.BundledEvent("orderCancel2finishActivity")
                            .put("orderId", pushObject.data.order_id) //
            );
        }
    }

    /**
     * Same lookup as in GetuiReceiver: never null, and empty on a failed lookup, a missing key or
     * the text "null".
     */
    private String getMetaDataStringFromManifest(Context context, String key)
    {
        Bundle data = null;
        try
        {
            ApplicationInfo ai = context.getPackageManager() //
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            data = ai.metaData;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        String metaData = "";
        try
        {
            metaData = data.getString(key);
            if (metaData == null || metaData.equals("null"))
                metaData = "";
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return metaData;
    }
}
