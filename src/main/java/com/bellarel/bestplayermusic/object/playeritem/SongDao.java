/*
 * Maps Song objects to the SONG table and runs the song lookups for the Folder and Playlist
 * relations. greenDAO's AbstractDao calls bindValues to write the 18 fields into an insert or
 * update statement, with column i bound as parameter i+1. It calls readEntity to rebuild a Song
 * from cursor columns starting at an offset, and updateKeyAfterInsert to store the new row id. Two
 * queries are built on first use and cached on the DAO: songs of one folder by FOLDER_ID, and
 * songs of one playlist through a join with JOIN_SONG_WITH_PLAY_LIST, which Playlist.getSongList
 * calls through its DaoSession. createTable also indexes the _data column.
 */
package com.bellarel.bestplayermusic.object.playeritem;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

/**
 * DAO for table "SONG".
 */
public class SongDao extends AbstractDao<Song, Long> {

    public static final String TABLENAME = "SONG";

    /**
     * Properties of entity Song.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each first argument is the column position; bindValues binds position p as parameter p+1
         * and readEntity reads it at offset+p, so all three must agree.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CursorId = new Property(1, int.class, "cursorId", false, "CURSOR_ID");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property TrackNumber = new Property(3, int.class, "trackNumber", false, "TRACK_NUMBER");
        public final static Property Year = new Property(4, int.class, "year", false, "YEAR");
        public final static Property Duration = new Property(5, long.class, "duration", false, "DURATION");
        /**
         * The column is named _data rather than DATA, and it is the column createTable indexes.
         */
        public final static Property Data = new Property(6, String.class, "data", false, "_data");
        public final static Property DateModified = new Property(7, long.class, "dateModified", false, "DATE_MODIFIED");
        public final static Property AlbumId = new Property(8, int.class, "albumId", false, "ALBUM_ID");
        public final static Property AlbumName = new Property(9, String.class, "albumName", false, "ALBUM_NAME");
        public final static Property ArtistId = new Property(10, int.class, "artistId", false, "ARTIST_ID");
        public final static Property ArtistName = new Property(11, String.class, "artistName", false, "ARTIST_NAME");
        /**
         * Nullable Long, so a song need not belong to a folder; _queryFolder_SongList filters on
         * it.
         */
        public final static Property FolderId = new Property(12, Long.class, "folderId", false, "FOLDER_ID");
        public final static Property NameFile = new Property(13, String.class, "nameFile", false, "NAME_FILE");
        /**
         * Primitive boolean, stored as INTEGER 0 or 1 and NOT NULL.
         */
        public final static Property Exclude = new Property(14, boolean.class, "exclude", false, "EXCLUDE");
        public final static Property ExcludeOnlySongList = new Property(15, boolean.class, "excludeOnlySongList", false, "EXCLUDE_ONLY_SONG_LIST");
        public final static Property TimePlayed = new Property(16, long.class, "timePlayed", false, "TIME_PLAYED");
        public final static Property PlayedPosition = new Property(17, long.class, "playedPosition", false, "PLAYED_POSITION");
    }

    /**
     * Built once by _queryFolder_SongList under the DAO lock and reused; each call only swaps its
     * parameter.
     */
    private Query<Song> folder_SongListQuery;
    /**
     * Built once by _queryPlaylist_SongList and reused the same way.
     */
    private Query<Song> playlist_SongListQuery;

    public SongDao(DaoConfig config) {
        super(config);
    }

    public SongDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same IF NOT EXISTS choice is applied to the _data index created after the table, so
        // a repeated call with ifNotExists set skips both.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Columns backed by Java primitives are NOT NULL; only id, text fields and folderId may
        // hold NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"SONG\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CURSOR_ID\" INTEGER NOT NULL ," + // 1: cursorId
                "\"TITLE\" TEXT," + // 2: title
                "\"TRACK_NUMBER\" INTEGER NOT NULL ," + // 3: trackNumber
                "\"YEAR\" INTEGER NOT NULL ," + // 4: year
                "\"DURATION\" INTEGER NOT NULL ," + // 5: duration
                "\"_data\" TEXT," + // 6: data
                "\"DATE_MODIFIED\" INTEGER NOT NULL ," + // 7: dateModified
                "\"ALBUM_ID\" INTEGER NOT NULL ," + // 8: albumId
                "\"ALBUM_NAME\" TEXT," + // 9: albumName
                "\"ARTIST_ID\" INTEGER NOT NULL ," + // 10: artistId
                "\"ARTIST_NAME\" TEXT," + // 11: artistName
                "\"FOLDER_ID\" INTEGER," + // 12: folderId
                "\"NAME_FILE\" TEXT," + // 13: nameFile
                "\"EXCLUDE\" INTEGER NOT NULL ," + // 14: exclude
                "\"EXCLUDE_ONLY_SONG_LIST\" INTEGER NOT NULL ," + // 15: excludeOnlySongList
                "\"TIME_PLAYED\" INTEGER NOT NULL ," + // 16: timePlayed
                "\"PLAYED_POSITION\" INTEGER NOT NULL );"); // 17: playedPosition
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_SONG__data ON \"SONG\"" +
                " (\"_data\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SONG\"";
        // SQLite removes the table's indexes along with it, so IDX_SONG__data needs no separate
        // drop.
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Song entity) {
        // The statement is reused across songs, so clearing first makes each skipped nullable
        // field bind as NULL rather than keep the last song's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id leaves the key NULL so AUTOINCREMENT assigns one on insert.
            stmt.bindLong(1, id);
        }
        // Primitive fields are bound every time; only the nullable fields are guarded by null
        // checks.
        stmt.bindLong(2, entity.getCursorId());

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
        stmt.bindLong(4, entity.getTrackNumber());
        stmt.bindLong(5, entity.getYear());
        stmt.bindLong(6, entity.getDuration());

        String data = entity.getData();
        if (data != null) {
            stmt.bindString(7, data);
        }
        stmt.bindLong(8, entity.getDateModified());
        stmt.bindLong(9, entity.getAlbumId());

        String albumName = entity.getAlbumName();
        if (albumName != null) {
            stmt.bindString(10, albumName);
        }
        stmt.bindLong(11, entity.getArtistId());

        String artistName = entity.getArtistName();
        if (artistName != null) {
            stmt.bindString(12, artistName);
        }

        Long folderId = entity.getFolderId();
        if (folderId != null) {
            stmt.bindLong(13, folderId);
        }

        String nameFile = entity.getNameFile();
        if (nameFile != null) {
            stmt.bindString(14, nameFile);
        }
        // Booleans become 1 or 0 because SQLite has no boolean type.
        stmt.bindLong(15, entity.getExclude() ? 1L : 0L);
        stmt.bindLong(16, entity.getExcludeOnlySongList() ? 1L : 0L);
        stmt.bindLong(17, entity.getTimePlayed());
        stmt.bindLong(18, entity.getPlayedPosition());
    }

    /**
     * Same 18 bindings for the base class paths that pass a raw SQLiteStatement; a change to one
     * version must be made in the other too.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Song entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getCursorId());

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }
        stmt.bindLong(4, entity.getTrackNumber());
        stmt.bindLong(5, entity.getYear());
        stmt.bindLong(6, entity.getDuration());

        String data = entity.getData();
        if (data != null) {
            stmt.bindString(7, data);
        }
        stmt.bindLong(8, entity.getDateModified());
        stmt.bindLong(9, entity.getAlbumId());

        String albumName = entity.getAlbumName();
        if (albumName != null) {
            stmt.bindString(10, albumName);
        }
        stmt.bindLong(11, entity.getArtistId());

        String artistName = entity.getArtistName();
        if (artistName != null) {
            stmt.bindString(12, artistName);
        }

        Long folderId = entity.getFolderId();
        if (folderId != null) {
            stmt.bindLong(13, folderId);
        }

        String nameFile = entity.getNameFile();
        if (nameFile != null) {
            stmt.bindString(14, nameFile);
        }
        stmt.bindLong(15, entity.getExclude() ? 1L : 0L);
        stmt.bindLong(16, entity.getExcludeOnlySongList() ? 1L : 0L);
        stmt.bindLong(17, entity.getTimePlayed());
        stmt.bindLong(18, entity.getPlayedPosition());
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // The key is the first of this song's columns, at the offset itself.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected Song readEntity(Cursor cursor, int offset) {
        Song entity = new Song();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, Song entity, int offset) {
        // Each column is read at offset plus its position; with offset 3, data comes from column 9
        // and playedPosition from column 20.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCursorId(cursor.getInt(offset + 1));
        // Nullable columns are checked first, because getString and getLong would otherwise hand
        // back null or 0 for a NULL column.
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTrackNumber(cursor.getInt(offset + 3));
        entity.setYear(cursor.getInt(offset + 4));
        entity.setDuration(cursor.getLong(offset + 5));
        entity.setData(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDateModified(cursor.getLong(offset + 7));
        entity.setAlbumId(cursor.getInt(offset + 8));
        entity.setAlbumName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setArtistId(cursor.getInt(offset + 10));
        entity.setArtistName(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setFolderId(cursor.isNull(offset + 12) ? null : cursor.getLong(offset + 12));
        entity.setNameFile(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        // Any nonzero value reads as true, matching the 1 that bindValues writes.
        entity.setExclude(cursor.getShort(offset + 14) != 0);
        entity.setExcludeOnlySongList(cursor.getShort(offset + 15) != 0);
        entity.setTimePlayed(cursor.getLong(offset + 16));
        entity.setPlayedPosition(cursor.getLong(offset + 17));
    }

    @Override
    protected final Long updateKeyAfterInsert(Song entity, long rowId) {
        // Stores the key SQLite assigned, so equals compares this song by id from now on.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Song entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Song entity) {
        // Dereferences the entity, so a null argument throws NullPointerException, while getKey
        // returns null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Tells the base class that Song rows may be updated in place.
        return true;
    }

    /** Internal query to resolve the "songList" to-many relationship of Folder. */
    public List<Song> _queryFolder_SongList(Long folderId) {
        // The lock keeps two threads from both building the cached query on first use.
        synchronized (this) {
            if (folder_SongListQuery == null) {
                QueryBuilder<Song> queryBuilder = queryBuilder();
                // The null here only reserves parameter 0; each call sets the real folder id
                // below.
                queryBuilder.where(Properties.FolderId.eq(null));
                folder_SongListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy of the cached query, so setting its
        // parameter does not disturb another thread's call.
        Query<Song> query = folder_SongListQuery.forCurrentThread();
        query.setParameter(0, folderId);
        // Returns the songs whose FOLDER_ID equals folderId, with no ORDER BY, so the order is
        // whatever the database returns.
        return query.list();
    }

    /** Internal query to resolve the "songList" to-many relationship of Playlist. */
    public List<Song> _queryPlaylist_SongList(Long playlistId) {
        // Same lazy build as the folder query, guarded by the same DAO lock.
        synchronized (this) {
            if (playlist_SongListQuery == null) {
                QueryBuilder<Song> queryBuilder = queryBuilder();
                // Joins each SONG row to link rows whose SONG_ID equals its _id; the playlistId
                // given when the query is first built is only the initial value of the condition's
                // parameter.
                queryBuilder.join(JoinSongWithPlayList.class, JoinSongWithPlayListDao.Properties.SongId)
                        .where(JoinSongWithPlayListDao.Properties.PlaylistId.eq(playlistId));
                // The built query is cached, so every later call reuses it and only replaces the
                // playlist id.
                playlist_SongListQuery = queryBuilder.build();
            }
        }
        Query<Song> query = playlist_SongListQuery.forCurrentThread();
        // Replaces the join condition's value with this call's playlist id, overriding the value
        // captured when the query was built.
        query.setParameter(0, playlistId);
        // With link rows (song 7, playlist 2), (song 9, playlist 2) and (song 7, playlist 3),
        // playlist 2 yields songs 7 and 9; a pair stored twice makes the song appear twice, and no
        // ORDER BY is set.
        return query.list();
    }
}
