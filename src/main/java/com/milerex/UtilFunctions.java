/*
 * Fetches song lists from a web service and offers small media helpers. Each of the four fetch
 * methods starts an AsyncTask that builds a request string, calls webservice.invoke on a
 * background thread, and parses the Result array into item objects. In onPostExecute on the main
 * thread it appends them to one of four static lists, which the method has already returned to its
 * caller. Callers therefore get a shared list that may still be empty and grows later. The
 * remaining methods read album art, format durations, check whether a service is running and test
 * the SDK level.
 */
package com.milerex;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.ParcelFileDescriptor;

import com.shemaroo.meditation.R;
import com.shemaroo.meditation.webservice;

import java.io.FileDescriptor;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UtilFunctions {

    static String LOG_CLASS = "UtilFunctions";
    /**
     * Each fetch method returns one of these same list objects on every call, so all callers share
     * it and see later additions.
     */
    public static ArrayList<MediaItem2> listOfSongs1 = new ArrayList<>();
    public static ArrayList<MediaItemRecent> RecentLIst = new ArrayList<>();
    public static ArrayList<MediaItemfav> favLIst = new ArrayList<>();
    public static ArrayList<MediaItem> listOfSongs = new ArrayList<>();

    /**
     * Returns true when a running service's class name equals serviceClassName exactly, so the
     * fully qualified name must be passed; returns false when none match or the list is empty.
     */
    public static boolean isServiceRunning(String serviceClassName, Context c) {
        boolean running = false;
        ActivityManager manager = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service with no cap on the count; on newer
        // platform versions the system limits this list to the caller's own services.
        List<RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);

        for (RunningServiceInfo runningServiceInfo : services) {

            if (serviceClassName.equals(runningServiceInfo.service.getClassName())) {
                running = true;
                break;
            }
        }

        return running;
    }

    /**
     * Starts the recommendation fetch and returns listOfSongs1 at once. Items are added later on
     * the main thread. The list is never cleared, so each call appends to what earlier calls
     * added. catId is not used.
     */
    public static ArrayList<MediaItem2> categorywiseSongs2(String catId, final String userid) {
        // The Bitmap result type is unused: doInBackground always returns null and onPostExecute
        // ignores its argument.
        AsyncTask<String, Void, Bitmap> fetchTask = new AsyncTask<String, Void, Bitmap>() {
            private String serachresult;
            private String setFlage;
            // Items are collected here off the main thread and added to the shared list only in
            // onPostExecute, so the shared list is touched only on the main thread.
            private ArrayList<MediaItem2> found = new ArrayList<>();

            @Override
            protected void onPreExecute() {

            }

            @Override
            protected Bitmap doInBackground(String... url) {


                try {


                    // The request is built by string concatenation with unquoted keys; with AppId
                    // 25 and userid 7 it starts as {appDevId:25,userId:7,bitRate:.
                    String jsonformatorder = "{appDevId:" + PlayerConstants.AppId + ",userId:" + userid + ",bitRate:" + setFlage + "}";

                    serachresult = webservice.invoke(jsonformatorder, "wsAppRecommendationList", "json");

                } catch (Exception localExc) {
                }
                // If invoke threw, serachresult is still null and the toString call below throws
                // inside this try, so found stays empty and nothing is appended.
                Bitmap bitmap = null;
                try {

                    JSONObject nextValue = new JSONObject(serachresult.toString());
                    JSONArray dataArray = nextValue.getJSONArray("Result");
                    // A missing key in any entry makes getString throw, which ends the loop;
                    // entries parsed before it stay in found and are still appended, and later
                    // ones are dropped.
                    for (int i = 0; i < dataArray.length(); i++) {
                        MediaItem2 songData2 = new MediaItem2();


                        JSONObject c = dataArray.getJSONObject(i);

                        String title = c.getString("songName");

                        String id = c.getString("songId");

                        String ringtonePath = c.getString("ringtonePath");


                        String downloadpath = c.getString("songPath");
                        String artist = c.getString("artistName");

                        // Album, duration and album id are fixed values, not read from the
                        // response, so every item gets 5666 as its duration and 11 as its album
                        // id.
                        String album = "northwind";
                        long duration = 5666;
                        // songPath fills both the download path and the playback path, and
                        // artistName fills both artist and composer.
                        String data = c.getString("songPath");
                        long albumId = 11;
                        String composer = c.getString("artistName");

                        String imagpath = c.getString("picturePath");

                        songData2.setid(id);
                        songData2.setRingtonePath(ringtonePath);
                        songData2.setDownloadpath(downloadpath);
                        songData2.setTitle(title);
                        songData2.setAlbum(album);
                        songData2.setArtist(artist);
                        songData2.setDuration(duration);
                        songData2.setPath(data);
                        songData2.setAlbumId(albumId);
                        songData2.setComposer(composer);

                        songData2.setImagpath(imagpath);
                        // Gathered here; onPostExecute adds them on the main thread to the list
                        // the caller already holds.
                        found.add(songData2);


                    }


                } catch (Exception e) {
                }

                return bitmap;

            }

            @Override
            protected void onPostExecute(Bitmap msg1) {
                // onPostExecute runs on the main thread after doInBackground, so this append
                // happens after categorywiseSongs2 has already returned the list.
                listOfSongs1.addAll(found);
            }

        };

        // The three nulls are passed as the unused url varargs, and execute must be called from
        // the main thread.
        fetchTask.execute(null, null, null);

        return listOfSongs1;
    }


    /**
     * Fetches recent history into RecentLIst with the same return-now, fill-later and never-clear
     * behaviour. catId is not used.
     */
    public static ArrayList<MediaItemRecent> Recent(String catId, final String userid) {
        AsyncTask<String, Void, Bitmap> fetchTask = new AsyncTask<String, Void, Bitmap>() {
            private String serachresult;
            private String setFlage;
            private ArrayList<MediaItemRecent> found = new ArrayList<>();

            @Override
            protected void onPreExecute() {

            }

            @Override
            protected Bitmap doInBackground(String... url) {


                try {


                    // Unlike the recommendation request, this one sends no appDevId, only the user
                    // id and bit rate.
                    String jsonformatorder = "{userId:" + userid + ",bitRate:" + setFlage + "}";

                    serachresult = webservice.invoke(jsonformatorder, "wsUserRecentHistory", "json");

                } catch (Exception localExc) {
                }
                Bitmap bitmap = null;
                try {

                    // Failure handling matches categorywiseSongs2: a failed call or a bad response
                    // leaves found empty, and a bad entry stops parsing at that entry.
                    JSONObject nextValue = new JSONObject(serachresult.toString());
                    JSONArray dataArray = nextValue.getJSONArray("Result");
                    for (int i = 0; i < dataArray.length(); i++) {
                        MediaItemRecent songData2 = new MediaItemRecent();


                        JSONObject c = dataArray.getJSONObject(i);

                        String title = c.getString("songName");

                        String id = c.getString("songId");

                        String ringtonePath = c.getString("ringtonePath");


                        String downloadpath = c.getString("songPath");
                        String artist = c.getString("artistName");

                        String album = "northwind";
                        long duration = 5666;
                        String data = c.getString("songPath");
                        long albumId = 11;
                        String composer = c.getString("artistName");

                        String imagpath = c.getString("picturePath");

                        songData2.setid(id);
                        songData2.setRingtonePath(ringtonePath);
                        songData2.setDownloadpath(downloadpath);
                        songData2.setTitle(title);
                        songData2.setAlbum(album);
                        songData2.setArtist(artist);
                        songData2.setDuration(duration);
                        songData2.setPath(data);
                        songData2.setAlbumId(albumId);
                        songData2.setComposer(composer);

                        songData2.setImagpath(imagpath);
                        found.add(songData2);


                    }


                } catch (Exception e) {
                }

                return bitmap;

            }

            @Override
            protected void onPostExecute(Bitmap msg1) {
                // Appends on the main thread, after Recent has already returned the list.
                RecentLIst.addAll(found);
            }

        };

        fetchTask.execute(null, null, null);

        return RecentLIst;
    }


    /**
     * Fetches favourites into favLIst with the same return-now, fill-later and never-clear
     * behaviour. catId is not used.
     */
    public static ArrayList<MediaItemfav> fav(String catId, final String userid) {
        AsyncTask<String, Void, Bitmap> fetchTask = new AsyncTask<String, Void, Bitmap>() {
            private String serachresult;
            private String setFlage;
            private ArrayList<MediaItemfav> found = new ArrayList<>();

            @Override
            protected void onPreExecute() {

            }

            @Override
            protected Bitmap doInBackground(String... url) {


                try {


                    // Here appDevId is quoted and bitRate is the literal 0, giving for example
                    // {appDevId:"25",userId:7,bitRate:0}.
                    String jsonformatorder = "{appDevId:\"" + PlayerConstants.AppId + "\",userId:" + userid + ",bitRate:0}";

                    serachresult = webservice.invoke(jsonformatorder, "wsUserFavouriteList", "json");

                } catch (Exception localExc) {
                }
                Bitmap bitmap = null;
                try {

                    JSONObject nextValue = new JSONObject(serachresult.toString());
                    JSONArray dataArray = nextValue.getJSONArray("Result");
                    for (int i = 0; i < dataArray.length(); i++) {
                        MediaItemfav songData2 = new MediaItemfav();


                        JSONObject c = dataArray.getJSONObject(i);

                        String title = c.getString("songName");

                        String id = c.getString("songId");

                        String ringtonePath = c.getString("ringtonePath");


                        String downloadpath = c.getString("songPath");
                        String artist = c.getString("artistName");

                        String album = "northwind";
                        long duration = 5666;
                        String data = c.getString("songPath");
                        long albumId = 11;
                        String composer = c.getString("artistName");

                        String imagpath = c.getString("picturePath");

                        songData2.setid(id);
                        songData2.setRingtonePath(ringtonePath);
                        songData2.setDownloadpath(downloadpath);
                        songData2.setTitle(title);
                        songData2.setAlbum(album);
                        songData2.setArtist(artist);
                        songData2.setDuration(duration);
                        songData2.setPath(data);
                        songData2.setAlbumId(albumId);
                        songData2.setComposer(composer);

                        songData2.setImagpath(imagpath);
                        found.add(songData2);


                    }


                } catch (Exception e) {
                }

                return bitmap;

            }

            @Override
            protected void onPostExecute(Bitmap msg1) {
                // Runs on the main thread once parsing ends; a failed fetch appends nothing and
                // leaves favLIst as it was.
                favLIst.addAll(found);
            }

        };

        fetchTask.execute(null, null, null);

        return favLIst;
    }

    /**
     * Fetches the songs of one category into listOfSongs, which is returned at once and filled
     * later on the main thread, like the methods above; the list is never cleared between calls.
     * The userid parameter is not used, and the request takes PlayerConstants.userId instead.
     */
    public static ArrayList<MediaItem> categorywiseSongs(final String catId, final String userid) {
        AsyncTask<String, Void, Bitmap> fetchTask = new AsyncTask<String, Void, Bitmap>() {
            private String serachresult;
            private String setFlage;
            private ArrayList<MediaItem> found = new ArrayList<>();

            @Override
            protected void onPreExecute() {
            }

            @Override
            protected Bitmap doInBackground(String... url) {
                try {
                    // catId is placed unquoted as categoryId, so with catId 3 the request begins
                    // {categoryId:3,bitRate:.
                    String jsonformatorder = "{categoryId:" + catId + ",bitRate:" + setFlage + ",userId:" + PlayerConstants.userId + ",appDevId:" + PlayerConstants.AppId + "}";

                    serachresult = webservice.invoke(jsonformatorder, "wsAppCategoryWiseSongListNew", "json");

                } catch (Exception localExc) {
                }
                Bitmap bitmap = null;
                try {
                    JSONObject nextValue = new JSONObject(serachresult.toString());
                    JSONArray dataArray = nextValue.getJSONArray("Result");
                    for (int i = 0; i < dataArray.length(); i++) {
                        MediaItem songData = new MediaItem();
                        JSONObject c = dataArray.getJSONObject(i);
                        String title = c.getString("songName");
                        String id = c.getString("songId");
                        String ringtonePath = c.getString("ringtonePath");


                        String downloadpath = c.getString("songPath");
                        String artist = c.getString("artistName");

                        String album = "northwind";
                        long duration = 5666;
                        String data = c.getString("songPath");
                        long albumId = 11;
                        String composer = c.getString("artistName");

                        String imagpath = c.getString("picturePath");

                        songData.setid(id);
                        songData.setRingtonePath(ringtonePath);
                        songData.setDownloadpath(downloadpath);
                        songData.setTitle(title);
                        songData.setAlbum(album);
                        songData.setArtist(artist);
                        songData.setDuration(duration);
                        songData.setPath(data);
                        songData.setAlbumId(albumId);
                        songData.setComposer(composer);

                        songData.setImagpath(imagpath);
                        found.add(songData);


                    }


                } catch (Exception e) {
                }

                return bitmap;

            }

            @Override
            protected void onPostExecute(Bitmap msg1) {
                // Appends this category's songs after the songs from any earlier calls, so songs
                // from different categories can mix in listOfSongs.
                listOfSongs.addAll(found);
            }

        };

        fetchTask.execute(null, null, null);

        return listOfSongs;
    }

    /**
     * Reads the artwork for an album from the media store's album-art URI and decodes it. Returns
     * null when no descriptor is opened, when decoding fails, or when any Exception or Error is
     * thrown, including a null album_id failing to unbox.
     */
    public static Bitmap getAlbumart(Context context, Long album_id) {
        Bitmap bm = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            final Uri sArtworkUri = Uri
                    .parse("content://media/external/audio/albumart");

            Uri uri = ContentUris.withAppendedId(sArtworkUri, album_id);

            ParcelFileDescriptor pfd = context.getContentResolver()
                    .openFileDescriptor(uri, "r");

            if (pfd != null) {
                FileDescriptor fd = pfd.getFileDescriptor();
                bm = BitmapFactory.decodeFileDescriptor(fd, null, options);
                // Closed after decoding, since the bitmap is decoded from this open descriptor.
                pfd.close();
            }
        } catch (Error ee) {
        } catch (Exception e) {
        }
        return bm;

    }

    /**
     * Decodes the launcher icon as fallback artwork; any Exception or Error, such as running out
     * of memory, yields null.
     */
    public static Bitmap getDefaultAlbumArt(Context context) {
        Bitmap bm = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            bm = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.ic_launcher, options);
        } catch (Error ee) {
        } catch (Exception e) {
        }
        return bm;
    }

    /**
     * Formats milliseconds as mm:ss, or h:mm:ss when at least one hour is present; hours are not
     * padded or wrapped. For 3725000 ms, sec is 3725 mod 60 = 5, min is 62 mod 60 = 2 and hour is
     * 1, giving 1:02:05. For 125000 ms, hour is 0, giving 02:05.
     */
    public static String getDuration(long milliseconds) {

        long sec = (milliseconds / 1000) % 60;
        long min = (milliseconds / (60 * 1000)) % 60;
        long hour = milliseconds / (60 * 60 * 1000);

        // Values under ten get a leading zero, so 5 seconds prints as 05.
        String s = (sec < 10) ? "0" + sec : "" + sec;
        String m = (min < 10) ? "0" + min : "" + min;
        String h = "" + hour;

        String time = "";
        if (hour > 0) {
            time = h + ":" + m + ":" + s;
        } else {
            time = m + ":" + s;
        }
        return time;
    }

    /**
     * True on API 16 (Jelly Bean) and later, where expanded notification layouts are available.
     */
    public static boolean currentVersionSupportBigNotification() {
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN) {
            return true;
        }
        return false;
    }

    /**
     * True on API 14 (Ice Cream Sandwich) and later, the level that added remote control clients
     * for lock-screen controls.
     */
    public static boolean currentVersionSupportLockScreenControls() {
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return true;
        }
        return false;
    }
}
