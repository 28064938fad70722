// Local stand-in for the Baidu Trace SDK class com.baidu.trace.TraceLocation, written from the app's calls.
package com.baidu.trace;

/** A position reported by the trace service; nothing of it is read by the app. */
public class TraceLocation {
}
