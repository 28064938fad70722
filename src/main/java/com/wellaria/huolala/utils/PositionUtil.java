package com.wellaria.huolala.utils;

import com.baidu.mapapi.model.LatLng;

/**
 * Coordinate conversions between WGS-84 (GPS, used by the server), GCJ-02 (China's offset
 * system, used by location fixes) and BD-09 (Baidu map). Outside China GCJ-02 equals WGS-84.
 */
public class PositionUtil {
    private static final double PI = Math.PI;
    private static final double X_PI = Math.PI * 3000.0 / 180.0;
    private static final double A = 6378245.0;                  // Krasovsky 1940 semi-major axis
    private static final double EE = 0.00669342162296594323;    // its eccentricity squared

    /** WGS-84 to GCJ-02. */
    public static LatLng gps84_To_Gcj02(double lat, double lng) {
        if (outOfChina(lat, lng)) return new LatLng(lat, lng);
        double[] d = delta(lat, lng);
        return new LatLng(lat + d[0], lng + d[1]);
    }

    /** GCJ-02 to WGS-84 (first-order inverse, error about 1-2 m). */
    public static LatLng gcj_To_Gps84(double lat, double lng) {
        if (outOfChina(lat, lng)) return new LatLng(lat, lng);
        double[] d = delta(lat, lng);
        return new LatLng(lat - d[0], lng - d[1]);
    }

    /** WGS-84 to BD-09 (via GCJ-02). */
    public static LatLng gps84_To_Bd09(LatLng gps) {
        if (gps == null) return null;
        LatLng gcj = gps84_To_Gcj02(gps.latitude, gps.longitude);
        return gcj02_To_Bd09(gcj.latitude, gcj.longitude);
    }

    /**
     * Converts a "common" (GCJ-02) coordinate, as delivered by location fixes, to BD-09 for the
     * Baidu map; null gives null.
     */
    public static LatLng commonCoordinateConverter(LatLng gcj) {
        if (gcj == null) return null;
        return gcj02_To_Bd09(gcj.latitude, gcj.longitude);
    }

    private static LatLng gcj02_To_Bd09(double lat, double lng) {
        double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * X_PI);
        double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * X_PI);
        return new LatLng(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
    }

    /** GCJ-02 offset {dLat, dLng} at a WGS-84 point. */
    private static double[] delta(double lat, double lng) {
        double dLat = transformLat(lng - 105.0, lat - 35.0);
        double dLng = transformLng(lng - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * PI;
        double magic = Math.sin(radLat);
        magic = 1 - EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * PI);
        dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * PI);
        return new double[]{dLat, dLng};
    }

    private static boolean outOfChina(double lat, double lng) {
        return lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }

    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * PI) + 40.0 * Math.sin(y / 3.0 * PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * PI) + 320 * Math.sin(y * PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLng(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * PI) + 40.0 * Math.sin(x / 3.0 * PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * PI) + 300.0 * Math.sin(x / 30.0 * PI)) * 2.0 / 3.0;
        return ret;
    }
}
