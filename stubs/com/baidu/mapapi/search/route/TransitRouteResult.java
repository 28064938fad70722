// Local stand-in for the Baidu Map SDK class com.baidu.mapapi.search.route.TransitRouteResult, written from the app's calls.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

/** Answer of a transit search; the app asks for none, so this is never produced. */
public class TransitRouteResult extends SearchResult {
    TransitRouteResult(ERRORNO error) {
        super(error);
    }
}
