package com.wellaria.huolala.utils;

/**
 * Singleton for SMS monitoring; MainApp only initialises it and sets its debug mode.
 */
public class SmsMonitor extends Foundation {
    private static SmsMonitor instance;

    public static synchronized SmsMonitor getInstance() {
        if (instance == null) {
            instance = new SmsMonitor();
        }
        return instance;
    }

    private SmsMonitor() {
    }
}
