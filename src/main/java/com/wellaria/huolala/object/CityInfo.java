/*
 * Describes one city: an enabled flag, a locality code, a latitude/longitude pair and a display
 * name. Fields are public and each setter returns this, so an instance can be filled field by
 * field or through one chained call.
 */
package com.wellaria.huolala.object;

public class CityInfo {
    /**
     * enable : true
     * idvanLocality : hkg
     * latitude : 22.3666
     * longitude : 114.1212
     * name : 香港
     */

    public boolean enable;
    public String idvanLocality;
    /**
     * Coordinates are doubles, as in the sample 22.3666 and 114.1212; both read 0.0 until set.
     */
    public double latitude;
    public double longitude;
    public String name;

    public boolean isEnable() {
        return enable;
    }

    public CityInfo setEnable(boolean enable) {
        this.enable = enable;
        return this;
    }

    public String getIdvanLocality() {
        return idvanLocality;
    }

    public CityInfo setIdvanLocality(String idvanLocality) {
        this.idvanLocality = idvanLocality;
        return this;
    }

    public double getLatitude() {
        return latitude;
    }

    public CityInfo setLatitude(double latitude) {
        this.latitude = latitude;
        return this;
    }

    public double getLongitude() {
        return longitude;
    }

    public CityInfo setLongitude(double longitude) {
        this.longitude = longitude;
        return this;
    }

    public String getName() {
        return name;
    }

    public CityInfo setName(String name) {
        this.name = name;
        return this;
    }
}
