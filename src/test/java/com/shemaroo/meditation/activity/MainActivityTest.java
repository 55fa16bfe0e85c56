/*
 * Tests MainActivity against the WebServiceStub server: the list it shows after the category
 * fetch, the tap that selects a song and starts playback, and the notification picture action that
 * brings the activity back.
 */
package com.shemaroo.meditation.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.milerex.NotificationBroadcast;
import com.milerex.PlayerConstants;
import com.milerex.SongService;
import com.milerex.UtilFunctions;
import com.milerex.UtilFunctionsTest;
import com.shemaroo.meditation.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void showsTheCategorysSongsAndPlaysTheOneTapped() throws Exception {
        UtilFunctionsTest.startWebService();
        // Clearing catID and the list makes onCreate fetch again instead of reusing a list left
        // behind by another test.
        PlayerConstants.catID = null;
        UtilFunctions.listOfSongs.clear();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        UtilFunctionsTest.finishFetches();
        // One second covers at least one adapter refresh, which runs every 500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        ListView songs = activity.findViewById(R.id.songs);
        assertEquals(3, songs.getAdapter().getCount());
        assertEquals("Still Water", ((TextView) songs.getAdapter().getView(1, null, songs)).getText().toString());
        shadowOf(songs).performItemClick(1);
        assertEquals(1, PlayerConstants.SONG_NUMBER);
        // A second activity, with catID now set, must reuse the list rather than fetch again, so
        // after waiting for fetches the size is still 3.
        Robolectric.buildActivity(MainActivity.class).setup();
        UtilFunctionsTest.finishFetches();
        assertEquals(3, PlayerConstants.SONGS_LIST.size());
        // The service was not running, so the tap started it instead of messaging the handler.
        assertEquals(SongService.class.getName(), shadowOf(context).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void notificationPictureOpensMainActivityInANewTask() {
        context.sendBroadcast(new Intent("com.milerex.img").setClass(context, NotificationBroadcast.class));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(context).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // A broadcast receiver has no task of its own, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK, and exactly that flag.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags());
    }
}
