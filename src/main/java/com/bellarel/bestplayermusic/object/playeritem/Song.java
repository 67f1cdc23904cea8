/*
 * Plain record for one song row, read and written by SongDao column for column. The values read
 * from the media library are public fields with getters and setters as well. The other fields are
 * private: id, folder link, file name, exclusion flags and playback state. equals and hashCode let
 * a song loaded from the database match an unsaved copy of the same file.
 */
package com.bellarel.bestplayermusic.object.playeritem;

/**
 * A song of the library, stored in the SONG table (SongDao). The public fields and the getters
 * are the same values. Saved with Gson as the current song, so the field names are a stored
 * format.
 */
public class Song {
    /**
     * Null until SongDao inserts the row and writes the generated id back; equals depends on that.
     */
    private Long id;
    public int cursorId;
    public String title;
    public int trackNumber;
    public int year;
    public long duration;
    /**
     * Stored in the indexed _data column, and the only field equals falls back on and hashCode
     * uses.
     */
    public String data;
    public long dateModified;
    public int albumId;
    public String albumName;
    public int artistId;
    public String artistName;
    /**
     * Links the song to a Folder row; SongDao's folder query selects songs by this value.
     */
    private Long folderId;
    private String nameFile;
    /**
     * When set, Playlist.getSongShowInPlaylist leaves the song out of the list it returns.
     */
    private boolean exclude;
    private boolean excludeOnlySongList;
    /** When the song was last played (ms), 0 if never: the recently played list. */
    private long timePlayed;
    /** Position (ms) to resume playback at. */
    private long playedPosition;

    public Song() {
    }

    /**
     * Leaves id and folderId null, nameFile null, both flags false and timePlayed and
     * playedPosition at 0, so an insert gets a fresh AUTOINCREMENT id.
     */
    public Song(int cursorId, String title, int trackNumber, int year, long duration, String data,
                long dateModified, int albumId, String albumName, int artistId, String artistName) {
        this.cursorId = cursorId;
        this.title = title;
        this.trackNumber = trackNumber;
        this.year = year;
        this.duration = duration;
        this.data = data;
        this.dateModified = dateModified;
        this.albumId = albumId;
        this.albumName = albumName;
        this.artistId = artistId;
        this.artistName = artistName;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getCursorId() {
        return cursorId;
    }

    public void setCursorId(int cursorId) {
        this.cursorId = cursorId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTrackNumber() {
        return trackNumber;
    }

    public void setTrackNumber(int trackNumber) {
        this.trackNumber = trackNumber;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public long getDateModified() {
        return dateModified;
    }

    public void setDateModified(long dateModified) {
        this.dateModified = dateModified;
    }

    public int getAlbumId() {
        return albumId;
    }

    public void setAlbumId(int albumId) {
        this.albumId = albumId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public int getArtistId() {
        return artistId;
    }

    public void setArtistId(int artistId) {
        this.artistId = artistId;
    }

    public String getArtistName() {
        return artistName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public Long getFolderId() {
        return folderId;
    }

    public void setFolderId(Long folderId) {
        this.folderId = folderId;
    }

    public String getNameFile() {
        return nameFile;
    }

    public void setNameFile(String nameFile) {
        this.nameFile = nameFile;
    }

    public boolean getExclude() {
        return exclude;
    }

    public void setExclude(boolean exclude) {
        this.exclude = exclude;
    }

    public boolean getExcludeOnlySongList() {
        return excludeOnlySongList;
    }

    public void setExcludeOnlySongList(boolean excludeOnlySongList) {
        this.excludeOnlySongList = excludeOnlySongList;
    }

    public long getTimePlayed() {
        return timePlayed;
    }

    public void setTimePlayed(long timePlayed) {
        this.timePlayed = timePlayed;
    }

    public long getPlayedPosition() {
        return playedPosition;
    }

    public void setPlayedPosition(long playedPosition) {
        this.playedPosition = playedPosition;
    }

    /**
     * Songs are the same when their database ids match; without ids, when their paths match.
     */
    @Override
    public boolean equals(Object o) {
        // Id comparison takes precedence only when both sides have one: ids 5 and 5 match even
        // with different data, and ids 5 and 6 differ even with equal data.
        if (this == o) return true;
        if (!(o instanceof Song)) return false;
        Song other = (Song) o;
        if (id != null && other.id != null) return id.equals(other.id);
        // With an id missing on either side, equal non-null data decides; a song with null data
        // only equals itself.
        return data != null && data.equals(other.data);
    }

    @Override
    public int hashCode() {
        // Uses data only, so a loaded song (id 5, data "/a.mp3") and an unsaved one with the same
        // data hash the same, as equals needs; null data hashes to 0.
        return data != null ? data.hashCode() : 0;
    }
}
