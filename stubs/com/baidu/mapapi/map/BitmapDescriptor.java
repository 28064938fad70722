// Local stand-in for the Baidu Map SDK class com.baidu.mapapi.map.BitmapDescriptor, written from the app's calls.
package com.baidu.mapapi.map;

/** An icon for a marker; the stand-in keeps neither the resource id nor a rendered bitmap. */
public final class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
