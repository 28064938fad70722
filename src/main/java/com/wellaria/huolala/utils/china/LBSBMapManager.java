/*
 * Launches an external map app for driving directions through a single, lazily created instance
 * that inherits appContext and the coordinate conversions from Foundation.
 * goToNavFromLastKnownLocation first checks that the app's package is installed. It then converts
 * only the destination from WGS-84 to BD-09, builds an intent URI from both points and starts it
 * in a new task.
 */
package com.wellaria.huolala.utils.china;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;

import com.wellaria.huolala.utils.Foundation;

/**
 * 百度地图
 *
 */
public class LBSBMapManager extends Foundation {
    public static final String AMAP_APP_PACKAGE_NAME = "com.baidu.BaiduMap";
    /**
     * Created on the first getInstance call and returned by every later call; the private
     * constructor keeps other classes from creating more.
     */
    private static LBSBMapManager instance;

    public static LBSBMapManager getInstance() {
        if (instance == null) {
            instance = new LBSBMapManager();
        }
        return instance;
    }

    private LBSBMapManager() {

    }

    public boolean isMapAppAvailable() {
        boolean bExist = false;

        try
        {
            // getApplicationInfo throws NameNotFoundException when the package is not installed,
            // so bExist stays false and only the stack trace is printed.
            appContext.getPackageManager().getApplicationInfo(AMAP_APP_PACKAGE_NAME, 0);
            bExist = true;
        }
        catch(PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        return bExist;
    }

    public boolean goToNavFromLastKnownLocation(double lastKnownLat, double lastKnownLng, double destWgs84Lat, double destWgs84Lng) {
        boolean bStarted = false;

        boolean bMapAvailable = isMapAppAvailable();
        if (!bMapAvailable) return bStarted;

        // The origin goes into the URI with its latitude and longitude unchanged, while the
        // destination below goes through wgs84ToBd09.
        Location currentLastKnownLocation = new Location("");
        currentLastKnownLocation.setLatitude(lastKnownLat);
        currentLastKnownLocation.setLongitude(lastKnownLng);

        Location currentLocationInBd09 = currentLastKnownLocation;
        if (currentLocationInBd09 == null) {
            return bStarted;
        }

        Location destLocationInBd09 = wgs84ToBd09(destWgs84Lat, destWgs84Lng);
        if (destLocationInBd09 == null) {
            return bStarted;
        }

        String mApplicationPackageName = appContext.getPackageName();

        Intent intent = null;
        try
        {
            // Each coordinate is formatted with six decimals, so a latitude of 31.2304 becomes
            // 31.230400; the app's own package name fills both halves of src, and the mode is
            // fixed to driving.
            String uri = String.format("intent://map/direction?origin=%.6f,%.6f&destination=%.6f,%.6f&mode=%s&src=%s|%s#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end", currentLocationInBd09.getLatitude(), currentLocationInBd09.getLongitude(), destLocationInBd09.getLatitude(), destLocationInBd09.getLongitude(), "driving", mApplicationPackageName, mApplicationPackageName);
            intent = Intent.getIntent(uri);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        if (intent == null) return false;

        // appContext is not necessarily an Activity, so the new-task flag is added before
        // starting. True is returned once startActivity has been called without throwing.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(intent);

        bStarted = true;

        return bStarted;
    }

    // 坐标转换
    @Override
    public Location bd09ToWgs84(double bdLat, double bdLng) {
        // The three overrides only delegate to Foundation, so the conversion results and the China
        // bounds check are whatever the superclass implements.
        return super.bd09ToWgs84(bdLat, bdLng);
    }

    @Override
    public Location wgs84ToBd09(double wgsLat, double wgsLng) {
        return super.wgs84ToBd09(wgsLat, wgsLng);
    }

    @Override
    public boolean isInChinaWgs84(double wgsLat, double wgsLng) {
        return super.isInChinaWgs84(wgsLat, wgsLng);
    }
}
