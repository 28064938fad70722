package com.wellaria.huolala.utils;

/**
 * Singleton for time-related state; MainApp only initialises it and sets its debug mode.
 */
public class TimeManager extends Foundation {
    private static TimeManager instance;

    public static synchronized TimeManager getInstance() {
        if (instance == null) {
            instance = new TimeManager();
        }
        return instance;
    }

    private TimeManager() {
    }
}
