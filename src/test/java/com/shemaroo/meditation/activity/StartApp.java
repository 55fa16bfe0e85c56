/*
 * Runs the app once from start to finish and prints what a user would see: the fetched song
 * titles, then the notification's title, artist and subtext, and the action each button
 * broadcasts. Robolectric only records started services and does not run them, so playback begins
 * by building SongService from the intent the tap recorded.
 */
package com.shemaroo.meditation.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.milerex.MediaItem;
import com.milerex.PlayerConstants;
import com.milerex.SongService;
import com.milerex.UtilFunctionsTest;
import com.shemaroo.meditation.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

/**
 * Starts the app under Robolectric, its host here, as the README says: the host launches
 * MainActivity, a user taps the first song, and the host creates the SongService that the tap
 * started. Needs the web service (stubs/WebServiceStub.java) running. Not part of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        ListView songs = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.songs);
        UtilFunctionsTest.finishFetches();
        // Lets the fetch's results arrive and the 500 ms refresh redraw the list before the list
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("Songs on screen:");
        for (int i = 0; i < songs.getAdapter().getCount(); i++) {
            // getItem returns the MediaItem, so the printed text is its title, through toString.
            System.out.println("  " + songs.getAdapter().getItem(i));
        }

        shadowOf(songs).performItemClick(0);
        Intent started = shadowOf(context).getNextStartedService();
        // Registered after the tap but before the service is built, because the shadow player
        // needs info for whichever source SONG_NUMBER picks.
        for (MediaItem song : PlayerConstants.SONGS_LIST) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        SongService service = Robolectric.buildService(SongService.class, started).create().startCommand(0, 1).get();
        shadowOf(Looper.getMainLooper()).idle();
        Notification playing = shadowOf(service).getLastForegroundNotification();
        System.out.println("Now playing: " + playing.extras.getString(Notification.EXTRA_TITLE) + " - "
                + playing.extras.getString(Notification.EXTRA_TEXT) + " (" + playing.extras.getString(Notification.EXTRA_SUB_TEXT) + ")");
        for (Notification.Action action : playing.actions) {
            // Each PendingIntent's saved intent shows its action string, for example
            // com.milerex.next for Next.
            System.out.println("  [" + action.title + "] sends " + shadowOf(action.actionIntent).getSavedIntent().getAction());
        }
    }
}
