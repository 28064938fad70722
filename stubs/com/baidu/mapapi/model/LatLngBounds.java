// Local stand-in for the Baidu Map SDK class com.baidu.mapapi.model.LatLngBounds, written from the app's calls.
package com.baidu.mapapi.model;

/** The smallest box holding every point given to the builder (north-east and south-west corners). */
public final class LatLngBounds {
    public final LatLng northeast;
    public final LatLng southwest;

    LatLngBounds(LatLng northeast, LatLng southwest) {
        this.northeast = northeast;
        this.southwest = southwest;
    }

    public static final class Builder {
        private double north = -90, south = 90, east = -180, west = 180;
        private boolean empty = true;

        public Builder include(LatLng point) {
            if (point == null) {
                return this;
            }
            north = Math.max(north, point.latitude);
            south = Math.min(south, point.latitude);
            east = Math.max(east, point.longitude);
            west = Math.min(west, point.longitude);
            empty = false;
            return this;
        }

        /** Returns null when no point was included. */
        public LatLngBounds build() {
            return empty ? null : new LatLngBounds(new LatLng(north, east), new LatLng(south, west));
        }
    }
}
