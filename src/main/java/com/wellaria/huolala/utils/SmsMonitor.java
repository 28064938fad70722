package com.wellaria.huolala.utils;

import android.content.Context;

/**
 * Singleton for SMS monitoring; MainApp only initialises it and sets its debug mode.
 * init keeps the application context.
 */
public class SmsMonitor {
    private static SmsMonitor instance;
    private Context appContext;

    private boolean debugMode;

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public static synchronized SmsMonitor getInstance() {
        if (instance == null) {
            instance = new SmsMonitor();
        }
        return instance;
    }

    private SmsMonitor() {
    }

    public void init(Context context) {
        appContext = context.getApplicationContext();
    }
}
