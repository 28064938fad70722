// Local stand-in for the Baidu Map SDK class com.baidu.mapapi.map.MapStatusUpdate, written from the app's calls.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLngBounds;

/** A camera change: here only "show these bounds". */
public final class MapStatusUpdate {
    final LatLngBounds bounds;

    MapStatusUpdate(LatLngBounds bounds) {
        this.bounds = bounds;
    }
}
