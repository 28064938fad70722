/*
 * Turns GeTui push broadcasts into status-bar notifications while the app is not in the
 * foreground. onReceive checks the foreground flag, the intent action built from the manifest's
 * PUSH_APPID meta-data and the bundle's action code. It then converts the payload into a
 * PushObject through PushServiceManager and passes it to showNotification. showNotification picks
 * icon, title, text, sound, notification id and tap target for each push action, posts some
 * EventBusManager events, cancels call reminders and hands the result to NotificationBarManager.
 * New-order notifications rotate through a small pool of ids kept in static state.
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
import com.wellaria.huolala.driver.HistoryDetailActivity;
import com.wellaria.huolala.driver.HomeActivity;
import com.wellaria.huolala.driver.MainApp;
import com.wellaria.huolala.driver.R;
import com.wellaria.huolala.driver.splash.MainActivity;
import com.wellaria.huolala.object.PushObject;
import com.wellaria.huolala.objectmanager.DriverAccountManager;
import com.wellaria.huolala.utils.EventBusManager;
import com.wellaria.huolala.utils.NotificationBarManager;
import com.wellaria.huolala.utils.china.PushServiceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * App在后台时的个推推送处理，以通知栏的形式提示用户
 */

public class GetuiReceiver extends BroadcastReceiver
{
    /**
     * Rotating counter for new-order ids; it starts one below BASE_OF_NEW_ORDER_NOTIFICATION_ID so
     * the first call returns 4000. Being static, the rotation survives across instances.
     */
    private static int newOrderNotificationId = 3999;

    /**
     * Size of the rotating pool: ids run from 4000 to 4000 + 3 - 1 = 4002, so a fourth new-order
     * notification reuses the id of the first.
     */
    public static final int MAX_NO_OF_NEW_ORDER_NOTIFICATION = 3; //新通知提示最多的保留条数
    private static final int BASE_OF_NEW_ORDER_NOTIFICATION_ID = 4000; // first id of new order notification
    /**
     * Fixed ids are passed for every push of that kind, unlike the rotating new-order ids.
     */
    public static final int ORDINARY_NOTIFICATION_ID = 3000; // 默认的固定值
    public static final int ORDERFAV_NOTIFICATION_ID = 6000; // 默认的固定值
    public static final int ORDERCANCEL_NOTIFICATION_ID = 5000; //  订单取消通知的固定值
    public static final int NOTIFICATION_ID_CLIENT = 2000;  // 特殊固定值
    public static final int ORDERCOMPLETE_NOTIFICATION_ID = 6000;  // 特殊固定值用于订单完成的通知

    private static GetuiReceiver getuiReceiver;
    private PushObject pushObject;

    private static final Timer timer = new Timer();
    private static final List<TimerTask> timerTaskList = new ArrayList<>();
    private int timeslot;

    /**
     * Lazily creates the shared instance; the second null check inside the lock keeps two threads
     * that both saw null from creating two instances.
     */
    public static GetuiReceiver getInstance()
    {
        if (getuiReceiver == null)
        {
            synchronized (GetuiReceiver.class)
            {
                if (getuiReceiver == null)
                {
                    getuiReceiver = new GetuiReceiver();
                }
            }
        }

        return getuiReceiver;
    }

    /**
     * Each call advances the counter and wraps it to the base once it reaches base + pool size:
     * from 3999 the calls return 4000, 4001, 4002, then 4003 is reset to 4000.
     */
    public static int getNewOrderNotificationId()
    {
        //保留几条订单消息，循环使用这几个id
        newOrderNotificationId++;

        if (newOrderNotificationId >= BASE_OF_NEW_ORDER_NOTIFICATION_ID + MAX_NO_OF_NEW_ORDER_NOTIFICATION)
            newOrderNotificationId = BASE_OF_NEW_ORDER_NOTIFICATION_ID;

        return newOrderNotificationId;
    }

    private GetuiReceiver()
    {
    }

    // 在后台的时候，处理推送消息逻辑
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // 如果app在后台，处理推送消息逻辑
        if (MainApp.getInstance().isAppResumed())
        {
            // Foreground pushes are left to GetuiReceiverOnResume, which returns in the opposite
            // case, so the two receivers split the work by this flag.
            return;

        }

