// Local stand-in for the Baidu Map SDK class com.baidu.mapapi.search.geocode.GeoCodeResult, written from the app's calls.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

/** Answer of a forward geocode; the app asks for none, so this is never produced. */
public class GeoCodeResult extends SearchResult {
    GeoCodeResult(ERRORNO error) {
        super(error);
    }
}
