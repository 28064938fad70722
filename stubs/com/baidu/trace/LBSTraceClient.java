// Local stand-in for the Baidu Trace SDK class com.baidu.trace.LBSTraceClient, written from the app's calls.
package com.baidu.trace;

import android.content.Context;

/**
 * There is no trace server behind this stand-in: calls do nothing, keep none of their arguments and
 * no listener is ever called back.
 */
public class LBSTraceClient {
    public LBSTraceClient(Context context) {
    }

    public void setInterval(int gatherInterval, int packInterval) {
    }

    public void setProtocolType(int protocolType) {
    }

    public void startTrace(Trace trace, OnStartTraceListener listener) {
    }

    public void stopTrace(Trace trace, OnStopTraceListener listener) {
    }

    public void addEntity(long serviceId, String entityName, String columnKey, OnEntityListener listener) {
    }

    public void createCircularFence(long serviceId, String creator, String fenceName, String fenceDesc,
            String monitoredPersons, String observers, String validTimes, int validCycle, String validDate,
            String validDays, int coordType, String center, double radius, int alarmCondition,
            OnGeoFenceListener listener) {
    }

    public void deleteFence(long serviceId, int fenceId, OnGeoFenceListener listener) {
    }

    public void queryFenceList(long serviceId, String creator, String fenceIds, OnGeoFenceListener listener) {
    }
}
