package com.wellaria.huolala.utils;

import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * WebView setup helpers.
 */
public class WebViewUtil {

    /**
     * Lets pages in webView use the HTML5 geolocation API: enables JavaScript, DOM storage and
     * geolocation, and installs a WebChromeClient that grants every origin's location request
     * (not remembered). The app's own location permission still applies. A WebChromeClient set
     * later on the same view replaces this one.
     */
    public static void addGps(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                callback.invoke(origin, true, false);
            }
        });
    }
}
