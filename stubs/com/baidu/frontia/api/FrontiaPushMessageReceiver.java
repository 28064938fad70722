// Local stand-in for the Baidu Push (Frontia) class com.baidu.frontia.api.FrontiaPushMessageReceiver, written from the app's calls.
package com.baidu.frontia.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

/**
 * Receiver of push-service results. There is no push service behind this stand-in, so no
 * broadcast carries a result and none of the callbacks is ever called.
 */
public abstract class FrontiaPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }

    public abstract void onBind(Context context, int errorCode, String appid, String userId, String channelId,
            String fromHost);

    public abstract void onMessage(Context context, String message, String customContentString);

    public abstract void onNotificationClicked(Context context, String title, String description,
            String customContentString);

    public abstract void onSetTags(Context context, int errorCode, List<String> successTags, List<String> failTags,
            String requestId);

    public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);

    public abstract void onDelTags(Context context, int errorCode, List<String> successTags, List<String> failTags,
            String requestId);

    public abstract void onUnbind(Context context, int errorCode, String requestId);
}
