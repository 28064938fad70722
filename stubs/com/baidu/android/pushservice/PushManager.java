// Local stand-in for the Baidu Push class com.baidu.android.pushservice.PushManager, written from the app's calls.
package com.baidu.android.pushservice;

import android.content.Context;

/** There is no push server: startWork does nothing and no bind result follows. */
public class PushManager {
    public static void startWork(Context context, int loginType, String apiKey) {
    }
}
