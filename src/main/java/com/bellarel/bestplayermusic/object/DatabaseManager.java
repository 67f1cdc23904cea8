/*
 * Keeps one process-wide handle on the local greenDAO database. init opens "local-music-db"
 * through the upgrade helper, then opens a session on the writable database and wraps it in a
 * GreenDAOHelper. release closes all of these and nulls them. The stored context doubles as the
 * flag that isInitialized reports.
 */
package com.bellarel.bestplayermusic.object;

import android.content.Context;

import com.bellarel.bestplayermusic.object.data.db.DatabaseUpgradeHelper;
import com.bellarel.bestplayermusic.object.data.db.GreenDAOHelper;
import com.bellarel.bestplayermusic.object.playeritem.DaoMaster;
import com.bellarel.bestplayermusic.object.playeritem.DaoSession;

public class DatabaseManager {
    private org.greenrobot.greendao.database.Database writableDb;
    private DaoSession session;
    private static DatabaseManager instance;
    private DatabaseUpgradeHelper upgradeHelper;
    private Context context;
    private GreenDAOHelper daoHelper;

    public static DatabaseManager getInstance() {
        if (null == instance) {
            instance = new DatabaseManager();
        }
        return instance;
    }

    public GreenDAOHelper getDaoHelper() {
        return daoHelper;
    }

    /**
     * Calls release() first, so calling init again closes the previous handles before new ones are
     * opened.
     */
    public void init(Context context) {
        release();
        this.context = context;
        // The application context is used for the database and helper, so neither keeps the
        // caller's component alive.
        upgradeHelper = new DatabaseUpgradeHelper(context.getApplicationContext(), "local-music-db");
        writableDb = upgradeHelper.getWritableDb();
        session = new DaoMaster(writableDb).newSession();
        daoHelper = new GreenDAOHelper(context.getApplicationContext(), session);
    }

    public void release() {
        // Does nothing unless init has run. The helper is closed first, then the session is
        // cleared, then the database is closed.
        if (null != context) {
            context = null;
            if (null != upgradeHelper) {
                upgradeHelper.close();
                upgradeHelper = null;
            }
            if (null != session) {
                session.clear();
                session = null;
            }
            if (null != writableDb) {
                writableDb.close();
                writableDb = null;
            }
            // From here on, getDaoHelper() returns null until init runs again.
            daoHelper = null;
        }
    }

    public boolean isInitialized() {
        return context != null;
    }
}
