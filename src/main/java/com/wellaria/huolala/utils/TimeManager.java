package com.wellaria.huolala.utils;

import android.content.Context;

/**
 * Singleton for time-related state; MainApp only initialises it and sets its debug mode.
 * init keeps the application context.
 */
public class TimeManager {
    private static TimeManager instance;
    private Context appContext;

    private boolean debugMode;

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public static synchronized TimeManager getInstance() {
        if (instance == null) {
            instance = new TimeManager();
        }
        return instance;
    }

    private TimeManager() {
    }

    public void init(Context context) {
        appContext = context.getApplicationContext();
    }
}
