/*
 * Stores one play count and last-played time per MediaStore song id in SQLite, through one shared
 * instance. songPlayed adds a play, getMostPlayed reads ids by count then recency, and remove
 * drops a row, which TopPlayedSongs does for ids that are gone from the media store.
 */
package com.bellarel.bestplayermusic.service.queue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Play counts per MediaStore song id, read most played first (the "most played" list).
 */
public class PlayCountStore extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "song_play_count.db";
    private static final int VERSION = 1;
    private static final String TABLE_NAME = "song_play_count";
    private static final String SONG_ID = "song_id";
    private static final String PLAY_COUNT = "play_count";
    private static final String LAST_PLAYED = "last_played";

    private static PlayCountStore instance;

    private PlayCountStore(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
    }

    public static synchronized PlayCountStore getInstance(Context context) {
        if (instance == null) {
            // The application context keeps the shared helper from holding on to the caller's
            // activity.
            instance = new PlayCountStore(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" + SONG_ID + " INTEGER PRIMARY KEY, "
                + PLAY_COUNT + " INTEGER NOT NULL, " + LAST_PLAYED + " INTEGER NOT NULL);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table, so all stored counts are lost.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    /**
     * Counts one play of the song with this MediaStore id.
     */
    public synchronized void songPlayed(long songId) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // Update then insert-or-ignore in one transaction: a known id goes from, say, 4 to 5
            // and the insert hits the primary key, while an unseen id matches no row, so the
            // insert writes count 1.
            db.execSQL("UPDATE " + TABLE_NAME + " SET " + PLAY_COUNT + " = " + PLAY_COUNT + " + 1, "
                    + LAST_PLAYED + " = ? WHERE " + SONG_ID + " = ?",
                    new Object[]{System.currentTimeMillis(), songId});
            ContentValues values = new ContentValues(3);
            values.put(SONG_ID, songId);
            values.put(PLAY_COUNT, 1);
            values.put(LAST_PLAYED, System.currentTimeMillis());
            db.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_IGNORE);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public Cursor getMostPlayed(int limit) {
        // Only song_id is returned, highest count first, with ties going to the latest play; the
        // caller closes the cursor.
        return getReadableDatabase().query(TABLE_NAME, new String[]{SONG_ID}, null, null, null, null,
                PLAY_COUNT + " DESC, " + LAST_PLAYED + " DESC", String.valueOf(limit));
    }

    /**
     * Synchronized like songPlayed, so a delete never runs in the middle of its update and insert.
     */
    public synchronized void remove(long songId) {
        getWritableDatabase().delete(TABLE_NAME, SONG_ID + " = ?", new String[]{String.valueOf(songId)});
    }
}
