// Local stand-in for the Baidu Map SDK class com.baidu.mapapi.search.geocode.GeoCoder, written from the app's calls.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.Locale;

/**
 * Reverse geocoding without the Baidu address server: the answer, delivered later on the main
 * thread, carries the point itself as its address text ("lat,lng", six decimals) and no places.
 * A missing location gives RESULT_NOT_FOUND with no address. Nothing is delivered after destroy().
 */
public class GeoCoder {
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final ReverseGeoCodeResult result = option == null || option.location == null
                ? new ReverseGeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null)
                : new ReverseGeoCodeResult(SearchResult.ERRORNO.NO_ERROR, String.format(Locale.US,
                        "%.6f,%.6f", option.location.latitude, option.location.longitude));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
