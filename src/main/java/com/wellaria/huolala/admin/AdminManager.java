package com.wellaria.huolala.admin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.wellaria.huolala.driver.account.LoginActivity;

/**
 * Build environment and session-level helpers. The environment comes from the Java system property
 * "huolala.env": "dev", "stage" or "prd"; anything else (or none) means prd.
 */
public class AdminManager {
    public static final String ENV_PROPERTY = "huolala.env";
    public static final String ENV_DEV = "dev";
    public static final String ENV_STAGE = "stage";
    public static final String ENV_PRD = "prd";

    private static AdminManager instance;
    private PowerManager.WakeLock wakeLock;

    public static synchronized AdminManager getInstance() {
        if (instance == null) {
            instance = new AdminManager();
        }
        return instance;
    }

    private AdminManager() {
    }

    private String getEnv() {
        String env = System.getProperty(ENV_PROPERTY, ENV_PRD).trim().toLowerCase(java.util.Locale.US);
        return env.equals(ENV_DEV) || env.equals(ENV_STAGE) ? env : ENV_PRD;
    }

    public boolean isDev() {
        return ENV_DEV.equals(getEnv());
    }

    public boolean isStage() {
        return ENV_STAGE.equals(getEnv());
    }

    public boolean isPrd() {
        return ENV_PRD.equals(getEnv());
    }

    /**
     * The app's one screen wake lock (keeps the screen on while a screen holding it is resumed).
     * Not reference counted, so one release() undoes any number of acquire() calls, and release()
     * without a prior acquire() is harmless.
     */
    @SuppressWarnings("deprecation")
    public synchronized PowerManager.WakeLock getWakeLock(Activity activity) {
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) activity.getApplicationContext().getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "huolala:screen");
            wakeLock.setReferenceCounted(false);
        }
        return wakeLock;
    }

    /** Opens the login screen in a fresh task (dropping the screens of the session) and finishes activity. */
    public void goToLoginPageOfDriver(Activity activity) {
        if (activity == null) return;
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
