package com.wellaria.huolala.utils;

import android.app.Activity;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's open activities, oldest first; activities add themselves on create and remove
 * themselves on destroy.
 */
public class StackManager {
    private static final List<Activity> activities = new ArrayList<Activity>();

    private StackManager() {
    }

    public static synchronized void addActivity(Activity activity) {
        if (activity != null && !activities.contains(activity)) {
            activities.add(activity);
        }
    }

    /** Removes activity from the stack and finishes it unless it is already finishing. */
    public static synchronized void finishActivity(Activity activity) {
        if (activity == null) return;
        activities.remove(activity);
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    /** The most recently added activity still on the stack, or null. */
    public static synchronized Activity currentActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /** Finishes every activity on the stack (and activity) and ends the process. */
    public static void AppExit(Activity activity) {
        List<Activity> all;
        synchronized (StackManager.class) {
            all = new ArrayList<Activity>(activities);
            activities.clear();
        }
        if (activity != null && !all.contains(activity)) all.add(activity);
        for (Activity a : all) {
            if (!a.isFinishing()) a.finish();
        }
        Process.killProcess(Process.myPid());
    }
}
