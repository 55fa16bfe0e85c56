/*
 * Tests the UtilFunctions fetches against the WebServiceStub server and its songs.tsv data, and
 * also the helpers for finding a service, album art, durations and version checks. Each fetch test
 * empties a list and starts the fetch, then waits for the background work. It confirms that
 * nothing has arrived before the main looper runs, then idles the looper and compares the titles
 * and the addresses built from each id. startWebService and finishFetches are public so that the
 * activity tests can reuse the same server and the same wait.
 */
package com.milerex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Looper;

import com.shemaroo.meditation.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.net.BindException;
import java.net.URI;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubs.WebServiceStub;

@RunWith(RobolectricTestRunner.class)
public class UtilFunctionsTest {

    /**
     * Points PlayerConstants.webservice at the setting and starts the stand-in server there.
     */
    public static void startWebService() throws Exception {
        PlayerConstants.webservice = RuntimeEnvironment.getApplication().getString(R.string.webservice);
        try {
            // The port is parsed from the configured address, so the server listens exactly where
            // the fetches will connect.
            WebServiceStub.start(URI.create(PlayerConstants.webservice).getPort(), Path.of("stubs/songs.tsv"));
        } catch (BindException alreadyRunning) {
            // started by an earlier test class
        }
    }

    @Before
    public void setUp() throws Exception {
        startWebService();
    }

    /**
     * Waits until the fetches started before it have run in the background: execute() runs tasks
     * one at a time. Their songs reach the lists when the main looper runs next.
     */
    public static void finishFetches() throws Exception {
        // An empty task queued after the fetches can finish only once they have; get limits the
        // wait to 20 seconds and throws TimeoutException after that.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... nothing) {
                return null;
            }
        }.execute().get(20, TimeUnit.SECONDS);
    }

    /**
     * Runs a fetch into an empty list: the songs arrive with the titles, in order, and the fields
     * that the stand-in's data gives their ids.
     */
    private static void assertFetch(List<? extends MediaItem> list, Runnable fetch, String... titles) throws Exception {
        list.clear();
        fetch.run();
        finishFetches();
        // finishFetches waits only for the background part, so an empty list here shows that
        // results are posted to the main looper rather than added off the main thread.
        assertTrue("songs are added on the main thread only", list.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        List<String> shown = new ArrayList<>();
        for (MediaItem song : list) {
            shown.add(song.getTitle());
            String id = ReflectionHelpers.getField(song, "id");
            assertEquals("http://localhost:8089/songs/" + id + ".mp3", song.getPath());
            assertEquals(song.getPath(), ReflectionHelpers.getField(song, "downloadpath"));
            assertEquals("http://localhost:8089/ringtones/" + id + ".mp3", ReflectionHelpers.getField(song, "ringtonePath"));
            assertEquals("http://localhost:8089/pictures/" + id + ".png", ReflectionHelpers.getField(song, "imagpath"));
        }
        assertEquals(List.of(titles), shown);
    }

    @Test
    public void categoryFetchFillsListOfSongs() throws Exception {
        assertFetch(UtilFunctions.listOfSongs, () -> UtilFunctions.categorywiseSongs("1", "1"),
                "Morning Calm", "Still Water", "Breathing Space");
        assertEquals("Asha Rao", UtilFunctions.listOfSongs.get(0).getArtist());
    }

    @Test
    public void recommendationFetchFillsListOfSongs1() throws Exception {
        assertFetch(UtilFunctions.listOfSongs1, () -> UtilFunctions.categorywiseSongs2("1", "1"), "Evening Rest", "Deep Sleep");
    }

    @Test
    public void recentFetchFillsRecentList() throws Exception {
        // The expected order follows the user's recent id list in the data, not the order in which
        // the songs are listed.
        assertFetch(UtilFunctions.RecentLIst, () -> UtilFunctions.Recent("1", "1"), "Deep Sleep", "Morning Calm", "Breathing Space");
    }

    @Test
    public void favouriteFetchFillsFavList() throws Exception {
        assertFetch(UtilFunctions.favLIst, () -> UtilFunctions.fav("1", "1"), "Still Water", "Evening Rest");
    }

    @Test
    public void failedFetchLeavesTheListAsItWas() throws Exception {
        // A single marker item shows whether a failed fetch cleared or replaced the list.
        UtilFunctions.listOfSongs.clear();
        UtilFunctions.listOfSongs.add(new MediaItem());
        String address = PlayerConstants.webservice;
        try {
            // Nothing is expected to listen on port 1 on localhost, so the connection fails and so
            // does the fetch.
            PlayerConstants.webservice = "http://localhost:1/";
            UtilFunctions.categorywiseSongs("1", "1");
            finishFetches();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // Restored so that later tests in the same JVM still reach the server.
            PlayerConstants.webservice = address;
        }
        assertEquals(1, UtilFunctions.listOfSongs.size());
    }

    @Test
    public void isServiceRunningMatchesTheClassName() {
        Context context = RuntimeEnvironment.getApplication();
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(context, SongService.class);
        shadowOf(context.getSystemService(ActivityManager.class)).setServices(List.of(running));
        assertTrue(UtilFunctions.isServiceRunning(SongService.class.getName(), context));
        // A different class name must not match, so the check compares names instead of accepting
        // any running service.
        assertFalse(UtilFunctions.isServiceRunning(Controls.class.getName(), context));
    }

    @Test
    public void albumArtFallsBackToTheLauncherIcon() {
        Context context = RuntimeEnvironment.getApplication();
        // Id 11 has no album art here, so the lookup returns null, which is the case where
        // SongService falls back to the default art.
        assertNull(UtilFunctions.getAlbumart(context, 11L));
        Bitmap art = UtilFunctions.getDefaultAlbumArt(context);
        // 48 pixels is the expected width of the default bitmap made from the launcher icon.
        assertEquals(48, art.getWidth());
    }

    @Test
    public void durationAndVersionChecks() {
        // 3725000 ms is 1 h 2 min 5 s, shown as 1:02:05; 125000 ms is under an hour, so the hour
        // field is dropped and the minutes are padded, giving 02:05.
        assertEquals("1:02:05", UtilFunctions.getDuration(3725000));
        assertEquals("02:05", UtilFunctions.getDuration(125000));
        assertTrue(UtilFunctions.currentVersionSupportBigNotification());
        assertTrue(UtilFunctions.currentVersionSupportLockScreenControls());
    }
}
