// Stand-in for the Getui push SDK (com.igexin.sdk.PushManager): no push server. initialize() gives
// this device a client id, generated once and kept in SharedPreferences; getClientid() returns it
// while the service is initialized in this process.
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;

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

    public synchronized void stopService(Context context) {
        initialized = false;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
