// Local stand-in for the Baidu Map SDK class com.baidu.mapapi.search.route.OnGetRoutePlanResultListener, written from the app's calls.
package com.baidu.mapapi.search.route;

public interface OnGetRoutePlanResultListener {
    void onGetWalkingRouteResult(WalkingRouteResult result);

    void onGetTransitRouteResult(TransitRouteResult result);

    void onGetDrivingRouteResult(DrivingRouteResult result);
}
