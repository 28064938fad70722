// Local stand-in for the Baidu Trace SDK class com.baidu.trace.OnEntityListener, written from the app's calls.
package com.baidu.trace;

public interface OnEntityListener {
    void onRequestFailedCallback(String message);

    void onAddEntityCallback(String message);

    void onQueryEntityListCallback(String message);

    void onReceiveLocation(TraceLocation location);
}
