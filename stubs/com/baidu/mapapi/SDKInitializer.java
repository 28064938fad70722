// Local stand-in for the Baidu Map SDK class com.baidu.mapapi.SDKInitializer, written from the app's calls.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    /** The real SDK checks its key with the Baidu server; the stand-in needs no set-up and does nothing. */
    public static void initialize(Context context) {
    }
}
