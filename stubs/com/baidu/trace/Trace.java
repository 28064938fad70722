// Local stand-in for the Baidu Trace SDK class com.baidu.trace.Trace, written from the app's calls.
package com.baidu.trace;

import android.content.Context;

/**
 * Identifies one trace: the service, the tracked entity and the trace type. The stand-in keeps none
 * of them.
 */
public class Trace {
    public Trace(Context context, long serviceId, String entityName, int traceType) {
    }
}
