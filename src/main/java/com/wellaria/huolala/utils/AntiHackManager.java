package com.wellaria.huolala.utils;

import android.content.Context;

/**
 * Singleton for tamper checks; MainApp only initialises it and sets its debug mode.
 * init keeps the application context.
 */
public class AntiHackManager {
    private static AntiHackManager instance;
    private Context appContext;

    private boolean debugMode;

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public static synchronized AntiHackManager getInstance() {
        if (instance == null) {
            instance = new AntiHackManager();
        }
        return instance;
    }

    private AntiHackManager() {
    }

    public void init(Context context) {
        appContext = context.getApplicationContext();
    }
}
