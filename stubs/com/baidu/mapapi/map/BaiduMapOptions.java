// Local stand-in for the Baidu Map SDK class com.baidu.mapapi.map.BaiduMapOptions, written from the app's calls.
package com.baidu.mapapi.map;

public final class BaiduMapOptions {
    boolean zoomControlsEnabled = true;

    public BaiduMapOptions zoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
        return this;
    }
}
