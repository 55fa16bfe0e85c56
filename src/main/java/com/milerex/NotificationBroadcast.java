/*
 * Receives media-button and notification-action broadcasts and turns each into a player command.
 * Hardware key presses are mapped by key code to the Controls previous, play, pause and next
 * calls. Play or pause is chosen from the shared PlayerConstants.SONG_PAUSED flag. Custom
 * com.milerex.* actions from notification buttons call the same controls directly, open
 * MainActivity, or stop SongService.
 */
package com.milerex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;

import com.shemaroo.meditation.activity.MainActivity;

public class NotificationBroadcast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON)) {

            // The key event travels as an extra, and the cast assumes the sender put a KeyEvent
            // under EXTRA_KEY_EVENT.
            KeyEvent keyEvent = (KeyEvent) intent.getExtras().get(Intent.EXTRA_KEY_EVENT);

            // Only the press is acted on and the matching ACTION_UP is ignored, so one button
            // press runs one command instead of two.
            if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {

                // get key code
                switch (keyEvent.getKeyCode()) {
                    case KeyEvent.KEYCODE_MEDIA_PREVIOUS: {
                        Log.d("TAG", "TAG: KEYCODE_MEDIA_PREVIOUS");
                        Controls.previousControl(context);
                        break;

                    }
                    case KeyEvent.KEYCODE_HEADSETHOOK:
                    // The headset hook button shares this toggle: when SONG_PAUSED is false the
                    // player is paused, otherwise play resumes.
                    case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                        // toggle state
                        if (!PlayerConstants.SONG_PAUSED)
                            Controls.pauseControl(context);
                        else
                            Controls.playControl(context);
                        break;
                    case KeyEvent.KEYCODE_MEDIA_NEXT: {

                        Log.d("TAG", "TAG: KEYCODE_MEDIA_NEXT");

                        Controls.nextControl(context);
                        break;
                    }
                }
            }
        } else if (intent.getAction().equals("com.milerex.play")) {
            Controls.playControl(context);
        } else if (intent.getAction().equals("com.milerex.img")) {
            Intent in = new Intent(context, MainActivity.class);
            // A receiver's context is not an activity, so the new-task flag is required for
            // startActivity to launch from it.
            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(in);
        } else if (intent.getAction().equals("com.milerex.pause")) {
            Controls.pauseControl(context);
        } else if (intent.getAction().equals("com.milerex.next")) {
            Controls.nextControl(context);
        } else if (intent.getAction().equals("com.milerex.delete")) {
            Intent i = new Intent(context, SongService.class);
            context.stopService(i);
        } else if (intent.getAction().equals("com.milerex.previous")) {
            Controls.previousControl(context);
        }
    }

    /**
     * Returns the fully qualified class name, com.milerex.NotificationBroadcast.
     */
    public String ComponentName() {
        return this.getClass().getName();
    }
}
