package com.bellarel.bestplayermusic.object.playeritem;

import org.greenrobot.greendao.DaoException;

import java.util.ArrayList;
import java.util.List;

/**
 * A playlist stored in the PLAYLIST table (PlaylistDao); its songs are joined through
 * JOIN_SONG_WITH_PLAY_LIST. The favourites playlist has favorite set. Ids -1 (recently played),
 * -2 (most played) and -3 (recently added) are built in memory and never stored.
 */
public class Playlist {
    private Long id;
    private String playlistName;
    private boolean favorite;
    private long created;
    private long modified;

    private List<Song> songList;
    /** The song whose artwork the playlist row shows; not stored. */
    private Song songAvatar;
    private transient DaoSession daoSession;

    public Playlist() {
    }

    public Playlist(Long id, String playlistName, boolean favorite, long created, long modified) {
        this.id = id;
        this.playlistName = playlistName;
        this.favorite = favorite;
        this.created = created;
        this.modified = modified;
    }

    /** Called by PlaylistDao when the entity is loaded or inserted. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPlaylistName() {
        return playlistName;
    }

    public void setPlaylistName(String playlistName) {
        this.playlistName = playlistName;
    }

    public String getShowedPlaylistName() {
        return playlistName;
    }

    public boolean getFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public long getModified() {
        return modified;
    }

    public void setModified(long modified) {
        this.modified = modified;
    }

    public Song getSongAvatar() {
        return songAvatar;
    }

    public void setSongAvatar(Song songAvatar) {
        this.songAvatar = songAvatar;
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
            List<Song> songListNew = daoSession.getSongDao()._queryPlaylist_SongList(id);
            synchronized (this) {
                if (songList == null) {
                    songList = songListNew;
                }
            }
        }
        return songList;
    }

    /**
     * The songs of the playlist that are not in an excluded folder.
     */
    public List<Song> getSongShowInPlaylist() {
        List<Song> songs = new ArrayList<>();
        for (Song song : getSongList()) {
            if (!song.getExclude()) {
                songs.add(song);
            }
        }
        return songs;
    }

    public synchronized void resetSongList() {
        songList = null;
    }
}
