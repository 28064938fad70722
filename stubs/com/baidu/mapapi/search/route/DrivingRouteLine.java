// Local stand-in for the Baidu Map SDK class com.baidu.mapapi.search.route.DrivingRouteLine, written from the app's calls.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** One driving route: length in metres, duration in seconds, and its steps. */
public class DrivingRouteLine {
    private final int distance;
    private final int duration;
    private final List<DrivingStep> steps = new ArrayList<DrivingStep>();

    DrivingRouteLine(int distance, int duration, List<DrivingStep> steps) {
        this.distance = distance;
        this.duration = duration;
        this.steps.addAll(steps);
    }

    public int getDistance() {
        return distance;
    }

    public int getDuration() {
        return duration;
    }

    public List<DrivingStep> getAllStep() {
        return steps;
    }

    /** A stretch of the route; its way points run from the stretch's start to its end. */
    public static class DrivingStep {
        private final List<LatLng> wayPoints;

        DrivingStep(LatLng... wayPoints) {
            this.wayPoints = new ArrayList<LatLng>(Arrays.asList(wayPoints));
        }

        public List<LatLng> getWayPoints() {
            return wayPoints;
        }

        /** Traffic state per segment; there is no traffic data here, so null. */
        public int[] getTrafficList() {
            return null;
        }
    }
}
