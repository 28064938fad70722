// Local stand-in for the Baidu Map SDK class com.baidu.mapapi.map.OverlayOptions, written from the app's calls.
package com.baidu.mapapi.map;

/** Description of something to put on the map; BaiduMap.addOverlay turns it into an Overlay. */
public abstract class OverlayOptions {
    abstract Overlay createOverlay();
}
