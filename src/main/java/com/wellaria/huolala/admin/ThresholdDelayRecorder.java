/*
 * Keeps one millisecond delay value in memory for the app. init loads it from the default
 * SharedPreferences, and it stays 0 if nothing was stored. The setter changes only the in-memory
 * field.
 */
package com.wellaria.huolala.admin;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.wellaria.huolala.utils.Foundation;

/**
 * Singleton holding the threshold delay read from the shared preferences.
 */
public class ThresholdDelayRecorder extends Foundation {
    public final static String PREFS_THRESHOLD_DELAY = "ThresholdDelayRecorder.PREFS_THRESHOLD_DELAY";

    private static ThresholdDelayRecorder instance;

    private int thresholdDelayInMs;

    public static ThresholdDelayRecorder getInstance() {
        if (instance == null) {
            instance = new ThresholdDelayRecorder();
        }

        return instance;
    }

    /*********************************************************************
     * Initializes the ThresholdDelayRecorder singleton.
     * @param context The context of the Foundation
     * @return TRUE if initialized successfully. FALSE if not
     ********************************************************************/
    @Override
    public boolean init(Context context) {
        boolean initialized;

        // A false result from Foundation's init is treated as already initialized, and the stored
        // value is not reloaded.
        if(!super.init(context)) {
            log("on_duty_manager: init REJECTED: already initialized");
            initialized = false;
        }
        else {
            log("on_duty_manager: init");

            final SharedPreferences preferences = PreferenceManager
                    .getDefaultSharedPreferences(context);

            // If nothing is stored under this key, the default of 0 is used.
            this.thresholdDelayInMs = preferences.getInt(PREFS_THRESHOLD_DELAY, 0);

            initialized = true;
        }

        return initialized;
    }

    public int getThresholdDelayInMs() {
        return thresholdDelayInMs;
    }

    public void setThresholdDelayInMs(int thresholdDelay) {
        // Zero or negative values are ignored, so the delay can't be reset to 0 through this
        // setter.
        if (thresholdDelay > 0) {
            this.thresholdDelayInMs = thresholdDelay;
        }
    }
}
