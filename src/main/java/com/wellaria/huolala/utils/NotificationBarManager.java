package com.wellaria.huolala.utils;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;

/**
 * Singleton posting status-bar notifications. On API 26+ each sound/vibration combination gets
 * its own channel, because a channel's sound cannot change once created.
 */
public class NotificationBarManager extends Foundation {
    private static final long[] VIBRATE_PATTERN = {0, 300, 200, 300};

    private static NotificationBarManager instance;

    public static synchronized NotificationBarManager getInstance() {
        if (instance == null) {
            instance = new NotificationBarManager();
        }
        return instance;
    }

    private NotificationBarManager() {
    }

    /**
     * Shows (or replaces) notification notificationId.
     *
     * @param rawSoundName name of a res/raw sound ("notification_sound", ...); "" (or an unknown
     *                     name) posts it silently
     * @param vibrate      vibrate when shown
     * @param ongoing      sticky notification the user cannot swipe away
     * @param autoCancel   removed when tapped
     * @param contentIntent activity started on tap, may be null
     */
    @SuppressWarnings("deprecation")
    public void notificate(int smallIcon, String title, String content, String rawSoundName,
                           boolean vibrate, boolean ongoing, boolean autoCancel,
                           int notificationId, Intent contentIntent) {
        NotificationManager nm = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) return;
        Uri sound = null;
        int soundId = rawSoundName == null || rawSoundName.isEmpty() ? 0
                : appContext.getResources().getIdentifier(rawSoundName, "raw", appContext.getPackageName());
        if (soundId != 0) {
            sound = Uri.parse("android.resource://" + appContext.getPackageName() + "/" + soundId);
        }

        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            builder = new Notification.Builder(appContext, ensureChannel(nm, sound, soundId == 0 ? "" : rawSoundName, vibrate));
        } else {
            builder = new Notification.Builder(appContext);
            builder.setPriority(Notification.PRIORITY_HIGH);
            if (sound != null) builder.setSound(sound);
            if (vibrate) builder.setVibrate(VIBRATE_PATTERN);
        }
        builder.setSmallIcon(smallIcon)
                .setContentTitle(title)
                .setContentText(content)
                .setTicker(content)
                .setWhen(System.currentTimeMillis())
                .setOngoing(ongoing)
                .setAutoCancel(autoCancel);
        if (Build.VERSION.SDK_INT >= 16) {
            builder.setStyle(new Notification.BigTextStyle().bigText(content));
        }
        if (contentIntent != null) {
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            if (Build.VERSION.SDK_INT >= 23) flags |= PendingIntent.FLAG_IMMUTABLE;
            builder.setContentIntent(PendingIntent.getActivity(appContext, notificationId, contentIntent, flags));
        }
        nm.notify(notificationId, builder.build());
    }

    @TargetApi(26)
    private String ensureChannel(NotificationManager nm, Uri sound, String soundName, boolean vibrate) {
        String id = "push_" + (sound == null ? "silent" : soundName) + (vibrate ? "_vibrate" : "");
        if (nm.getNotificationChannel(id) == null) {
            NotificationChannel channel = new NotificationChannel(id,
                    sound == null ? "Push (silent)" : "Push (" + soundName + ")",
                    sound == null ? NotificationManager.IMPORTANCE_DEFAULT : NotificationManager.IMPORTANCE_HIGH);
            if (sound != null) {
                channel.setSound(sound, new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build());
            } else {
                channel.setSound(null, null);
            }
            channel.enableVibration(vibrate);
            if (vibrate) channel.setVibrationPattern(VIBRATE_PATTERN);
            nm.createNotificationChannel(channel);
        }
        return id;
    }
}
