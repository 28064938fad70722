// Local stand-in for the Baidu Map SDK class com.baidu.mapapi.map.MapStatusUpdateFactory, written from the app's calls.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdateFactory {
    public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds) {
        return new MapStatusUpdate();
    }
}
