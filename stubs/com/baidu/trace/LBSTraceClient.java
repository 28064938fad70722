// Local stand-in for the Baidu Trace SDK class com.baidu.trace.LBSTraceClient, written from the app's calls.
package com.baidu.trace;

import android.content.Context;

/**
 * There is no trace server behind this stand-in: calls only keep their arguments (the current
 * trace, intervals, protocol and the last request) and no listener is ever called back.
 */
public class LBSTraceClient {
    private final Context context;
    private Trace trace;
    private boolean tracing;
    private int gatherInterval;
    private int packInterval;
    private int protocolType;
    private Object[] lastRequest;

    public LBSTraceClient(Context context) {
        this.context = context;
    }

    public void setInterval(int gatherInterval, int packInterval) {
        this.gatherInterval = gatherInterval;
        this.packInterval = packInterval;
    }

    public void setProtocolType(int protocolType) {
        this.protocolType = protocolType;
    }

    public void startTrace(Trace trace, OnStartTraceListener listener) {
        this.trace = trace;
        tracing = true;
    }

    public void stopTrace(Trace trace, OnStopTraceListener listener) {
        tracing = false;
    }

    public void addEntity(long serviceId, String entityName, String columnKey, OnEntityListener listener) {
        lastRequest = new Object[] {"addEntity", serviceId, entityName, columnKey};
    }

    public void createCircularFence(long serviceId, String creator, String fenceName, String fenceDesc,
            String monitoredPersons, String observers, String validTimes, int validCycle, String validDate,
            String validDays, int coordType, String center, double radius, int alarmCondition,
            OnGeoFenceListener listener) {
        lastRequest = new Object[] {"createCircularFence", serviceId, creator, fenceName, fenceDesc,
                monitoredPersons, observers, validTimes, validCycle, validDate, validDays, coordType, center,
                radius, alarmCondition};
    }

    public void deleteFence(long serviceId, int fenceId, OnGeoFenceListener listener) {
        lastRequest = new Object[] {"deleteFence", serviceId, fenceId};
    }

    public void queryFenceList(long serviceId, String creator, String fenceIds, OnGeoFenceListener listener) {
        lastRequest = new Object[] {"queryFenceList", serviceId, creator, fenceIds};
    }
}
