// Local stand-in for the Baidu Map SDK class com.baidu.mapapi.search.geocode.ReverseGeoCodeOption, written from the app's calls.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class ReverseGeoCodeOption {
    LatLng location;

    public ReverseGeoCodeOption location(LatLng location) {
        this.location = location;
        return this;
    }
}
