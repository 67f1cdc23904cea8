/*
 * Maps Folder objects to rows of the FOLDER table for greenDAO's AbstractDao. createTable and
 * dropTable build or remove the table. The base class calls bindValues to write an entity into an
 * insert or update statement, and readKey and readEntity to turn cursor columns back into objects.
 * Every one of these methods uses the same column order (id, name, path, created) as positions 0
 * to 3, which become parameters 1 to 4 when bound. After an insert, updateKeyAfterInsert writes
 * the new row id into the entity, and attachEntity hands this DAO's DaoSession to each entity the
 * base class attaches.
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
 * DAO for table "FOLDER".
 */
public class FolderDao extends AbstractDao<Folder, Long> {

    /**
     * The bare table name; the SQL in createTable and dropTable spells it out in double quotes.
     */
    public static final String TABLENAME = "FOLDER";

    /**
     * Properties of entity Folder.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column position that bindValues (plus one) and readEntity
         * (plus the offset) rely on; true marks id as the primary key, stored in column _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Path = new Property(2, String.class, "path", false, "PATH");
        /**
         * A primitive long, so the column is NOT NULL and is always bound, unlike the nullable
         * name and path.
         */
        public final static Property Created = new Property(3, long.class, "created", false, "CREATED");
    }

    /**
     * Kept only for attachEntity, and null when the one-argument constructor is used.
     */
    private DaoSession daoSession;

    public FolderDao(DaoConfig config) {
        super(config);
    }

    public FolderDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, the statement does nothing on a database that already has the
        // table, instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"FOLDER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"PATH\" TEXT," + // 2: path
                "\"CREATED\" INTEGER NOT NULL );"); // 3: created
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FOLDER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Folder entity) {
        // Statements are reused across entities, so clearing first makes a null name or path bind
        // as NULL rather than keep the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves slot 1 NULL, so the AUTOINCREMENT key assigns a new id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(3, path);
        }
        stmt.bindLong(4, entity.getCreated());
    }

    /**
     * Same binding for the base class paths that pass a raw Android SQLiteStatement; both versions
     * must keep the same order.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Folder entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(3, path);
        }
        stmt.bindLong(4, entity.getCreated());
    }

    @Override
    protected final void attachEntity(Folder entity) {
        super.attachEntity(entity);
        // Gives the loaded or inserted entity the session it needs to reach the other DAOs.
        entity.__setDaoSession(daoSession);
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected Folder readEntity(Cursor cursor, int offset) {
        Folder entity = new Folder();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, Folder entity, int offset) {
        // Columns are read at offset plus position, so the row can sit after other columns in a
        // wider cursor; with offset 4, path is read from column 6.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCreated(cursor.getLong(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(Folder entity, long rowId) {
        // rowId is the key SQLite gave the inserted row; storing it lets later updates and deletes
        // find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Folder entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Folder entity) {
        // Unlike getKey, this dereferences the entity, so a null argument throws
        // NullPointerException.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Tells the base class that Folder rows may be updated in place.
        return true;
    }
}
