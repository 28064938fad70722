package com.wellaria.huolala.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Singleton starting phone calls from the application context.
 * call places the call directly (ACTION_CALL, needs CALL_PHONE); dial only opens the dialer.
 */
public class PhoneManager extends Foundation {
    private static PhoneManager instance;

    public static synchronized PhoneManager getInstance() {
        if (instance == null) {
            instance = new PhoneManager();
        }
        return instance;
    }

    private PhoneManager() {
    }

    /** Calls tel. Without the CALL_PHONE grant (or no handler) it falls back to the dialer. */
    public void call(String tel) {
        try {
            appContext.startActivity(genIntent(Intent.ACTION_CALL, tel));
        } catch (SecurityException e) {
            dial(tel);
        } catch (ActivityNotFoundException e) {
            dial(tel);
        }
    }

    /**
     * Opens the dialer with tel filled in. Returns false when the device has no telephony or no
     * app handles the dial intent; callers then show a no-SIM notice.
     */
    public boolean dial(String tel) {
        if (!appContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
            return false;
        }
        try {
            appContext.startActivity(genIntent(Intent.ACTION_DIAL, tel));
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    private Intent genIntent(String action, String tel) {
        Intent intent = new Intent(action, Uri.parse("tel:" + (tel == null ? "" : tel.trim())));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
