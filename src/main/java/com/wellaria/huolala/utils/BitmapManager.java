/*
 * Uses the context stored by init when there is one, and otherwise the caller's application
 * context, then reuses that loader on every later call.
 */
package com.wellaria.huolala.utils;

import android.content.Context;

import com.lidroid.xutils.BitmapUtils;

/**
 * Singleton holding one shared xUtils BitmapUtils (image loader), built on the application
 * context on first request.
 */
public class BitmapManager extends Foundation {
    private static BitmapManager instance;
    private BitmapUtils bitmapUtils;

    public static synchronized BitmapManager getInstance() {
        if (instance == null) {
            instance = new BitmapManager();
        }
        return instance;
    }

    private BitmapManager() {
    }

    /**
     * Synchronized so two first calls cannot both build a loader; once it exists, the context
     * argument is ignored.
     */
    public synchronized BitmapUtils getBitmapUtils(Context context) {
        if (bitmapUtils == null) {
            Context ctx = appContext;
            if (ctx == null) {
                Context app = context.getApplicationContext();
                // Falls back to the caller's own context when it has no application context.
                ctx = app != null ? app : context;
            }
            bitmapUtils = new BitmapUtils(ctx);
        }
        return bitmapUtils;
    }
}
