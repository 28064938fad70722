// Local stand-in for the Baidu Map SDK class com.baidu.mapapi.map.Overlay, written from the app's calls.
package com.baidu.mapapi.map;

/** An item added to a BaiduMap; keeps the options it was made from. */
public class Overlay {
    final OverlayOptions options;

    Overlay(OverlayOptions options) {
        this.options = options;
    }
}
