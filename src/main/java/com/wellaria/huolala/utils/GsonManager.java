package com.wellaria.huolala.utils;

import com.google.gson.Gson;

/**
 * Holds the one Gson instance the app uses for its JSON beans.
 */
public class GsonManager {
    private static GsonManager instance;
    private final Gson defaultGson = new Gson();

    public static synchronized GsonManager getInstance() {
        if (instance == null) {
            instance = new GsonManager();
        }
        return instance;
    }

    private GsonManager() {
    }

    public Gson getDefaultGson() {
        return defaultGson;
    }
}
