package com.wellaria.huolala.utils;

import android.content.Context;

/**
 * Singleton for alarms; MainApp only initialises it (no debug mode).
 * init keeps the application context.
 */
public class AlarmSetter {
    private static AlarmSetter instance;
    private Context appContext;

    public static synchronized AlarmSetter getInstance() {
        if (instance == null) {
            instance = new AlarmSetter();
        }
        return instance;
    }

    private AlarmSetter() {
    }

    public void init(Context context) {
        appContext = context.getApplicationContext();
    }
}
