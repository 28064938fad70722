// Local stand-in for the Baidu Push class com.baidu.android.pushservice.PushManager, written from the app's calls.
package com.baidu.android.pushservice;

import android.content.Context;

/** There is no push server: startWork only remembers its arguments and no bind result follows. */
public class PushManager {
    private static int loginType;
    private static String apiKey;

    public static void startWork(Context context, int loginType, String apiKey) {
        PushManager.loginType = loginType;
        PushManager.apiKey = apiKey;
    }
}
