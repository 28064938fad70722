package com.wellaria.huolala.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Singleton probing the active network through ConnectivityManager.
 * isConnected: a connection is up and data can pass. isAvailable: an active network exists and
 * is not blocked (it may still be connecting).
 */
public class NetworkInfoManager extends Foundation {
    private static NetworkInfoManager instance;

    public static synchronized NetworkInfoManager getInstance() {
        if (instance == null) {
            instance = new NetworkInfoManager();
        }
        return instance;
    }

    private NetworkInfoManager() {
    }

    public boolean isConnected() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public boolean isAvailable() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isAvailable();
    }

    @SuppressWarnings("deprecation")
    private NetworkInfo getActiveNetworkInfo() {
        if (appContext == null) return null;
        ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
