// Local stand-in for the Baidu Map SDK class com.baidu.mapapi.search.core.PoiInfo, written from the app's calls.
package com.baidu.mapapi.search.core;

/** A named place near a searched point. */
public class PoiInfo {
    public String name;
    public String address;
}
