package com.wellaria.huolala.utils;

/**
 * Singleton for tamper checks; MainApp only initialises it and sets its debug mode.
 */
public class AntiHackManager extends Foundation {
    private static AntiHackManager instance;

    public static synchronized AntiHackManager getInstance() {
        if (instance == null) {
            instance = new AntiHackManager();
        }
        return instance;
    }

    private AntiHackManager() {
    }
}
