// Local stand-in for the Baidu Trace SDK class com.baidu.trace.OnStopTraceListener, written from the app's calls.
package com.baidu.trace;

public interface OnStopTraceListener {
    void onStopTraceSuccess();

    void onStopTraceFailed(int status, String message);
}
