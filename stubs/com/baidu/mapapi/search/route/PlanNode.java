// Local stand-in for the Baidu Map SDK class com.baidu.mapapi.search.route.PlanNode, written from the app's calls.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

/** A start or end point of a route search. */
public class PlanNode {
    final LatLng location;

    private PlanNode(LatLng location) {
        this.location = location;
    }

    public static PlanNode withLocation(LatLng location) {
        return new PlanNode(location);
    }
}
