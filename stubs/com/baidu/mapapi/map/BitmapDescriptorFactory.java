// Local stand-in for the Baidu Map SDK class com.baidu.mapapi.map.BitmapDescriptorFactory, written from the app's calls.
package com.baidu.mapapi.map;

import android.view.View;

public final class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor();
    }

    /** The view is not drawn into a bitmap: nothing would read it. */
    public static BitmapDescriptor fromView(View view) {
        return new BitmapDescriptor();
    }
}
