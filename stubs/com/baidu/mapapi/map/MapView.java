// Local stand-in for the Baidu Map SDK class com.baidu.mapapi.map.MapView, written from the app's calls.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

/**
 * The map renderer is not rebuilt: the view draws only a plain background. It owns one BaiduMap,
 * which is told when the view is attached to a window so it can report the map as loaded.
 */
public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap();

    public MapView(Context context, BaiduMapOptions options) {
        super(context);
        setBackgroundColor(Color.rgb(242, 239, 233));
    }

    public BaiduMap getMap() {
        return map;
    }

    /** Lifecycle calls from the activity; nothing is rendered, so there is nothing to pause or free. */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        map.onAttached();
    }
}
