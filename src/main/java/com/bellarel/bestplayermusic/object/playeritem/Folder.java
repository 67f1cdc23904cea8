/*
 * The stored folder entity, which can also be passed in a Parcel. Its song list is loaded lazily
 * through the DaoSession that FolderDao attaches. A Parcel carries only id, name, path and
 * created, so a folder rebuilt from a Parcel has no session, and getSongList throws on it.
 */
package com.bellarel.bestplayermusic.object.playeritem;

import android.os.Parcel;
import android.os.Parcelable;

import org.greenrobot.greendao.DaoException;

import java.util.List;

/**
 * A folder holding songs, stored in the FOLDER table (FolderDao) and rebuilt on every full scan.
 * Its songs are the SONG rows whose folderId is this id.
 */
public class Folder implements Parcelable {
    /**
     * Null until the folder is inserted.
     */
    private Long id;
    private String name;
    private String path;
    private long created;

    private List<Song> songList;
    /**
     * Not written to the Parcel, and transient, so it is excluded from Java serialization.
     */
    private transient DaoSession daoSession;

    public Folder() {
    }

    public Folder(String name, String path, long created) {
        this.name = name;
        this.path = path;
        this.created = created;
    }

    protected Folder(Parcel in) {
        // A leading byte of 0 means a null id; any other value is followed by the long. This
        // matches writeToParcel.
        id = in.readByte() == 0 ? null : in.readLong();
        name = in.readString();
        path = in.readString();
        created = in.readLong();
    }

    public static final Creator<Folder> CREATOR = new Creator<Folder>() {
        @Override
        public Folder createFromParcel(Parcel in) {
            return new Folder(in);
        }

        @Override
        public Folder[] newArray(int size) {
            return new Folder[size];
        }
    };

    /** Called by FolderDao when the entity is loaded or inserted. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    /**
     * Read once and kept; resetSongList drops it so the next call reads the database again.
     */
    public List<Song> getSongList() {
        if (songList == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The query runs outside the lock, so two threads may both query the database. Only
            // the first result is stored, and both callers return that stored list. A folder that
            // was never inserted queries with a null id.
            List<Song> songListNew = daoSession.getSongDao()._queryFolder_SongList(id);
            synchronized (this) {
                if (songList == null) {
                    songList = songListNew;
                }
            }
        }
        return songList;
    }

    /**
     * Synchronized on the same monitor as the store in getSongList, so a reset cannot interleave
     * with it.
     */
    public synchronized void resetSongList() {
        songList = null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the flag byte that the Parcel constructor reads.
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }
        dest.writeString(name);
        dest.writeString(path);
        dest.writeLong(created);
    }
}
