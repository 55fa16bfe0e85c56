/*
 * Holds one song's fields as plain private values, set one by one through setters. Only the title,
 * artist, path and album id can be read back, and toString hands the title to anything that turns
 * an item into text, such as the ArrayAdapter rows in MainActivity.
 */
package com.milerex;

/**
 * One song of a list that the web service sends, as UtilFunctions fills it in.
 */
public class MediaItem {
    private String id;
    private String ringtonePath;
    private String downloadpath;
    private String title;
    private String album;
    private String artist;
    private long duration;
    /**
     * The address SongService passes to MediaPlayer.setDataSource; the tests expect it to be built
     * from the song id.
     */
    private String path;
    /**
     * SongService uses it to look up the notification's album art; an item whose id was never set
     * keeps 0.
     */
    private long albumId;
    private String composer;
    private String imagpath;

    public void setid(String id) {
        this.id = id;
    }

    public void setRingtonePath(String ringtonePath) {
        this.ringtonePath = ringtonePath;
    }

    public void setDownloadpath(String downloadpath) {
        this.downloadpath = downloadpath;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public void setComposer(String composer) {
        this.composer = composer;
    }

    public void setImagpath(String imagpath) {
        this.imagpath = imagpath;
    }

    /**
     * The title, as the song lists show it.
     */
    @Override
    public String toString() {
        return title;
    }
}
