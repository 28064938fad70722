/*
 * Wraps the push SDK's PushManager to start and stop the service, wait for a client id, and turn
 * raw push JSON into either an {action, data, msg} array or a PushObject. Both parsing paths apply
 * the same gates in order. The caller must report being logged in, an off-duty driver (per
 * OnDutyManager) only gets notification messages, the message must pass
 * isMessagePassedBlackWhiteListInEasyVanStyle, and the action must be in a fixed set of keys.
 * pushMsg2Object leaves its result in the shared pushObject and action fields of the single
 * instance returned by newInstance.
 */
package com.wellaria.huolala.utils.china;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.wellaria.huolala.admin.AdminManager;
import com.wellaria.huolala.admin.OnDutyManager;
import com.wellaria.huolala.object.PushObject;
import com.wellaria.huolala.utils.FileUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个推消息
 *
 */
public class PushServiceManager {
    /**
     * Passed to setHeartbeatInterval, in seconds, before each initialize call.
     */
    public final int DEFAULT_HEART_BEAT_INTERVAL_IN_SECOND = 30;
    /**
     * Upper bound, in milliseconds, on how long StartonGetClientId keeps polling for a client id.
     */
    public static final int DEFAULT_MAX_TIMEOUT_IN_MS = 10000; // in ms
    /**
     * Created lazily by newInstance and reused afterwards.
     */
    private static PushServiceManager pushManager;//推送

    /**
     * Set by pushMsg2Object to the action of the message it last parsed; pushObject below holds
     * that parsed message.
     */
    private String action;
    private Handler handler;
    private PushObject pushObject;

    public static PushServiceManager newInstance() {
        if (pushManager == null)
            pushManager = new PushServiceManager();
        return pushManager;
    }

    public void startGeTuiPushService(Context context) {
        // 心跳间隔(秒)
        PushManager.getInstance().setHeartbeatInterval(context, DEFAULT_HEART_BEAT_INTERVAL_IN_SECOND);
        //第三方推送服务初始化
        PushManager.getInstance().initialize(context);
    }

    /**
     * Polls every 100 ms on a Handler bound to the calling thread's Looper, so this must be called
     * on a thread that has one. The listener gets true when an id arrives and false when the wait
     * times out.
     */
    public void StartonGetClientId(Context context, GetClientIdListener listener) {
        // 心跳间隔(秒)
        PushManager.getInstance().setHeartbeatInterval(context, DEFAULT_HEART_BEAT_INTERVAL_IN_SECOND);
        //第三方推送服务初始化
        PushManager.getInstance().initialize(context);

        // The Handler is created once, bound to the Looper of the thread that first calls this
        // method, and reused by later calls.
        if (handler == null)
            handler = new Handler();
        // elapsedRealtime is monotonic, so changes to the wall clock do not shorten or stretch the
        // timeout.
        final long elapsedTimeOfStart = SystemClock.elapsedRealtime();

        // 每100ms轮询一次clientId, 取到或超时后通知listener
        handler.post(new Runnable() {
            @Override
            public void run() {
                String clientid = PushManager.getInstance().getClientid(context);
                // If the id first appears 350 ms after the start, the fourth or fifth poll sees it
                // and the listener gets true. If it never appears, the first poll after 10000 ms
                // calls the listener with false and posts no further polls.
                if (!TextUtils.isEmpty(clientid)
                    || (SystemClock.elapsedRealtime() - elapsedTimeOfStart > DEFAULT_MAX_TIMEOUT_IN_MS)) {
                    listener.isGetClientId(!TextUtils.isEmpty(clientid));
                }
                else {
                    handler.postDelayed(this,100);
                }
            }
        });
    }

    public void stopGeTuiPushService(Context context) {
        PushManager.getInstance().stopService(context);
    }

    public String getPushId(Context context) {
        // TextUtils.isEmpty covers both null and empty, so callers always get a non-null string;
        // the SDK is queried a second time for the value that is returned.
        return TextUtils.isEmpty(PushManager.getInstance().getClientid(context))
                ? ""
                : PushManager.getInstance().getClientid(context);
    }

