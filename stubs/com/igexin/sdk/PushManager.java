// Stand-in for the Getui push SDK (com.igexin.sdk.PushManager): no push server. initialize() gives
// this device a client id, generated once and kept in SharedPreferences; getClientid() returns it
// while the service is initialized in this process. sendPayload is the stand-in's delivery of a payload
// (transmission) message: the broadcast the service sends its app when one arrives.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.util.UUID;

public class PushManager {

    private static final String PREFS = "getui_standin";
    private static final String KEY_CLIENT_ID = "client_id";
    private static PushManager instance;

    private boolean initialized;

    public static synchronized PushManager getInstance() {
        if (instance == null)
            instance = new PushManager();
        return instance;
    }

    /** No connection is kept, so there is no heartbeat to set. */
    public void setHeartbeatInterval(Context context, int seconds) {
    }

    public synchronized void initialize(Context context) {
        SharedPreferences sp = prefs(context);
        if (sp.getString(KEY_CLIENT_ID, null) == null) {
            // 32 hex chars, the shape of a Getui client id
            sp.edit().putString(KEY_CLIENT_ID, UUID.randomUUID().toString().replace("-", "")).commit();
        }
        initialized = true;
    }

    /** The client id, or null while the service is not initialized. */
    public synchronized String getClientid(Context context) {
        return initialized ? prefs(context).getString(KEY_CLIENT_ID, null) : null;
    }

    /**
     * Delivers a payload as the running service does: broadcast "com.igexin.sdk.action.<PUSH_APPID meta-data>"
     * to this app's package with int extra "action" 10001 (a payload) and byte[] extra "payload". A stopped
     * (not initialized) service delivers nothing. Returns whether the broadcast was sent.
     */
    public synchronized boolean sendPayload(Context context, byte[] payload) {
        if (!initialized)
            return false;
        String appId;
        try {
            appId = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("PUSH_APPID");
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        context.sendBroadcast(new Intent("com.igexin.sdk.action." + appId).setPackage(context.getPackageName())
                .putExtra("action", 10001).putExtra("payload", payload));
        return true;
    }

    public synchronized void stopService(Context context) {
        initialized = false;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
