// Local stand-in for the Baidu Map SDK class com.baidu.mapapi.map.InfoWindow, written from the app's calls.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

/** A view shown above a map position, yOffset pixels from it; the stand-in keeps none of them. */
public class InfoWindow {
    public InfoWindow(View view, LatLng position, int yOffset) {
    }
}
