/*
 * Checks whether a service with the given fully qualified class name is among the at most 30
 * running services that ActivityManager reports.
 */
package com.wellaria.huolala.utils.china;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ServiceUtils {

    /**
     * 判断服务是否开启
     */
    public static boolean ServiceIsStart(Context context, String ServiceName) {

        ActivityManager myManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningService = myManager.getRunningServices(30);
        for (int i = 0; i < runningService.size(); i++) {
            // The match is exact on the component's class name, so a short name without the
            // package never matches.
            if (ServiceName.equals(runningService.get(i).service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
