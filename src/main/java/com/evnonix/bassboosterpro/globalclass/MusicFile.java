package com.evnonix.bassboosterpro.globalclass;

import android.content.ContentUris;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * The song chosen to play: its media store id, title, artist and cover, shared by the activity,
 * the HOME page and the service.
 */
public class MusicFile {

    public static long id;
    public static String song_name, artist_name;
    public static Bitmap bmp;

    private final long audioId;

    public MusicFile(long id) {
        this.audioId = id;
    }

    /** The media store URI of this audio id. */
    public Uri getUri() {
        return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, audioId);
    }
}
