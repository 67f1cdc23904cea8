/*
 * Plain holder for one row of the song–playlist link table: its own row id plus the song and
 * playlist ids it links, any of which may be null.
 */
package com.bellarel.bestplayermusic.object.playeritem;

/**
 * One song in one playlist, stored in JOIN_SONG_WITH_PLAY_LIST (JoinSongWithPlayListDao).
 */
public class JoinSongWithPlayList {
    /**
     * Null until inserted; the DAO's updateKeyAfterInsert then sets it to the new row id.
     */
    private Long id;
    private Long songId;
    private Long playlistId;

    public JoinSongWithPlayList() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getSongId() {
        return songId;
    }

    public void setSongId(Long songId) {
        this.songId = songId;
    }

    public Long getPlaylistId() {
        return playlistId;
    }

    public void setPlaylistId(Long playlistId) {
        this.playlistId = playlistId;
    }
}
