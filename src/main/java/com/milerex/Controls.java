package com.milerex;

import android.content.Context;
import android.os.Handler;

/**
 * Play, pause, next and previous, as the media buttons and the notification ask for them. Each
 * reaches SongService through the handlers in PlayerConstants, so nothing happens while the
 * service doesn't run.
 */
public class Controls {

    public static void playControl(Context context) {
        sendMessage("play");
    }

    public static void pauseControl(Context context) {
        sendMessage("pause");
    }

    public static void nextControl(Context context) {
        changeSong(1);
    }

    public static void previousControl(Context context) {
        changeSong(-1);
    }

    private static void sendMessage(String message) {
        Handler handler = PlayerConstants.PLAY_PAUSE_HANDLER;
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(0, message));
        }
    }

    /**
     * Moves SONG_NUMBER by step through SONGS_LIST, wrapping at both ends.
     */
    private static void changeSong(int step) {
        Handler handler = PlayerConstants.SONG_CHANGE_HANDLER;
        int size = PlayerConstants.SONGS_LIST.size();
        if (handler == null || size == 0) {
            return;
        }
        PlayerConstants.SONG_NUMBER = (PlayerConstants.SONG_NUMBER + step + size) % size;
        handler.sendEmptyMessage(0);
    }
}
