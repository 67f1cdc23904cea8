/*
 * Maps Playlist objects to the PLAYLIST table for greenDAO's AbstractDao. bindValues writes the
 * five columns in the order id, name, favorite, created, modified. The base class calls readEntity
 * to rebuild a Playlist from a cursor and updateKeyAfterInsert to store the generated id. The
 * boolean favorite is stored as INTEGER 1 or 0 and read back as nonzero. attachEntity gives each
 * attached Playlist this DAO's DaoSession, which Playlist.getSongList needs to reach SongDao and
 * load the playlist's songs through the join table. The playlist's song list and avatar song are
 * not columns, so they are never written or read here.
 */
package com.bellarel.bestplayermusic.object.playeritem;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "PLAYLIST".
 */
public class PlaylistDao extends AbstractDao<Playlist, Long> {

    public static final String TABLENAME = "PLAYLIST";

    /**
     * Properties of entity Playlist.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the position shared by bindValues (plus one) and readEntity (plus
         * the offset).
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PlaylistName = new Property(1, String.class, "playlistName", false, "PLAYLIST_NAME");
        /**
         * Declared as a primitive boolean, so the column is NOT NULL and holds 0 or 1.
         */
        public final static Property Favorite = new Property(2, boolean.class, "favorite", false, "FAVORITE");
        public final static Property Created = new Property(3, long.class, "created", false, "CREATED");
        public final static Property Modified = new Property(4, long.class, "modified", false, "MODIFIED");
    }

    /**
     * Passed to every attached Playlist; null when the one-argument constructor is used.
     */
    private DaoSession daoSession;

    public PlaylistDao(DaoConfig config) {
        super(config);
    }

    public PlaylistDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only playlistName may be NULL; favorite, created and modified are NOT NULL because their
        // fields are primitives.
        db.execSQL("CREATE TABLE " + constraint + "\"PLAYLIST\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PLAYLIST_NAME\" TEXT," + // 1: playlistName
                "\"FAVORITE\" INTEGER NOT NULL ," + // 2: favorite
                "\"CREATED\" INTEGER NOT NULL ," + // 3: created
                "\"MODIFIED\" INTEGER NOT NULL );"); // 4: modified
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PLAYLIST\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Playlist entity) {
        // Clearing first stops a null id or name from keeping the previous entity's binding on the
        // reused statement.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id leaves the key NULL so AUTOINCREMENT assigns one on insert.
            stmt.bindLong(1, id);
        }

        String playlistName = entity.getPlaylistName();
        if (playlistName != null) {
            stmt.bindString(2, playlistName);
        }
        // SQLite has no boolean type, so true is stored as 1 and false as 0.
        stmt.bindLong(3, entity.getFavorite() ? 1L : 0L);
        stmt.bindLong(4, entity.getCreated());
        stmt.bindLong(5, entity.getModified());
    }

    /**
     * Same binding for the base class paths that pass a raw SQLiteStatement; both versions must
     * list the columns in the same order.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Playlist entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String playlistName = entity.getPlaylistName();
        if (playlistName != null) {
            stmt.bindString(2, playlistName);
        }
        stmt.bindLong(3, entity.getFavorite() ? 1L : 0L);
        stmt.bindLong(4, entity.getCreated());
        stmt.bindLong(5, entity.getModified());
    }

    @Override
    protected final void attachEntity(Playlist entity) {
        super.attachEntity(entity);
        // Without this, Playlist.getSongList throws DaoException because the entity has no
        // session.
        entity.__setDaoSession(daoSession);
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected Playlist readEntity(Cursor cursor, int offset) {
        Playlist entity = new Playlist();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, Playlist entity, int offset) {
        // Fields are read at offset plus position, so a wider cursor can hold this playlist's five
        // columns after others.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPlaylistName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // Any nonzero stored value reads as true, matching the 1 written by bindValues.
        entity.setFavorite(cursor.getShort(offset + 2) != 0);
        entity.setCreated(cursor.getLong(offset + 3));
        entity.setModified(cursor.getLong(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(Playlist entity, long rowId) {
        // rowId is the key SQLite assigned; the entity keeps it for later updates, deletes and its
        // song query.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Playlist entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Playlist entity) {
        // Dereferences the entity, so null input throws NullPointerException, whereas getKey
        // returns null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Tells the base class that Playlist rows may be updated in place.
        return true;
    }
}
