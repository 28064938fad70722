// Local stand-in for the Baidu Map SDK class com.baidu.mapapi.search.route.WalkingRouteResult, written from the app's calls.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

/** Answer of a walking search; the app asks for none, so this is never produced. */
public class WalkingRouteResult extends SearchResult {
    WalkingRouteResult(ERRORNO error) {
        super(error);
    }
}
