package com.bellarel.bestplayermusic.events;

/**
 * A library change. SONG_DELETED carries the file path, PLAYLIST_CHANGED the playlist id (101
 * stands for any playlist), ALBUM_DELETED and ARTIST_DELETED the Album or Artist.
 */
public class PlayerEvent {
    private EventType type;
    private String path;
    private long playlistId;
    private Object item;

    public PlayerEvent(EventType type) {
        this.type = type;
    }

    public PlayerEvent(EventType type, String path) {
        this.type = type;
        this.path = path;
    }

    public PlayerEvent(EventType type, Long playlistId) {
        this.type = type;
        this.playlistId = playlistId;
    }

    public PlayerEvent(EventType type, Object item) {
        this.type = type;
        this.item = item;
    }

    public EventType getType() {
        return type;
    }

    public String getPath() {
        return path;
    }

    public long getPlaylistId() {
        return playlistId;
    }

    public Object getData() {
        return item;
    }

    public Object getItem() {
        return item;
    }
}
