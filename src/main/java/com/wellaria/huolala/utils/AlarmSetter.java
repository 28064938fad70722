package com.wellaria.huolala.utils;

/**
 * Singleton for alarms; MainApp only initialises it (no debug mode).
 */
public class AlarmSetter extends Foundation {
    private static AlarmSetter instance;

    public static synchronized AlarmSetter getInstance() {
        if (instance == null) {
            instance = new AlarmSetter();
        }
        return instance;
    }

    private AlarmSetter() {
    }
}
