// Local stand-in for the Baidu Map SDK class com.baidu.mapapi.map.BitmapDescriptor, written from the app's calls.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

/** An icon for a marker: a drawable resource id, or a bitmap rendered from a view. */
public final class BitmapDescriptor {
    final int resourceId;
    final Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }
}
