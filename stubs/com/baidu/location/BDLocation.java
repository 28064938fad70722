// Local stand-in for the Baidu Location SDK class com.baidu.location.BDLocation, written from the app's calls.
package com.baidu.location;

/**
 * One position fix. Speed is in km/h as in the SDK. City, city code and address stay null unless
 * they are known (LocationClient fills city and address from Android's Geocoder when it can; the
 * Baidu city code is never known here).
 */
public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkLocation = 161;

    private double latitude;
    private double longitude;
    private float speed;
    int locType;
    String city;
    String cityCode;
    String addrStr;

    public BDLocation() {
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public int getLocType() {
        return locType;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getAddrStr() {
        return addrStr;
    }

    /**
     * The structured address; here its text form, the same as getAddrStr(), but never null: the SDK
     * always hands out an Address object, whose parts are empty when the address is unknown.
     */
    public String getAddress() {
        return addrStr == null ? "" : addrStr;
    }
}
