/*
 * Holds one address: coordinates, street text, district, display name and city id, with setters
 * that return the same object so calls can be chained.
 */
package com.wellaria.huolala.model;

public class AddrInfo {
    public AddrLatLng lat_lon;
    public String addr;
    public String district_name;
    public String name;
    /**
     * city_id has no getter or setter here, so callers use the public field directly.
     */
    public int city_id;

    public AddrLatLng getLat_lon() {
        return lat_lon;
    }

    public AddrInfo setLat_lon(AddrLatLng lat_lon) {
        this.lat_lon = lat_lon;
        return this;
    }

    public String getAddr() {
        return addr;
    }

    public AddrInfo setAddr(String addr) {
        this.addr = addr;
        return this;
    }

    public String getDistrict_name() {
        return district_name;
    }

    public AddrInfo setDistrict_name(String district_name) {
        this.district_name = district_name;
        return this;
    }

    public String getName() {
        return name;
    }

    public AddrInfo setName(String name) {
        this.name = name;
        return this;
    }

    /**
     * An inner, non-static class, so creating an AddrLatLng requires an enclosing AddrInfo
     * instance; its setters also return this for chaining.
     */
    public class AddrLatLng {
        public float lat;
        public float lon;

        public float getLat() {
            return lat;
        }

        public AddrLatLng setLat(float lat) {
            this.lat = lat;
            return this;
        }

        public float getLon() {
            return lon;
        }

        public AddrLatLng setLon(float lon) {
            this.lon = lon;
            return this;
        }
    }
}
