/*
 * Keeps one Baidu push registration for the app and fans its results out to listeners. bind()
 * registers a broadcast receiver and starts push work, and the receiver's onBind callback stores
 * the user and channel ids in the default SharedPreferences before it calls and clears the pending
 * bind listeners. Incoming messages go to every registered message listener. unBind() bumps a
 * counter, wipes the stored ids, drops the receiver and tells pending bind listeners false on the
 * main thread. One of the init overloads must run before binding, because the preference keys, the
 * API key and the context all come from it.
 */
package com.wellaria.huolala.utils.china;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.baidu.android.pushservice.PushManager;
import com.baidu.frontia.FrontiaApplication;
import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.wellaria.huolala.utils.Foundation;

import java.util.ArrayList;
import java.util.List;

public class BaiduPusher extends Foundation {

    /**
     * Created on the first getInstance() call and kept for the life of the process.
     */
    private static BaiduPusher instance;

    private IntentFilter intentFilter;
    /**
     * Non-null from the start of a bind attempt until that attempt fails or unBind() runs; it
     * stays set after a successful bind, so isBinding() also checks isBinded().
     */
    private BaiduPushMessageReceiver receiver;

    /**
     * Counts every attempt, including the first one, not only the repeats.
     */
    public final int MAX_NO_OF_RETRIES = 3;

    public interface OnMessageListener {
        public abstract void onMessage(String message);
    }
    public interface OnBindListener {
        public abstract void onComplete(boolean isSucceed);
    }

    public static BaiduPusher getInstance() {
        if (instance == null) {
            instance = new BaiduPusher();
        }
        return instance;
    }
    private BaiduPusher() {
    }

    /**
     * Every registered listener receives each incoming push message.
     */
    private ArrayList<OnMessageListener> onMessageListeners = new ArrayList<>();

    /**
     * These stay empty until refreshApiKey runs, so any bind or preference access before init uses
     * empty keys.
     */
    private String apiKey = "";
    private String prefsBaiduPushUserId = "";
    private String prefsBaiduPushChannelId = "";

    /**
     * An empty value means not bound, and isBinded() relies on that.
     */
    private String lastKnownUserId = "";
    private String lastKnownChannelId = "";

