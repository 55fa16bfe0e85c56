/*
 * Owns the single MediaPlayer that plays SONGS_LIST at SONG_NUMBER and keeps a foreground
 * notification in step with it. onCreate publishes two main-looper handlers in PlayerConstants,
 * one that reloads the current index and one that toggles play and pause, and onDestroy clears
 * them again. Every change ends in newNotification, which rebuilds the notification from the
 * current song and SONG_PAUSED.
 */
package com.milerex;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.shemaroo.meditation.R;

import java.io.IOException;

/**
 * Plays the song at PlayerConstants.SONG_NUMBER of PlayerConstants.SONGS_LIST, in the foreground
 * with a now-playing notification whose buttons go to NotificationBroadcast. Controls reaches it
 * through SONG_CHANGE_HANDLER and PLAY_PAUSE_HANDLER, which are set while it runs.
 */
public class SongService extends Service {

    /**
     * Every startForeground call reuses this id, so each new notification replaces the previous
     * one instead of stacking.
     */
    private static final int NOTIFICATION_ID = 1;
    private static final String CHANNEL_ID = "playback";

    private MediaPlayer mp;
    private AudioManager audioManager;
    private ComponentName mediaButtonReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mp = new MediaPlayer();
        // prepareAsync in playSong only loads the source; playback begins here once it is ready.
        mp.setOnPreparedListener(player -> player.start());
        // At the end of a song the index moves on by one and wraps, as with the Next button; for
        // example, the last of three songs is followed by the first.
        mp.setOnCompletionListener(player -> Controls.nextControl(getApplicationContext()));
        // The message content is ignored: SONG_NUMBER is read when the message is handled, so
        // callers set the index first and then send.
        PlayerConstants.SONG_CHANGE_HANDLER = new Handler(Looper.getMainLooper(), msg -> {
            playSong();
            return true;
        });
        PlayerConstants.PLAY_PAUSE_HANDLER = new Handler(Looper.getMainLooper(), msg -> {
            // Any object other than the string "play" counts as pause.
            boolean play = "play".equals(msg.obj);
            if (play) {
                mp.start();
            } else {
                mp.pause();
            }
            PlayerConstants.SONG_PAUSED = !play;
            newNotification();
            return true;
        });
        getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(
                CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        if (UtilFunctions.currentVersionSupportLockScreenControls()) {
            audioManager = getSystemService(AudioManager.class);
            mediaButtonReceiver = new ComponentName(getPackageName(), new NotificationBroadcast().ComponentName());
            audioManager.registerMediaButtonEventReceiver(mediaButtonReceiver);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        playSong();
        // Once killed, the service is not restarted by the system; playback starts again only from
        // an explicit start.
        return START_NOT_STICKY;
    }

    private void playSong() {
        MediaItem song = PlayerConstants.SONGS_LIST.get(PlayerConstants.SONG_NUMBER);
        try {
            // reset returns the player to idle, so a new source can be set even while a song is
            // playing or still preparing.
            mp.reset();
            mp.setDataSource(song.getPath());
            mp.prepareAsync();
        } catch (IOException e) {
            Log.e("SongService", "cannot play " + song.getPath(), e);
        }
        PlayerConstants.SONG_PAUSED = false;
        newNotification();
    }

    private void newNotification() {
        MediaItem song = PlayerConstants.SONGS_LIST.get(PlayerConstants.SONG_NUMBER);
        Bitmap art = UtilFunctions.getAlbumart(this, song.getAlbumId());
        if (art == null) {
            art = UtilFunctions.getDefaultAlbumArt(this);
        }
        // The pause flag picks the second action: while paused it offers Play and sends the play
        // action, otherwise Pause; the tests find this button at index 1.
        boolean paused = PlayerConstants.SONG_PAUSED;
        Notification.Builder builder = new Notification.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setLargeIcon(art)
                .setSubText(PlayerConstants.notificationTitle)
                .setContentTitle(song.getTitle())
                .setContentText(song.getArtist())
                .setContentIntent(broadcast("com.milerex.img"))
                .setOngoing(true)
                .addAction(android.R.drawable.ic_media_previous, "Previous", broadcast("com.milerex.previous"))
                .addAction(paused ? android.R.drawable.ic_media_play : android.R.drawable.ic_media_pause,
                        paused ? "Play" : "Pause", broadcast(paused ? "com.milerex.play" : "com.milerex.pause"))
                .addAction(android.R.drawable.ic_media_next, "Next", broadcast("com.milerex.next"))
                .addAction(android.R.drawable.ic_menu_close_clear_cancel, "Close", broadcast("com.milerex.delete"));
        if (UtilFunctions.currentVersionSupportBigNotification()) {
            // The compact view shows the first three actions (Previous, Play/Pause and Next) and
            // leaves Close for the expanded view.
            builder.setStyle(new Notification.MediaStyle().setShowActionsInCompactView(0, 1, 2));
        }
        startForeground(NOTIFICATION_ID, builder.build());
    }

    private PendingIntent broadcast(String action) {
        Intent intent = new Intent(action).setClass(this, NotificationBroadcast.class);
        // All actions use request code 0 and differ only in their action string, which is still
        // enough to keep the PendingIntents distinct.
        return PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public void onDestroy() {
        if (audioManager != null) {
            audioManager.unregisterMediaButtonEventReceiver(mediaButtonReceiver);
        }
        mp.release();
        // With the handlers cleared, Controls calls do nothing once the service is gone.
        PlayerConstants.SONG_CHANGE_HANDLER = null;
        PlayerConstants.PLAY_PAUSE_HANDLER = null;
        stopForeground(STOP_FOREGROUND_REMOVE);
        super.onDestroy();
    }
}
