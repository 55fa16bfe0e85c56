/*
 * Shows SONGS_LIST in a ListView and plays the row that is tapped. The first creation reads the
 * category id from resources and stores the category fetch's list as SONGS_LIST; later creations
 * reuse that list. A tap stores the row index in SONG_NUMBER, then either starts SongService,
 * which plays that index, or, if the service is already running, asks it through
 * SONG_CHANGE_HANDLER to switch.
 */
package com.shemaroo.meditation.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.milerex.MediaItem;
import com.milerex.PlayerConstants;
import com.milerex.SongService;
import com.milerex.UtilFunctions;
import com.shemaroo.meditation.R;

/**
 * The start: lists the songs of the category that R.string.catID names, and plays the one tapped.
 */
public class MainActivity extends Activity {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ArrayAdapter<MediaItem> adapter;

    // The fetch fills SONGS_LIST when it is done, with no callback, so the list is shown
    // again twice a second while the screen is open.
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            adapter.notifyDataSetChanged();
            handler.postDelayed(this, 500);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        PlayerConstants.webservice = getString(R.string.webservice);
        // catID also serves as a once-only flag, so reopening the screen neither refetches nor
        // replaces the list the service plays from.
        if (PlayerConstants.catID == null) {
            PlayerConstants.catID = getString(R.string.catID);
            PlayerConstants.SONGS_LIST = UtilFunctions.categorywiseSongs(PlayerConstants.catID, PlayerConstants.userId);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 0);
        }

        ListView songs = findViewById(R.id.songs);
        // The adapter wraps SONGS_LIST itself, so songs the fetch adds later appear at the next
        // refresh.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, PlayerConstants.SONGS_LIST);
        songs.setAdapter(adapter);
        songs.setOnItemClickListener((parent, view, position, id) -> {
            PlayerConstants.SONG_NUMBER = position;
            if (!UtilFunctions.isServiceRunning(SongService.class.getName(), getApplicationContext())) {
                startService(new Intent(getApplicationContext(), SongService.class));
            } else {
                PlayerConstants.SONG_CHANGE_HANDLER.sendEmptyMessage(0);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        handler.post(refresh);
    }

    @Override
    protected void onPause() {
        // Stops the refresh loop while the screen is not visible; onResume restarts it.
        handler.removeCallbacks(refresh);
        super.onPause();
    }
}
