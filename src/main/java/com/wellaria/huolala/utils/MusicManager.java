package com.wellaria.huolala.utils;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Singleton playing short raw sounds (R.raw.*). Each call starts its own player, released when
 * playback completes or fails.
 */
public class MusicManager {
    private static MusicManager instance;
    private Context appContext;
    private boolean debugMode;

    public static synchronized MusicManager getInstance() {
        if (instance == null) {
            instance = new MusicManager();
        }
        return instance;
    }

    private MusicManager() {
    }

    public void init(Context context) {
        Context app = context.getApplicationContext();
        appContext = app != null ? app : context;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void playRaw(int rawResId) {
        MediaPlayer player = MediaPlayer.create(appContext, rawResId);
        if (player == null) return; // resource missing or not playable
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mp.release();
                return true;
            }
        });
        player.start();
    }
}