        // 以下代码执行app在后台的时候推送消息逻辑
        String intentAction = intent.getAction();
        // Only actions of the form "com.igexin.sdk.action." plus the manifest PUSH_APPID value
        // pass; if the meta-data is absent the suffix is empty.
        String expectedIntentAction = "com.igexin.sdk.action." + getMetaDataStringFromManifest(context, "PUSH_APPID");

        // not GeTui intent
        if (!expectedIntentAction.equals(intentAction))
        {
            return;
        }

        Bundle bundle = intent.getExtras();
        // Without extras there is no action code or payload to work with.
        if (bundle == null)
            return;

        switch (bundle.getInt("action"))
        {
            // Only action code 10001 is handled; any other code leaves the switch without doing
            // anything.
            case 10001: // 消息类型
                byte[] payload = bundle.getByteArray("payload");

                // A missing payload becomes an empty string, so pushMsg2Object always gets a
                // non-null message; with the push id and login state it decides whether a
                // PushObject comes back.
                String payloadMsg = "";

                if (payload != null)
                {
                    // Decoded with the platform default charset.
                    payloadMsg = new String(payload);
                }

                pushObject = PushServiceManager.newInstance().pushMsg2Object(payloadMsg, PushServiceManager.newInstance().getPushId(context), //
                        DriverAccountManager.getInstance().isLoggedIn());

                // A null result means the push is not to be shown.
                if (pushObject == null)
                    return;

                showNotification(context, pushObject);
                break;
        }
    }

    private void showNotification(Context context, PushObject pushObject)
    {
        // Generic notifications are matched case-insensitively, use the launcher icon and the
        // fixed ORDINARY_NOTIFICATION_ID, and open MainActivity with the push text as a pop-up
        // message.
        if (pushObject.data.action.equalsIgnoreCase("notification"))
        {
            // Either field empty means nothing is posted.
            if (pushObject.title.isEmpty() || pushObject.content.isEmpty())
                return;
            NotificationBarManager.getInstance().notificate(R.drawable.ic_launcher_driver, //
                    pushObject.title, //
                    pushObject.content, //
                    "notification_sound", //
                    true, //
                    false, //
                    true, //
                    ORDINARY_NOTIFICATION_ID, //
                    genMainActivityIntent(context, pushObject.content)); // intent, go to corresponded page
            return;
        }

        // set notification sound, icon, title, text and intent
        String action = pushObject.data.action;
        int drawableId = R.drawable.ic_push;
        String title = "";
        String content = "";
        String sound = "notification_sound";
        // Zero marks nothing to show: the pickup and revoke actions, which have an empty branch,
        // and any unknown action keep it, and the check at the end then skips the notification.
        int id = 0;
        Intent intent = null;

        if ("order_new".equals(action) //
                || "add_tips".equals(action) //
                || "add_perquisite".equals(action))
        {
            title = pushObject.title;
            content = pushObject.content;
            // When push sounds are turned off the sound name is empty instead of the default.
            sound = Singleton.getInstance().prefGetIsPushNoiseNotify() ? "notification_sound" : "";
            // New orders, added tips and added perquisites share the rotating id pool, so up to
            // three can be listed while older ones are replaced in turn.
            id = getNewOrderNotificationId();
            intent = getHomeActivityIntent(context);
        }
        else if ("order_new_fav".equals(action))
        {
            title = pushObject.title;
            content = pushObject.content;
            // Favourite-driver orders get their own sound and a fixed id.
            sound = Singleton.getInstance().prefGetIsPushNoiseNotify() ? "zh_fav_driver" : "";
            id = ORDERFAV_NOTIFICATION_ID;
            intent = getHomeActivityIntent(context);
        }
        else if ("addedtofleet".equals(action))
        {
            title = pushObject.title;
            content = pushObject.content;
            sound = Singleton.getInstance().prefGetIsPushNoiseNotify() ? "notification_sound" : "";
            id = ORDINARY_NOTIFICATION_ID;
            intent = getHomeActivityIntent(context);
        }
        else if ("orderpickupbyotherdriver".equals(action) || "orderrevokebyuser".equals(action) || "orderrevokebytimeout".equals(action))
        {

        }
        else if ("order_complete".equals(action))
        {
            // 取消电话提醒和通知
            RemindCallClientManager.getInstance().cancelRemind(pushObject.data.order_id);
            // 通知主页面到订单详情的fragment
            EventBusManager.getInstance().post( //
                    new EventBusManager.BundledEvent("ordercomplete2detailfragment")
                            .put("orderId", pushObject.data.order_id) //
            );

            // 直接跳到订单详情页
            Bundle bundle = new Bundle();
            // Tapping opens HistoryDetailActivity with the completed order's id in the "order_id"
            // extra.
            bundle.putString("order_id", pushObject.data.order_id);
            Intent historyDetailIntent = new Intent(context, HistoryDetailActivity.class).putExtras(bundle);
            // CLEAR_TOP with SINGLE_TOP brings an existing HistoryDetailActivity forward, closing
            // activities above it, instead of stacking a new copy.
            historyDetailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            drawableId = R.drawable.ic_push;
            title = pushObject.title;
            content = pushObject.content;
            // Completion notifications are always silent, whatever the sound preference.
            sound = "";
            id = ORDERCOMPLETE_NOTIFICATION_ID;
            intent = historyDetailIntent;
        }
        else if ("order_cancel".equals(action) || "driver_reassign".equals(action))
        {
            // 取消电话提醒和通知
            RemindCallClientManager.getInstance().cancelRemind(pushObject.data.order_id);
            // Cancellation and driver reassignment are handled alike: reminder cancelled,
            // orderCancel2finishActivity posted with the order id, and a tap leads to the order's
            // history detail.
            EventBusManager.getInstance().post( //
                    new EventBusManager.BundledEvent("orderCancel2finishActivity")
                            .put("orderId", pushObject.data.order_id) //
            );

            Bundle bundle = new Bundle();
            bundle.putString("order_id", pushObject.data.order_id);
            Intent historyDetailIntent = new Intent(context, HistoryDetailActivity.class).putExtras(bundle);
            historyDetailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            drawableId = R.drawable.ic_push;
            title = pushObject.title;
            content = pushObject.content;
            // Cancellation uses the dedicated "order_cancel" sound when push sounds are enabled.
            sound = Singleton.getInstance().prefGetIsPushNoiseNotify() ? "order_cancel" : "";
            id = ORDERCANCEL_NOTIFICATION_ID;
            intent = historyDetailIntent;
        }
        else if ("verifieddriver".equals(action))
        {
            title = pushObject.title;
            content = pushObject.content;
            sound = Singleton.getInstance().prefGetIsPushNoiseNotify() ? "notification_sound" : "";
            id = ORDINARY_NOTIFICATION_ID;
            intent = getHomeActivityIntent(context);
            // Besides the notification, the account refresh event is posted even though the app is
            // in the background.
            EventBusManager.getInstance().post( //
                    new EventBusManager.BundledEvent("RefreshDriverAccount_verift") //
            );
        }

        // Every shown kind passes the same three flags; only icon, texts, sound, id and target
        // intent vary.
        if (id != 0) // 不提示用户的action，id等于初始值
            NotificationBarManager.getInstance().notificate(drawableId, title, content, sound, //
                    true, //
                    false, //
                    true, //
                    id, intent);
    }


    // -- general utility methods --
    private Intent genMainActivityIntent(Context context, String message)
    {
        // The pop-up text travels in the PUSH_POP_UP_MSG extra; the flags reuse an existing
        // MainActivity rather than opening another.
        Intent mainActivityIntent = new Intent(context, MainActivity.class);
        mainActivityIntent.putExtra("PUSH_POP_UP_MSG", message);
        mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        return mainActivityIntent;
    }

    private Intent getHomeActivityIntent(Context context)
    {
        // Same flags, so a tap returns to an existing HomeActivity.
        Intent homeActivityIntent = new Intent(context, HomeActivity.class);
        homeActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        return homeActivityIntent;
    }

    /**
     * Never returns null: a failed package lookup, a missing key, a non-string value or the
     * literal text "null" all give an empty string.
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
            // If the lookup fails, data stays null; the second block then throws, is caught, and
            // the empty default is returned.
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
