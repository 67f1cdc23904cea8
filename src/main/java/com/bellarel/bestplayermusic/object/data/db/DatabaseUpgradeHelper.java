package com.bellarel.bestplayermusic.object.data.db;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.bellarel.bestplayermusic.object.playeritem.DaoMaster;
import com.bellarel.bestplayermusic.object.playeritem.FolderDao;
import com.bellarel.bestplayermusic.object.playeritem.JoinSongWithPlayListDao;
import com.bellarel.bestplayermusic.object.playeritem.PlaylistDao;
import com.bellarel.bestplayermusic.object.playeritem.SongDao;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.HashSet;
import java.util.Set;

/**
 * Opens the library database. A newer schema version keeps the stored rows: missing tables are
 * created and missing columns added.
 */
public class DatabaseUpgradeHelper extends DaoMaster.OpenHelper {

    public DatabaseUpgradeHelper(Context context, String name) {
        super(context, name);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion);
        DaoMaster.createAllTables(db, true);
        addMissingColumns(db, SongDao.class);
        addMissingColumns(db, FolderDao.class);
        addMissingColumns(db, PlaylistDao.class);
        addMissingColumns(db, JoinSongWithPlayListDao.class);
    }

    private static void addMissingColumns(Database db, Class<? extends AbstractDao<?, ?>> daoClass) {
        DaoConfig config = new DaoConfig(db, daoClass);
        Set<String> columns = new HashSet<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(\"" + config.tablename + "\")", null);
        try {
            while (cursor.moveToNext()) {
                columns.add(cursor.getString(cursor.getColumnIndex("name")));
            }
        } finally {
            cursor.close();
        }
        for (Property property : config.properties) {
            if (columns.contains(property.columnName)) {
                continue;
            }
            // Only String maps to TEXT, and any other type, such as Long or boolean, becomes
            // INTEGER. Primitive fields get NOT NULL DEFAULT 0 because SQLite needs a default to
            // add a NOT NULL column to existing rows.
            String type = property.type == String.class ? "TEXT" : "INTEGER";
            if (property.type.isPrimitive()) {
                type += " NOT NULL DEFAULT 0";
            }
            db.execSQL("ALTER TABLE \"" + config.tablename + "\" ADD COLUMN \"" + property.columnName + "\" " + type);
        }
    }
}
