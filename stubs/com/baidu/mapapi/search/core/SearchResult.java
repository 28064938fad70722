// Local stand-in for the Baidu Map SDK class com.baidu.mapapi.search.core.SearchResult, written from the app's calls.
package com.baidu.mapapi.search.core;

/** Base of every search answer: error tells whether the search found something. */
public class SearchResult {
    public ERRORNO error;

    public SearchResult(ERRORNO error) {
        this.error = error;
    }

    public enum ERRORNO {
        NO_ERROR, RESULT_NOT_FOUND, AMBIGUOUS_ROURE_ADDR
    }
}