    /**
     * Posts callbacks onto the main thread whatever thread unBind() is called from.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Callers waiting for the outcome of the bind attempt now in flight; the list is emptied each
     * time they are notified.
     */
    private ArrayList<OnBindListener> onBindListeners = new ArrayList<>();
    /**
     * Goes up by one on every unBind(); bind() keeps a snapshot and compares it to tell whether an
     * unBind() happened while an attempt was pending.
     */
    private int unBindCount = 0;
    /**
     * The list is copied and cleared before any callback runs, so a listener that calls bind again
     * adds to a fresh list rather than the one being iterated.
     */
    private void clearAndTriggerOnBindListeners(boolean isSucceed) {
        ArrayList<OnBindListener> pendingOnBindListeners = new ArrayList<>(onBindListeners);
        onBindListeners.clear();

        if (!pendingOnBindListeners.isEmpty()) {
            for (OnBindListener pendingOnBindListener : pendingOnBindListeners) {
                pendingOnBindListener.onComplete(isSucceed);
            }
        }
    }
    /**
     * Same copy-then-clear step as above, but the callbacks run later in one posted task on the
     * main thread.
     */
    private void clearAndOnUiThreadTriggerOnBindListeners(final boolean isSucceed) {
        ArrayList<OnBindListener> pendingOnBindListeners = new ArrayList<>(onBindListeners);
        onBindListeners.clear();

        if (!pendingOnBindListeners.isEmpty()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (OnBindListener pendingOnRegisterListener : pendingOnBindListeners) {
                        pendingOnRegisterListener.onComplete(isSucceed);
                    }
                }
            });
        }
    }


    /**
     * This overload leaves the API key and the preference keys empty; the FrontiaApplication
     * overload below sets both.
     */
    @Override
    @Deprecated
    public boolean init(Context appContext) {
        return super.init(appContext);
    }
    /**
     * Builds the preference keys from the version code and the API key, then loads any stored ids.
     * For version 12 and key "k" the user key is "BaiduPushManager.12_k_PREFS_BAIDU_PUSH_USER_ID".
     * As a result, a new app version or a new key starts unbound.
     */
    private void refreshApiKey(String apiKey) {
        int appVersionCode = 0;
        // If the package lookup throws, the version code stays 0 and the keys are still built.
        try {
            appVersionCode = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionCode;
        } catch (Exception e) {}
        this.apiKey = apiKey;
        this.prefsBaiduPushUserId = "BaiduPushManager." + appVersionCode + "_" + apiKey + "_PREFS_BAIDU_PUSH_USER_ID";
        this.prefsBaiduPushChannelId = "BaiduPushManager." + appVersionCode + "_" + apiKey + "_PREFS_BAIDU_PUSH_CHANNEL_ID";
        this.lastKnownUserId = PreferenceManager.getDefaultSharedPreferences(appContext).getString(prefsBaiduPushUserId, "");
        this.lastKnownChannelId = PreferenceManager.getDefaultSharedPreferences(appContext).getString(prefsBaiduPushChannelId, "");
    }
    /**
     * super.init must run first so the context exists before refreshApiKey reads preferences.
     */
    public void init(FrontiaApplication frontiaApplication, String apiKey) {
        super.init(frontiaApplication);

        refreshApiKey(apiKey);
    }
    public void reInit(String apiKey) {
        // unBind() runs before the keys change, so the empty ids are written under the old key's
        // entries and the old registration is dropped.
        unBind();

        refreshApiKey(apiKey);
    }

    public void addOnMessageListener(OnMessageListener onMessageListener) {
        onMessageListeners.add(onMessageListener);
    }
    public void removeOnMessageListener(OnMessageListener onMessageListener) {
        onMessageListeners.remove(onMessageListener);
    }
    private void triggerOnMessageListeners(String message) {
        for (OnMessageListener onMessageListener : onMessageListeners) {
            onMessageListener.onMessage(message);
        }
    }
    public boolean isOnMessageListenerAssigned() {
        return onMessageListeners.size() != 0;
    }

    /**
     * When unbound this returns just ",".
     */
    public String getLastKnownUserIdChannelIdCSV() {
        return getLastKnownUserId() + "," + getLastKnownChannelId();
    }
    public String getLastKnownUserId() {
        return lastKnownUserId;
    }
    public String getLastKnownChannelId() {
        return lastKnownChannelId;
    }
    /**
     * Updates memory and preferences together; commit() writes synchronously, so the ids survive a
     * process kill right after.
     */
    private void setLastKnownUserIdAndChannelId(String userId, String channelId) {
        lastKnownUserId = userId;
        lastKnownChannelId = channelId;

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(appContext).edit();
        editor.putString(prefsBaiduPushUserId, lastKnownUserId);
        editor.putString(prefsBaiduPushChannelId, lastKnownChannelId);
        editor.commit();
    }

    /**
     * Built once and reused for every receiver registration.
     */
    private IntentFilter getIntentFilter() {
        if (intentFilter == null) {
            intentFilter = new IntentFilter();
            intentFilter.addAction("com.baidu.android.pushservice.action.MESSAGE");
            intentFilter.addAction("com.baidu.android.pushservice.action.RECEIVE");
            intentFilter.addAction("com.baidu.android.pushservice.action.notification.CLICK");
        }
        return intentFilter;
    }
    public boolean isBinded() {
        return !lastKnownUserId.isEmpty() && !lastKnownChannelId.isEmpty();
    }
    public boolean isBinding() {
        return (receiver != null) && !isBinded();
    }
    /**
     * Retries failed attempts up to MAX_NO_OF_RETRIES in total, reusing the same wrapper listener.
     * The caller's listener, if given, is called once: true on the first success, or false after
     * the last failure. The list holds a counter and the unBind() count, which the anonymous class
     * can update; an unBind() while an attempt is awaited ends the retries.
     */
    public void bind(final OnBindListener onBindListener) {
        // Index 0 holds the attempt count. Index 1, the unBind() snapshot, is appended only after
        // the first attempt has started.
        final ArrayList<Integer> counterFinal = new ArrayList<>(2); counterFinal.add(0);

        bindInSingleShoot(new OnBindListener() {
            @Override
            public void onComplete(boolean isSucceed) {
                // The count goes up on every outcome. With MAX_NO_OF_RETRIES 3, failures 1 and 2
                // retry, and failure 3 leaves the count at 3, which is not below 3, so false is
                // reported.
                counterFinal.set(0, counterFinal.get(0) + 1);
                if (!isSucceed) {
                    // A mismatched snapshot means unBind() ran while this attempt was pending.
                    // This also covers the false that unBind() itself delivers, so retries stop
                    // there.
                    if (counterFinal.get(0) < MAX_NO_OF_RETRIES && counterFinal.get(1) == unBindCount) {
                        bindInSingleShoot(this);
                        // The snapshot is refreshed after the retry starts, so an unBind() made
                        // inside that retry call is not taken as one from outside.
                        counterFinal.set(1, unBindCount);
                    }
                    else {
                        if (onBindListener != null) {
                            onBindListener.onComplete(false);
                        }
                    }
                }
                else {
                    if (onBindListener != null) {
                        onBindListener.onComplete(true);
                    }
                }
            }
        });
        // Taken after the first attempt because that attempt may call unBind() on an existing
        // binding; a snapshot taken earlier would make the first failure look like an outside
        // unBind().
        counterFinal.add(unBindCount);
    }
    /**
     * Makes one attempt, whose result arrives later through the receiver's onBind. If an attempt
     * is already running, the listener just joins the pending list and nothing new starts.
     */
    private void bindInSingleShoot(final OnBindListener onBindListener) {
        if (isBinding()) {
            if (onBindListener != null) {
                onBindListeners.add(onBindListener);
            }
        }
        else {
            // An existing binding is dropped first. Its unBind() notifies the older pending
            // listeners before the new listener is added, so the new one does not get that false.
            if (isBinded()) {
                unBind();
            }

            if (onBindListener != null) {
                onBindListeners.add(onBindListener);
            }

            // The receiver is set before startWork, so isBinding() is true for the rest of the
            // attempt.
            receiver = new BaiduPushMessageReceiver();
            appContext.registerReceiver(receiver, getIntentFilter());
            PushManager.startWork(appContext, 0, apiKey);
        }
    }
    /**
     * Leaves the class in the unbound state whatever it was before. Every pending bind listener is
     * then told false.
     */
    public void unBind() {
        unBindCount++;
        setLastKnownUserIdAndChannelId("", "");

        // Any exception from unregistering is ignored, so this works even when no receiver is
        // registered.
        try { appContext.unregisterReceiver(receiver); } catch (Exception e) {}
        receiver = null;
        clearAndOnUiThreadTriggerOnBindListeners(false);
    }


    // ----------------------------------------------------------------------------------------------------
    // baidu push classes
    // ----------------------------------------------------------------------------------------------------
    private class BaiduPushMessageReceiver extends FrontiaPushMessageReceiver {

        // errorCode 0 means success
        @Override
        public void onBind(Context arg0, int errorCode, String appid, String userId, String channelId, String fromHost) {
            // errorCode 0 counts as success. On failure the receiver is dropped so the next bind
            // registers a fresh one, and the empty ids are saved so isBinded() stays false.
            boolean isSucceed = (errorCode == 0);
            if (!isSucceed) {
                try { appContext.unregisterReceiver(receiver); } catch (Exception e) {}
                receiver = null;
                userId = "";
                channelId = "";
            }
            setLastKnownUserIdAndChannelId(userId, channelId);
            // Listeners run synchronously on the thread that delivers the broadcast, not through
            // the handler.
            clearAndTriggerOnBindListeners(isSucceed);
        }
        @Override
        public void onMessage(Context arg0, String message, String customContentString) {
            // Only the message text is passed on; customContentString is dropped.
            triggerOnMessageListeners(message);
        }
        /**
         * The remaining callbacks are deliberately left empty.
         */
        @Override
        public void onNotificationClicked(Context arg0, String message, String customContentString, String fromHost) {}
        @Override
        public void onSetTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags, String fromHost) {}
        @Override
        public void onListTags(Context context, int errorCode, List<String> tags, String fromHost) {}
        @Override
        public void onDelTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags, String fromHost) {}
        @Override
        public void onUnbind(Context arg0, int arg1, String fromHost) {}
    }
}
