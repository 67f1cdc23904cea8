/*
 * Persists the playback queue in two SQLite tables with the same schema: one for the current order
 * and one for the original order, one row per song. saveQueues rewrites each table by deleting all
 * its rows and then inserting the songs in batched transactions. getPlayingQueue and
 * getOriginalPlayingQueue read a whole table back and turn it into Song objects through
 * MediaStoreHelper. Any change to the schema version, up or down, drops both tables and recreates
 * them empty, so saved queues are lost. getInstance hands out one shared helper built on the
 * application context.
 */
package com.bellarel.bestplayermusic.service.queue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bellarel.bestplayermusic.object.playeritem.Song;
import com.bellarel.bestplayermusic.service.cursor.MediaStoreHelper;

import java.util.ArrayList;

public class QueueDatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "music_playback_state.db";
    /**
     * Changing this number makes onUpgrade or onDowngrade run on the next open, and both of them
     * wipe the stored queues.
     */
    private static final int VERSION = 3;
    private static final String PLAYING_QUEUE_TABLE_NAME = "playing_queue";
    private static final String ORIGINAL_PLAYING_QUEUE_TABLE_NAME = "original_playing_queue";
    /**
     * Parsed to an int on each batch. For example, 45 songs give batches starting at 0, 20 and 40,
     * with sizes 20, 20 and 5, which means three insert transactions.
     */
    private static final String BATCH_ROW_LIMIT = "20";

    /**
     * Set lazily by getInstance and guarded by the class lock. The public constructor can still
     * create further helpers on the same database file.
     */
    private static QueueDatabaseHelper instance;

    public QueueDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db, PLAYING_QUEUE_TABLE_NAME);
        createTable(db, ORIGINAL_PLAYING_QUEUE_TABLE_NAME);
    }

    /**
     * The columns take MediaStore audio names, so a query on this table gives the column names of
     * a MediaStore audio cursor, which loadQueue passes to MediaStoreHelper.toSongList. There is
     * no key or unique constraint, so a song queued twice is stored as two rows.
     */
    private void createTable(SQLiteDatabase db, String tableName) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + tableName +
                "(" + android.provider.MediaStore.Audio.AudioColumns._ID + " INT NOT NULL," +
                android.provider.MediaStore.Audio.AudioColumns.TITLE + " STRING NOT NULL," +
                android.provider.MediaStore.Audio.AudioColumns.TRACK + " INT NOT NULL," +
                android.provider.MediaStore.Audio.AudioColumns.YEAR + " INT NOT NULL," +
                android.provider.MediaStore.Audio.AudioColumns.DURATION + " LONG NOT NULL," +
                android.provider.MediaStore.Audio.AudioColumns.DATA + " STRING NOT NULL," +
                android.provider.MediaStore.Audio.AudioColumns.DATE_MODIFIED + " LONG NOT NULL," +
                android.provider.MediaStore.Audio.AudioColumns.ALBUM_ID + " INT NOT NULL," +
                android.provider.MediaStore.Audio.AudioColumns.ALBUM + " STRING NOT NULL," +
                android.provider.MediaStore.Audio.AudioColumns.ARTIST_ID + " INT NOT NULL," +
                android.provider.MediaStore.Audio.AudioColumns.ARTIST + " STRING NOT NULL," +
                "green_dao_song_id LONG NOT NULL);"
        );
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade discards both saved queues instead of migrating them.
        db.execSQL("DROP TABLE IF EXISTS " + PLAYING_QUEUE_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + ORIGINAL_PLAYING_QUEUE_TABLE_NAME);
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A downgrade also discards both queues and rebuilds the tables, in the same way as
        // onUpgrade.
        db.execSQL("DROP TABLE IF EXISTS " + PLAYING_QUEUE_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + ORIGINAL_PLAYING_QUEUE_TABLE_NAME);
        onCreate(db);
    }

    /**
     * The application context is used so the singleton does not keep a reference to the Activity
     * or Service that first asked for it. The method is synchronized so two threads cannot both
     * see null and create two helpers.
     */
    public static synchronized QueueDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new QueueDatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Each table is written in its own transactions, one after the other. If saving the second
     * queue fails, the first has already been committed.
     */
    public synchronized void saveQueues(ArrayList<Song> playingQueue, ArrayList<Song> originalPlayingQueue) {
        saveQueue(PLAYING_QUEUE_TABLE_NAME, playingQueue);
        saveQueue(ORIGINAL_PLAYING_QUEUE_TABLE_NAME, originalPlayingQueue);
    }

    private synchronized void saveQueue(String tableName, ArrayList<Song> playingQueue) {
        SQLiteDatabase database = getWritableDatabase();

        // The delete is committed on its own, before any insert. An empty list therefore leaves
        // the table empty, and a failure partway through the batches leaves only the batches that
        // were already committed.
        database.beginTransaction();
        try {
            database.delete(tableName, null, null);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }

        // Songs are inserted in batches, one transaction per batch
        for (int queuePosition = 0; queuePosition < playingQueue.size(); queuePosition += Integer.parseInt(BATCH_ROW_LIMIT)) {
            database.beginTransaction();
            try {
                // The bound checks both the end of the list and the end of the current batch, so
                // the last batch can be shorter than the limit.
                for (int batchPosition = queuePosition; batchPosition < playingQueue.size() && batchPosition < queuePosition + Integer.parseInt(BATCH_ROW_LIMIT); batchPosition++) {
                    Song song = playingQueue.get(batchPosition);
                    // Null entries are skipped, so the stored queue can be shorter than the list
                    // and the later songs move up one position.
                    if (song != null) {
                        // The capacity of 12 matches the twelve columns created by createTable.
                        ContentValues values = new ContentValues(12);
                        values.put(android.provider.MediaStore.Audio.AudioColumns._ID, song.cursorId);
                        values.put(android.provider.MediaStore.Audio.AudioColumns.TITLE, song.title);
                        values.put(android.provider.MediaStore.Audio.AudioColumns.TRACK, song.trackNumber);
                        values.put(android.provider.MediaStore.Audio.AudioColumns.YEAR, song.year);
                        values.put(android.provider.MediaStore.Audio.AudioColumns.DURATION, song.duration);
                        values.put(android.provider.MediaStore.Audio.AudioColumns.DATA, song.data);
                        values.put(android.provider.MediaStore.Audio.AudioColumns.DATE_MODIFIED, song.dateModified);
                        values.put(android.provider.MediaStore.Audio.AudioColumns.ALBUM_ID, song.albumId);
                        values.put(android.provider.MediaStore.Audio.AudioColumns.ALBUM, song.albumName);
                        values.put(android.provider.MediaStore.Audio.AudioColumns.ARTIST_ID, song.artistId);
                        values.put(android.provider.MediaStore.Audio.AudioColumns.ARTIST, song.artistName);
                        // The song's getId() value is stored apart from cursorId, which goes into
                        // the _ID column above.
                        values.put("green_dao_song_id", song.getId());
                        // SQLiteDatabase.insert reports a failure by returning -1 rather than
                        // throwing, so a row that cannot be inserted is dropped while the batch
                        // still commits.
                        database.insert(tableName, null, values);
                    }
                }
                // This commits only the current batch. Earlier batches are already committed, and
                // later ones have not started.
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        }
    }

    public ArrayList<Song> getPlayingQueue() {
        return loadQueue(PLAYING_QUEUE_TABLE_NAME);
    }

    public ArrayList<Song> getOriginalPlayingQueue() {
        return loadQueue(ORIGINAL_PLAYING_QUEUE_TABLE_NAME);
    }

    /**
     * Reads every column and every row of the table. Turning the rows into Song objects is left
     * entirely to MediaStoreHelper.toSongList.
     */
    private ArrayList<Song> loadQueue(String tableName) {
        SQLiteDatabase database = getReadableDatabase();
        Cursor cursor = database.query(tableName, null, null, null, null, null, null);
        return MediaStoreHelper.toSongList(cursor);
    }
}
