/*
 * Stores equalizer presets in a SQLite table with one row per preset: ten integer bar values and a
 * name that cannot be null. DatabaseHelper creates the table the first time the database is
 * opened. open must be called before any insert or query, because it sets db.
 */
package com.evnonix.bassboosterpro.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The stored equalizer presets. A row holds the ten bars' progress and the preset's name: column 0
 * is the row id, 1 to 10 the bars, 11 the name.
 */
public class DBAdapter {

    private static final String DATABASE_NAME = "presets.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE = "presets";
    private static final String KEY_ROWID = "_id";
    private static final String KEY_NAME = "name";
    /**
     * Ordered so that a column's index in a cursor matches its index here; insertPreset relies on
     * bar k sitting at index k.
     */
    private static final String[] COLUMNS = {KEY_ROWID, "bar1", "bar2", "bar3", "bar4", "bar5",
            "bar6", "bar7", "bar8", "bar9", "bar10", KEY_NAME};

    private final DatabaseHelper mHelper;
    private SQLiteDatabase db;

    public DBAdapter(Context context) {
        mHelper = new DatabaseHelper(context);
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs only when the database file does not exist yet.
            db.execSQL("CREATE TABLE " + TABLE + " (" + KEY_ROWID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " bar1 INTEGER, bar2 INTEGER, bar3 INTEGER, bar4 INTEGER, bar5 INTEGER, bar6 INTEGER,"
                    + " bar7 INTEGER, bar8 INTEGER, bar9 INTEGER, bar10 INTEGER, " + KEY_NAME + " TEXT NOT NULL)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    public DBAdapter open() {
        db = mHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        mHelper.close();
    }

    public long insertPreset(String name, int bar1, int bar2, int bar3, int bar4, int bar5, int bar6,
                             int bar7, int bar8, int bar9, int bar10) {
        int[] bars = {bar1, bar2, bar3, bar4, bar5, bar6, bar7, bar8, bar9, bar10};
        ContentValues values = new ContentValues();
        for (int k = 0; k < bars.length; k++) {
            // For example, bar1 goes to COLUMNS[1], "bar1", and bar10 goes to COLUMNS[10].
            values.put(COLUMNS[k + 1], bars[k]);
        }
        values.put(KEY_NAME, name);
        // Returns the new row id, or -1 when the insert fails, for instance with a null name
        // against the NOT NULL column.
        return db.insert(TABLE, null, values);
    }

    public Cursor getAllPresets() {
        // Every row, with its columns in COLUMNS order; the caller must close the cursor.
        return db.query(TABLE, COLUMNS, null, null, null, null, null);
    }

    /** The cursor is already on the row, or on none when there is no such row. */
    public Cursor getPreset(long rowId) {
        // The row id is bound as a selection argument instead of being pasted into the SQL.
        Cursor cursor = db.query(TABLE, COLUMNS, KEY_ROWID + "=?", new String[]{String.valueOf(rowId)},
                null, null, null);
        cursor.moveToFirst();
        return cursor;
    }
}
