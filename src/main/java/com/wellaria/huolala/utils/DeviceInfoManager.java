package com.wellaria.huolala.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.UUID;

/**
 * Singleton with device facts: a per-install device id, the screen size in pixels and the API level.
 */
public class DeviceInfoManager extends Foundation {
    private static final String PREF_FILE = "DEVICE_INFO";
    private static final String KEY_DEVICE_ID = "DEVICE_ID_V1";

    private static DeviceInfoManager instance;

    public static synchronized DeviceInfoManager getInstance() {
        if (instance == null) {
            instance = new DeviceInfoManager();
        }
        return instance;
    }

    private DeviceInfoManager() {
    }

    /**
     * Device id sent at login and registration: a random UUID made on first use and kept in
     * preferences, so it stays the same until the app data is cleared or the app reinstalled.
     */
    public synchronized String getDeviceIdv1InHuolalaStyle() {
        SharedPreferences prefs = appContext.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_DEVICE_ID, null);
        if (id == null || id.isEmpty()) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_DEVICE_ID, id).commit();
        }
        return id;
    }

    /** Current display size in pixels (x = width, y = height) for the current orientation. */
    public Point getScreenSize() {
        DisplayMetrics dm = appContext.getResources().getDisplayMetrics();
        return new Point(dm.widthPixels, dm.heightPixels);
    }

    public int getAndroidApiLevel() {
        return Build.VERSION.SDK_INT;
    }
}
