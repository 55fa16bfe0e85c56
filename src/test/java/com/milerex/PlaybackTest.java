/*
 * Drives SongService and Controls together under Robolectric with three one-minute songs
 * registered with ShadowMediaPlayer. Before each test the service is created and started on song
 * A. Media-button broadcasts, notification actions and direct Controls calls then drive it.
 * assertState idles the main looper before it checks the player's source and playing state,
 * SONG_PAUSED, and the notification's title and second button.
 */
package com.milerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private ServiceController<SongService> service;

    /**
     * Three songs of a minute each, the first playing in SongService.
     */
    @Before
    public void startService() {
        PlayerConstants.SONGS_LIST = new ArrayList<>();
        for (String title : new String[]{"A", "B", "C"}) {
            MediaItem song = new MediaItem();
            song.setTitle(title);
            song.setArtist("by " + title);
            song.setPath("http://localhost/" + title + ".mp3");
            // The shadow player needs registered info for each source; the 60000 ms length is what
            // lets idling for 61 seconds reach the end of a song.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
            PlayerConstants.SONGS_LIST.add(song);
        }
        PlayerConstants.SONG_NUMBER = 0;
        service = Robolectric.buildService(SongService.class, new Intent(context, SongService.class)).create().startCommand(0, 1);
        assertPlaying("A");
    }

    private void assertPlaying(String title) {
        assertState(title, true);
    }

    private void assertState(String title, boolean playing) {
        // Handler messages and the prepared callback run only when the main looper is idled, so
        // the state is read only after every pending step has run.
        shadowOf(Looper.getMainLooper()).idle();
        // Reads the service's private player field by name, so renaming mp breaks this helper.
        MediaPlayer player = ReflectionHelpers.getField(service.get(), "mp");
        assertEquals(DataSource.toDataSource("http://localhost/" + title + ".mp3"), shadowOf(player).getDataSource());
        assertEquals(playing, player.isPlaying());
        assertEquals(!playing, PlayerConstants.SONG_PAUSED);
        assertEquals(title, notification().extras.getString(Notification.EXTRA_TITLE));
        // Index 1 is the Play/Pause action; its label names what a tap would do, the opposite of
        // the current state.
        assertEquals(playing ? "Pause" : "Play", notification().actions[1].title);
    }

    private Notification notification() {
        return shadowOf(service.get()).getLastForegroundNotification();
    }

    private void pressButton(int keyCode, int action) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).setClass(context, NotificationBroadcast.class)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(action, keyCode)));
    }

    @Test
    public void mediaButtonsControlPlayback() {
        pressButton(KeyEvent.KEYCODE_MEDIA_NEXT, KeyEvent.ACTION_DOWN);
        assertPlaying("B");
        pressButton(KeyEvent.KEYCODE_MEDIA_PREVIOUS, KeyEvent.ACTION_DOWN);
        assertPlaying("A");
        pressButton(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, KeyEvent.ACTION_DOWN);
        // The key release that follows the press must be ignored, so the song stays paused.
        pressButton(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, KeyEvent.ACTION_UP);
        assertState("A", false);
        // The headset hook is expected to toggle just as play/pause does, so A resumes.
        pressButton(KeyEvent.KEYCODE_HEADSETHOOK, KeyEvent.ACTION_DOWN);
        assertPlaying("A");
    }

    @Test
    public void notificationButtonsControlPlayback() throws Exception {
        Notification shown = notification();
        assertEquals(PlayerConstants.notificationTitle, shown.extras.getString(Notification.EXTRA_SUB_TEXT));
        assertEquals("by A", shown.extras.getString(Notification.EXTRA_TEXT));
        // The actions are ordered Previous, Play/Pause, Next and Close, so index 2 is Next.
        shown.actions[2].actionIntent.send();
        assertPlaying("B");
        notification().actions[1].actionIntent.send();
        assertState("B", false);
        notification().actions[1].actionIntent.send();
        assertPlaying("B");
        notification().actions[0].actionIntent.send();
        assertPlaying("A");

        // Close is expected to stop the service; destroying it afterwards must clear the handler
        // and remove the notification.
        notification().actions[3].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SongService.class.getName(), shadowOf(context).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        assertNull(PlayerConstants.SONG_CHANGE_HANDLER);
        assertNull(notification());
    }

    @Test
    public void songsWrapAroundAndFollowEachOther() {
        // Previous from index 0 wraps to the last song: (0 - 1 + 3) % 3 = 2, which is C.
        Controls.previousControl(context);
        assertPlaying("C");
        Controls.nextControl(context);
        assertPlaying("A");
        // Sixty-one seconds passes A's 60-second length, so completion moves playback on to B.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertPlaying("B");
    }

    @Test
    public void controlsDoNothingWithoutSongsOrService() {
        ArrayList<MediaItem> songs = PlayerConstants.SONGS_LIST;
        // With an empty list, next returns before the modulo, which would otherwise be a modulo by
        // zero, and SONG_NUMBER stays as it was.
        PlayerConstants.SONGS_LIST = new ArrayList<>();
        Controls.nextControl(context);
        PlayerConstants.SONGS_LIST = songs;
        // After destroy both handlers are null, so neither next nor play changes anything and
        // SONG_NUMBER stays 0.
        service.destroy();
        Controls.nextControl(context);
        Controls.playControl(context);
        assertEquals(0, PlayerConstants.SONG_NUMBER);
    }
}
