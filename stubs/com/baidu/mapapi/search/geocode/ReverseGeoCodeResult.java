// Local stand-in for the Baidu Map SDK class com.baidu.mapapi.search.geocode.ReverseGeoCodeResult, written from the app's calls.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class ReverseGeoCodeResult extends SearchResult {
    private final String address;
    private final List<PoiInfo> poiList = new ArrayList<PoiInfo>();

    ReverseGeoCodeResult(ERRORNO error, String address) {
        super(error);
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    /** Places near the point; there is no place database behind the stand-in, so it is empty. */
    public List<PoiInfo> getPoiList() {
        return poiList;
    }
}
