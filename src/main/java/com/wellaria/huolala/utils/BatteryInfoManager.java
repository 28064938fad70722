package com.wellaria.huolala.utils;

import android.content.Context;

/**
 * Singleton for battery information; MainApp only initialises it and sets its debug mode.
 * init keeps the application context.
 */
public class BatteryInfoManager {
    private static BatteryInfoManager instance;
    private Context appContext;

    private boolean debugMode;

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public static synchronized BatteryInfoManager getInstance() {
        if (instance == null) {
            instance = new BatteryInfoManager();
        }
        return instance;
    }

    private BatteryInfoManager() {
    }

    public void init(Context context) {
        appContext = context.getApplicationContext();
    }
}
