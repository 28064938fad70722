package com.wellaria.huolala.admin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.wellaria.huolala.api.ApiManager;
import com.wellaria.huolala.utils.Foundation;

import org.json.JSONObject;

/**
 * The driver's on/off duty state. Changes go to the server (vanaccountinfo, event on_duty /
 * off_duty) and are kept in the default SharedPreferences once the server accepts them. A new
 * driver starts on duty.
 */
public class OnDutyManager extends Foundation {
    public static final String PREFS_ON_DUTY = "OnDutyManager.PREFS_ON_DUTY";

    public interface Listener {
        /** Called on the main thread; succeed is false when the server refused or was unreachable. */
        void onComplete(boolean succeed);
    }

    private static OnDutyManager instance;

    public static synchronized OnDutyManager getInstance() {
        if (instance == null) {
            instance = new OnDutyManager();
        }
        return instance;
    }

    private OnDutyManager() {
    }

    @Override
    public boolean init(Context context) {
        if (!super.init(context)) {
            log("on_duty_manager: init rejected: already initialized");
            return false;
        }
        log("on_duty_manager: init, on duty: " + isOnDuty());
        return true;
    }

    public boolean isOnDuty() {
        return appContext == null || PreferenceManager.getDefaultSharedPreferences(appContext).getBoolean(PREFS_ON_DUTY, true);
    }

    /** Sets the local state without asking the server. */
    public void forceAssignOnDuty(boolean onDuty) {
        if (appContext != null) {
            PreferenceManager.getDefaultSharedPreferences(appContext).edit().putBoolean(PREFS_ON_DUTY, onDuty).commit();
        }
        log("on_duty_manager: on duty = " + onDuty);
    }

    public void onDuty(Listener listener) {
        change(true, listener);
    }

    /** listener may be null. */
    public void offDuty(Listener listener) {
        change(false, listener);
    }

    private void change(final boolean onDuty, final Listener listener) {
        ApiManager.getInstance().vanAccountInfo(onDuty ? ApiManager.ON_DUTY : ApiManager.OFF_DUTY, "", "",
                new ApiManager.Listener() {
                    @Override
                    public void apiResponse(JSONObject json) {
                        final boolean succeed = json != null && !ApiManager.getInstance().isEResponse(json, "");
                        if (succeed) {
                            forceAssignOnDuty(onDuty);
                        }
                        if (listener != null && Looper.myLooper() == Looper.getMainLooper()) {
                            listener.onComplete(succeed);
                        } else if (listener != null) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onComplete(succeed);
                                }
                            });
                        }
                    }
                });
    }
}
