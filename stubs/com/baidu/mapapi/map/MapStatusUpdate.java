// Local stand-in for the Baidu Map SDK class com.baidu.mapapi.map.MapStatusUpdate, written from the app's calls.
package com.baidu.mapapi.map;

/** A camera change; the map is not rendered, so nothing of it is kept. */
public final class MapStatusUpdate {
    MapStatusUpdate() {
    }
}
