// Local stand-in for the Baidu Map SDK class com.baidu.mapapi.map.PolylineOptions, written from the app's calls.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

/** The line's settings are not kept: the setters only return this. */
public final class PolylineOptions extends OverlayOptions {
    public PolylineOptions points(List<LatLng> points) {
        return this;
    }

    public PolylineOptions textureIndex(List<Integer> textureIndex) {
        return this;
    }

    public PolylineOptions width(int width) {
        return this;
    }

    public PolylineOptions dottedLine(boolean dottedLine) {
        return this;
    }

    public PolylineOptions focus(boolean focus) {
        return this;
    }

    public PolylineOptions color(int color) {
        return this;
    }

    public PolylineOptions zIndex(int zIndex) {
        return this;
    }

    @Override
    Overlay createOverlay() {
        return new Overlay(this);
    }
}
