/*
 * Finds the name of a running process by its pid, scanning the list the activity manager reports;
 * returns null if that list is absent or has no match.
 */
package com.wellaria.huolala.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ApplicationUtils {
	public static String getProcessName(Context context, int pid) {
		ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String processName = null;
		List<ActivityManager.RunningAppProcessInfo> l = mActivityManager.getRunningAppProcesses(); 
        if (l != null) {
        	for (ActivityManager.RunningAppProcessInfo info : l) {
        		if (info.pid == pid) {
        			processName = info.processName;
        			// Stops at the first match, so any later entry with the same pid is ignored.
        			break;
        		}
        	}
        }
        
        return processName;
	}
}
