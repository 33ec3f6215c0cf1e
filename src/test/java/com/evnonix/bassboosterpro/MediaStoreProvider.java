/*
 * Serves song rows and album-art paths from two static collections that tests fill before launch.
 * Album URIs get a one-row cursor for a known album or an empty one; any other URI gets every
 * song, sorted by title.
 */
package com.evnonix.bassboosterpro;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the device's media store: the songs (title, id, artist, duration, album id) and the
 * album art paths that the service asks for.
 */
public class MediaStoreProvider extends ContentProvider {

    /**
     * Each row holds title, id, artist, duration and album id, in the cursor's column order.
     */
    static final List<Object[]> songs = new ArrayList<>();
    static final Map<Long, String> albumArt = new HashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        if (uri.getPath().contains("/albums")) {
            // The album id is the number after the first '=' of the selection, e.g. "album_id = 2"
            // gives 2; with no '=', indexOf gives -1 and the whole selection is parsed.
            long album = Long.parseLong(selection.substring(selection.indexOf('=') + 1).trim());
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Audio.Albums._ID, MediaStore.Audio.Albums.ALBUM_ART});
            if (albumArt.containsKey(album)) {
                cursor.addRow(new Object[]{album, albumArt.get(album)});
            }
            return cursor;
        }
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.ALBUM_ID});
        // Sorting by title makes the song order independent of insertion order.
        songs.stream().sorted((a, b) -> ((String) a[0]).compareTo((String) b[0])).forEach(cursor::addRow);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