    // 获取推送信息
    // message - 推送的数据信息
    // clientId - 司机端的个推的推送ID   
    // isLoginBack - 是否已经登录了(若未登录应该不处理推送过来的信息, 需重新登录)
    // 返回 {action, data, msg}, 不处理时返回null
    public Object[] getActionDataMsgInHuolalaStyle(String message, String clientId,
                                                            boolean isLoginBack) {
        // Without a login nothing is parsed, and null tells the caller to ignore the message.
        if (!isLoginBack) return null;

        // 未值班时只处理notification消息
        if (!OnDutyManager.getInstance().isOnDuty()) {
            boolean isOkayToProcessTheMsg = false;

            String notificationKey = "notification";
            JSONObject json;
            try {
                // On this path the action is read from the top-level getuiPushAction key. A parse
                // failure or a missing key leaves the flag false and drops the message.
                json = new JSONObject(message);

                String action = json.getString("getuiPushAction");

                if (notificationKey.equals(action)) {
                    isOkayToProcessTheMsg = true; // 下班时只允许账户冻结信息过来
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
            }

            if (!isOkayToProcessTheMsg) return null;
        }

        // 是否过了blacklist whitelist处理
        if (!isMessagePassedBlackWhiteListInEasyVanStyle(message, clientId)) return null;

        JSONObject object = null;
        try {
            // The message is parsed a second time here, so invalid JSON gives null even for an
            // on-duty driver.
            object = new JSONObject(message);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        if (object == null) return null;

        // Each field starts as an empty string and is read in its own try. A missing getuiPushMsg
        // still lets the message through with an empty msg, while a missing action or data drops
        // it.
        String action = "";
        String dataStr = "";
        String msgStr = "";

        try{
            action = object.getString("getuiPushAction");
        }catch (JSONException e) {
            e.printStackTrace();
        }

        try{
            dataStr = object.getString("getuiPushData");
        }catch (JSONException e) {
            e.printStackTrace();
        }

        try{
            msgStr = object.getString("getuiPushMsg");
        }catch (JSONException e) {
            e.printStackTrace();
        }

        if (action.isEmpty() || dataStr.isEmpty()) return null;

        AdminManager.getInstance().isDev();

        String actionKeyReceiveOrder = "order_new";
        String actionKeyReceiveFavOrder = "order_new_fav";
        String actionKeyOrderPickupByOtherDriver = "orderpickupbyotherdriver";
        String actionKeyOrderRevokeByUser = "orderrevokebyuser";
        String actionKeyAddToFleet = "addedtofleet";
        String actionKeyOrderRevokeByTimeout = "orderrevokebytimeout";
        String actionKeyAccountFreeze = "notification";
        String actionKeyOrderCancel = "order_cancel";
        String actionKeyVerifiedDriver = "verifieddriver";
        String actionKeyOrderComplete = "order_complete";

        // Only ten actions are accepted here; pushMsg2Object also accepts add_tips, add_perquisite
        // and driver_reassign.
        boolean isKnownAction = actionKeyReceiveOrder.equals(action)
                || actionKeyReceiveFavOrder.equals(action)
                || actionKeyOrderPickupByOtherDriver.equals(action)
                || actionKeyOrderRevokeByUser.equals(action)
                || actionKeyAddToFleet.equals(action)
                || actionKeyOrderRevokeByTimeout.equals(action)
                || actionKeyAccountFreeze.equals(action)
                || actionKeyOrderCancel.equals(action)
                || actionKeyVerifiedDriver.equals(action)
                || actionKeyOrderComplete.equals(action)
                ;
        if (!isKnownAction) return null;
        return new Object[] {action, dataStr, msgStr} ;

    }

    // 转消息成为PushObject
    public PushObject pushMsg2Object(String message, String clientId,
                                     boolean isLoginBack) {
        // The raw message is logged before any gate, so rejected messages also show up: in Logcat
        // in dev builds, otherwise in the push_action log file.
        if (AdminManager.getInstance().isDev()) {
            Log.e("push new action ", message);
        }
        else {
            FileUtils.saveLog("push action" + message, true, "push_action");
        }

        if (!isLoginBack) return null;

        // 未值班时只处理notification消息
        if (!OnDutyManager.getInstance().isOnDuty()) {
            // 下班时只允许账户冻结信息过来
            boolean isOkayToProcessTheMsg = false;

            String notificationKey = "notification";
            JSONObject json;
            try {
                // Unlike the array path, this path reads the action from the nested data object,
                // so {data:{action:notification}} passes while the driver is off duty.
                json = new JSONObject(message);
                JSONObject dataObject = json.getJSONObject("data");
                String action = dataObject.getString("action");
                if (notificationKey.equals(action)) {
                    isOkayToProcessTheMsg = true;
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
            }

            if (!isOkayToProcessTheMsg) return null;

        }

        // 是否过了blacklist whitelist处理
        if (!isMessagePassedBlackWhiteListInEasyVanStyle(message, clientId)) return null;

        // Gson maps the whole message onto PushObject; a message without data or data.action is
        // rejected before the action check.
        pushObject = new Gson().fromJson(message, PushObject.class);

        if (pushObject == null || pushObject.data == null
            || pushObject.data.action == null)
            return null;

        // pushObject and action stay set from this call even when the check below rejects the
        // action.
        action = pushObject.data.action;

        String actionKeyReceiveOrder = "order_new";
        String actionKeyReceiveFavOrder = "order_new_fav";
        String actionKeyOrderPickupByOtherDriver = "orderpickupbyotherdriver";
        String actionKeyOrderRevokeByUser = "orderrevokebyuser";
        String actionKeyAddToFleet = "addedtofleet";
        String actionKeyOrderRevokeByTimeout = "orderrevokebytimeout";
        String actionKeyAccountFreeze = "notification";
        String actionKeyOrderCancel = "order_cancel";
        String actionKeyVerifiedDriver = "verifieddriver";
        String actionKeyOrderComplete = "order_complete";
        String actionKeyAddTips = "add_tips";
        String actionKeyAddPerquisite = "add_perquisite";
        String actionKeyDriverReassign = "driver_reassign";

        boolean isKnownAction = actionKeyReceiveOrder.equals(action)
                || actionKeyReceiveFavOrder.equals(action)
                || actionKeyOrderPickupByOtherDriver.equals(action)
                || actionKeyOrderRevokeByUser.equals(action)
                || actionKeyAddToFleet.equals(action)
                || actionKeyOrderRevokeByTimeout.equals(action)
                || actionKeyAccountFreeze.equals(action)
                || actionKeyOrderCancel.equals(action)
                || actionKeyVerifiedDriver.equals(action)
                || actionKeyOrderComplete.equals(action)
                || actionKeyAddTips.equals(action)
                || actionKeyAddPerquisite.equals(action)
                || actionKeyDriverReassign.equals(action)
        ;
        if (!isKnownAction) return null;

        return pushObject;

    }

    // 处理白名单和黑名单的信息
    private boolean isMessagePassedBlackWhiteListInEasyVanStyle(String msg, String clientId) {
        // An empty message fails, and a message that is not valid JSON also fails; whether a list
        // is present decides the rest.
        if (msg.isEmpty()) return false;
        /** list结构:
         * "list":{"userIdsAndChannelIds":["<userId>,<channelId>"],"listType":"whitelist"}
         ***/
        JSONObject object = null;
        try {
            object = new JSONObject(msg);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        if (object == null) return false;

        String whiteList = "whitelist";

        JSONObject listObject = null;
        try{
            listObject = object.getJSONObject("list");
        }catch (JSONException e) {
            e.printStackTrace();
        }
        // A message without a list key is meant for everyone and passes.
        if (listObject == null) return true;

        try {
            // Any listType other than whitelist, including blacklist, is treated as a blacklist.
            boolean isWhilteListOrBlackListOrNone = !listObject.getString("listType").equals(whiteList);

            JSONArray userIdsAndChannelIdsJArr = listObject.getJSONArray("userIdsAndChannelIds");
            boolean isInList = false;
            for (int i = 0; i < userIdsAndChannelIdsJArr.length(); ++i) {
                String userIdAndChannelIds = userIdsAndChannelIdsJArr.getString(i);
                // Entries have the form userId,channelId, and only the part before the first comma
                // is compared with clientId. For entry 42,7, clientId 42 passes a whitelist and is
                // rejected by a blacklist, while clientId 43 gets the opposite results.
                String[] splittedUserIdAndChannelIds = userIdAndChannelIds.split(",");
                String userId = splittedUserIdAndChannelIds[0];
                if (userId.equals(clientId)) {
                    isInList = true;
                    break;
                }
            }
            return isWhilteListOrBlackListOrNone ? !isInList : isInList;
        }
        catch (Exception e) {
            // A missing listType or userIdsAndChannelIds array, or any other error in this block,
            // lets the message pass.
            return true;
        }
    }
}
