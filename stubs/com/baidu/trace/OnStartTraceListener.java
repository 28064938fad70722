// Local stand-in for the Baidu Trace SDK class com.baidu.trace.OnStartTraceListener, written from the app's calls.
package com.baidu.trace;

public interface OnStartTraceListener {
    void onTraceCallback(int status, String message);

    void onTracePushCallback(byte type, String message);
}
