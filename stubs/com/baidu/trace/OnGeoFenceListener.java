// Local stand-in for the Baidu Trace SDK class com.baidu.trace.OnGeoFenceListener, written from the app's calls.
package com.baidu.trace;

public interface OnGeoFenceListener {
    void onRequestFailedCallback(String message);

    void onCreateCircularFenceCallback(String message);

    void onUpdateCircularFenceCallback(String message);

    void onDelayAlarmCallback(String message);

    void onDeleteFenceCallback(String message);

    void onQueryFenceListCallback(String message);

    void onQueryHistoryAlarmCallback(String message);

    void onQueryMonitoredStatusCallback(String message);
}
