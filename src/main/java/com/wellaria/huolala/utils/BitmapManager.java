package com.wellaria.huolala.utils;

import android.content.Context;

import com.lidroid.xutils.BitmapUtils;

/**
 * Singleton holding one shared xUtils BitmapUtils (image loader), built on the application
 * context on first request.
 */
public class BitmapManager {
    private static BitmapManager instance;
    private Context appContext;
    private boolean debugMode;
    private BitmapUtils bitmapUtils;

    public static synchronized BitmapManager getInstance() {
        if (instance == null) {
            instance = new BitmapManager();
        }
        return instance;
    }

    private BitmapManager() {
    }

    public void init(Context context) {
        Context app = context.getApplicationContext();
        appContext = app != null ? app : context;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public synchronized BitmapUtils getBitmapUtils(Context context) {
        if (bitmapUtils == null) {
            Context ctx = appContext;
            if (ctx == null) {
                Context app = context.getApplicationContext();
                ctx = app != null ? app : context;
            }
            bitmapUtils = new BitmapUtils(ctx);
        }
        return bitmapUtils;
    }
}
