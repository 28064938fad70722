// Local stand-in for the Baidu Trace SDK class com.baidu.trace.Trace, written from the app's calls.
package com.baidu.trace;

import android.content.Context;

/** Identifies one trace: the service, the tracked entity and the trace type. */
public class Trace {
    final Context context;
    final long serviceId;
    final String entityName;
    final int traceType;

    public Trace(Context context, long serviceId, String entityName, int traceType) {
        this.context = context;
        this.serviceId = serviceId;
        this.entityName = entityName;
        this.traceType = traceType;
    }
}
