// Local stand-in for the Baidu Map SDK class com.baidu.mapapi.search.route.RoutePlanSearch, written from the app's calls.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.Collections;

/**
 * Driving route search without the Baidu route server. The answer, delivered later on the main
 * thread, has one route of one step straight from start to end; its length is the great-circle
 * distance times a road factor of 1.3, driven at 40 km/h. A node without coordinates gives
 * RESULT_NOT_FOUND. Nothing is delivered after destroy().
 */
public class RoutePlanSearch {
    private static final double ROAD_FACTOR = 1.3;
    private static final double SPEED_M_PER_S = 40 / 3.6;

    private OnGetRoutePlanResultListener listener;
    private boolean destroyed;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public boolean drivingSearch(DrivingRoutePlanOption option) {
        LatLng from = option.from == null ? null : option.from.location;
        LatLng to = option.to == null ? null : option.to.location;
        final DrivingRouteResult result;
        if (from == null || to == null) {
            result = new DrivingRouteResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null);
        } else {
            double metres = DistanceUtil.getDistance(from, to) * ROAD_FACTOR;
            result = new DrivingRouteResult(SearchResult.ERRORNO.NO_ERROR, new DrivingRouteLine(
                    (int) Math.round(metres), (int) Math.round(metres / SPEED_M_PER_S),
                    Collections.singletonList(new DrivingRouteLine.DrivingStep(from, to))));
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null && !destroyed) {
                    listener.onGetDrivingRouteResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
    }
}
