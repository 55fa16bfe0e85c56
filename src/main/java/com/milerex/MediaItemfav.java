package com.milerex;

/**
 * A song of the user's favourites.
 */
public class MediaItemfav extends MediaItem {
}
