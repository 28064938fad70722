package com.wellaria.huolala.utils;

/**
 * Singleton for battery information; MainApp only initialises it and sets its debug mode.
 */
public class BatteryInfoManager extends Foundation {
    private static BatteryInfoManager instance;

    public static synchronized BatteryInfoManager getInstance() {
        if (instance == null) {
            instance = new BatteryInfoManager();
        }
        return instance;
    }

    private BatteryInfoManager() {
    }
}
