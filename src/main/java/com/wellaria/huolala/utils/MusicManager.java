package com.wellaria.huolala.utils;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Singleton playing short raw sounds (R.raw.*). Each call starts its own player, released when
 * playback completes or fails.
 */
public class MusicManager extends Foundation {
    private static MusicManager instance;

    public static synchronized MusicManager getInstance() {
        if (instance == null) {
            instance = new MusicManager();
        }
        return instance;
    }

    private MusicManager() {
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
