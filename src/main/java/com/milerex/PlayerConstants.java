/*
 * Holds app-wide player and session state as public static fields that any class reads and writes
 * directly, with no synchronisation or lifecycle of its own. NotificationBroadcast reads
 * SONG_PAUSED to decide between pause and play. UtilFunctions sends userId and AppId in its
 * web-service requests.
 */
package com.milerex;

import android.os.Handler;

import java.util.ArrayList;

public class PlayerConstants {

    public static String AppLink = "https://play.google.com/store/apps/details?id=com.shemaroo.meditation";
    public static String shareSentance = "Meditation for Peace of Mind is the golden key to all the Mysteries of life.. Install & Enjoy...";
    public static String notificationTitle = "Meditation for Peace of Mind Powered by Northwind  ";

    public static String userId = "1";
    /**
     * Sent as appDevId in the recommendation, favourite and category requests; the favourite
     * request wraps it in quotes, the others send it bare.
     */
    public static String AppId = "25";
    public static String catID = null;
    public static String SongURL = null;
    public static String InApp_Id = " meditationmusic_21jan";
    public static String PROJECT_NUMBER = "YOUR_PROJECT_NUMBER";

    public static int servicecall = 1;
    //List of current songs
    public static ArrayList<MediaItem> SONGS_LIST = new ArrayList<>();
    /**
     * These lists are separate objects from the lists that the UtilFunctions fetch methods fill
     * and return.
     */
    public static ArrayList<MediaItem2> SONGS_LIST2 = new ArrayList<>();
    public static String songSelectedID = null;
    public static ArrayList<MediaItemfav> SONGS_LISTfav = new ArrayList<>();
    public static ArrayList<MediaItemRecent> SONGS_LISTRecent = new ArrayList<>();
    public static int SONG_NUMBER = 0;

    //Player Status variable
    public static boolean SONG_PAUSED = true;
    public static boolean SONG_CHANGED = false;
    public static int fav = 0;

    //webservice
    public static String webservice = null;

    //class
    public static String ringtoneclass = null;
    public static String currentclass = null;
    public static String whichLIST = null;
    public static String imagePath = null;

    public static String StAtUs = "free";

    public static String songName = null;
    public static String className = null;

    public static String offline = "no";
    public static String looping;
    //Handler to update UI timer, progress bar etc,.
    public static Handler SONG_CHANGE_HANDLER;
    /**
     * The handlers stay null until some code assigns them, so callers must check before posting to
     * them.
     */
    public static Handler PLAY_PAUSE_HANDLER;
    public static Handler PROGRESSBAR_HANDLER;

}
