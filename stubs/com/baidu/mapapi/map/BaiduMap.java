// Local stand-in for the Baidu Map SDK class com.baidu.mapapi.map.BaiduMap, written from the app's calls.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the overlays the app puts on the map without drawing them; the info window, the map status
 * and the marker click listener are not kept, and no marker is ever clicked. The load callback runs
 * once, on the main thread, after the MapView is attached.
 */
public class BaiduMap {
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private OnMapLoadedCallback loadedCallback;
    private boolean attached;
    private boolean loadedReported;

    BaiduMap() {
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        loadedCallback = callback;
        reportLoaded();
    }

    void onAttached() {
        attached = true;
        reportLoaded();
    }

    private void reportLoaded() {
        if (!attached || loadedReported || loadedCallback == null) {
            return;
        }
        loadedReported = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (loadedCallback != null) {
                    loadedCallback.onMapLoaded();
                }
            }
        });
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        overlays.add(overlay);
        return overlay;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
    }

    public void showInfoWindow(InfoWindow window) {
    }

    public void setMapStatus(MapStatusUpdate update) {
    }
}
