package com.milerex;

/**
 * A song of the user's recent history.
 */
public class MediaItemRecent extends MediaItem {
}
