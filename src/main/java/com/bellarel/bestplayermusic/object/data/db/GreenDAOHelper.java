/*
 * Wraps the session's song, folder, playlist and join DAOs in the queries and updates the screens
 * need. Whether a song shows depends on two flags on its row: Exclude, which setFolderExcluded
 * sets for a whole folder, and ExcludeOnlySongList, which only the song tab filters on. The song
 * tab and folder lists also drop short songs through AppSettings. Playlist membership is held in
 * JoinSongWithPlayList rows. Join rows are removed with a bulk delete followed by
 * joinDao.detachAll(), so no cached join entity outlives its row. Changes post PlayerEvents on the
 * default EventBus so listeners can reload.
 */
package com.bellarel.bestplayermusic.object.data.db;

import android.content.Context;

import com.bellarel.bestplayermusic.R;
import com.bellarel.bestplayermusic.events.EventType;
import com.bellarel.bestplayermusic.events.PlayerEvent;
import com.bellarel.bestplayermusic.object.data.SortPreferences.AppSettings;
import com.bellarel.bestplayermusic.object.playeritem.DaoSession;
import com.bellarel.bestplayermusic.object.playeritem.Folder;
import com.bellarel.bestplayermusic.object.playeritem.FolderDao;
import com.bellarel.bestplayermusic.object.playeritem.JoinSongWithPlayList;
import com.bellarel.bestplayermusic.object.playeritem.JoinSongWithPlayListDao;
import com.bellarel.bestplayermusic.object.playeritem.Playlist;
import com.bellarel.bestplayermusic.object.playeritem.PlaylistDao;
import com.bellarel.bestplayermusic.object.playeritem.Song;
import com.bellarel.bestplayermusic.object.playeritem.SongDao;
import com.bellarel.bestplayermusic.object.playeritem.sorttype.PlaylistSort;
import com.bellarel.bestplayermusic.object.playeritem.sorttype.SongSort;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.QueryBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The library database as the screens use it. Lists are new, mutable lists. Changes to playlists
 * and to folder exclusion post the matching PlayerEvent.
 */
public class GreenDAOHelper {
    /**
     * Used only to read AppSettings and the string resources that name the smart playlists.
     */
    private final Context context;
    private final SongDao songDao;
    private final FolderDao folderDao;
    private final PlaylistDao playlistDao;
    private final JoinSongWithPlayListDao joinDao;

    /**
     * All four DAOs come from the one session, so they share its database connection.
     */
    public GreenDAOHelper(Context context, DaoSession session) {
        this.context = context;
        this.songDao = session.getSongDao();
        this.folderDao = session.getFolderDao();
        this.playlistDao = session.getPlaylistDao();
        this.joinDao = session.getJoinSongWithPlayListDao();
    }

    // Songs

    public Song getSongByPath(String path) {
        // If several rows share the path, the first row the query returns is used; null when none
        // matches.
        List<Song> songs = songDao.queryBuilder().where(SongDao.Properties.Data.eq(path)).limit(1).list();
        return songs.isEmpty() ? null : songs.get(0);
    }

    public Song getSong(Long id) {
        // Returns null when no row has this id.
        return songDao.load(id);
    }

    public void insertOrReplaceSong(Song song) {
        songDao.insertOrReplace(song);
    }

    /**
     * Saves a tag edit. The history and played position stay as stored.
     */
    public void updateSong(Song song) {
        // When no row with this id exists, nothing is written. The play fields are copied from the
        // stored row so that saving an older copy of the song cannot roll back its history or
        // resume point.
        Song stored = songDao.load(song.getId());
        if (stored != null) {
            song.setTimePlayed(stored.getTimePlayed());
            song.setPlayedPosition(stored.getPlayedPosition());
            songDao.update(song);
        }
    }

    /**
     * Saves a scan result. A song already stored under the same path keeps its id, so its
     * playlists, favourite and history stay with it.
     */
    public void saveSongs(List<Song> songs) {
        // Stored rows are indexed by path in a single loadAll pass, so each scanned song costs a
        // map lookup instead of a query. If two stored rows share a path, the one loaded later
        // wins. Stored songs that are absent from the scan are not touched here.
        Map<String, Song> stored = new HashMap<>();
        for (Song song : songDao.loadAll()) {
            stored.put(song.getData(), song);
        }
        for (Song song : songs) {
            Song old = stored.get(song.getData());
            if (old != null) {
                song.setId(old.getId());
                // Only these four fields are carried from the stored row; every other field comes
                // from the scan.
                song.setExcludeOnlySongList(old.getExcludeOnlySongList());
                song.setTimePlayed(old.getTimePlayed());
                song.setPlayedPosition(old.getPlayedPosition());
            }
        }
        // One transaction covers the whole list, so a failure leaves no partial scan saved.
        songDao.insertOrReplaceInTx(songs);
    }

    /**
     * Removes the songs whose file is gone, with their playlist entries.
     */
    public void deleteMissingSongs() {
        List<Song> missing = new ArrayList<>();
        List<Long> ids = new ArrayList<>();
        for (Song song : songDao.loadAll()) {
            // A row with a null path counts as missing.
            if (song.getData() == null || !new File(song.getData()).exists()) {
                missing.add(song);
                ids.add(song.getId());
            }
        }
        if (!missing.isEmpty()) {
            // The join rows are deleted first, so no playlist entry is left pointing at a removed
            // song id. This bulk delete bypasses the identity scope, which is why detachAll
            // follows it.
            joinDao.queryBuilder().where(JoinSongWithPlayListDao.Properties.SongId.in(ids))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
            joinDao.detachAll();
            songDao.deleteInTx(missing);
        }
    }

    /**
     * The songs outside excluded folders.
     */
    public List<Song> getSongList() {
        // No order is applied, short songs are not filtered, and ExcludeOnlySongList is ignored;
        // only the folder exclusion applies.
        return songDao.queryBuilder().where(SongDao.Properties.Exclude.eq(false)).list();
    }

    /**
     * The song tab: songs outside excluded folders, without the short songs while hiding them
     * is on.
     */
    public List<Song> getSongList(SongSort sort, boolean ascending) {
        // A song must pass both flags to appear on the song tab.
        QueryBuilder<Song> builder = songDao.queryBuilder()
                .where(SongDao.Properties.Exclude.eq(false), SongDao.Properties.ExcludeOnlySongList.eq(false));
        hideShortSongs(builder);
        return orderSongs(builder, sort, ascending).list();
    }

    public List<Song> getSongListInAlbum(String albumName, SongSort sort, boolean ascending) {
        // Matches the exact album name. Short songs are kept here, unlike on the song tab.
        QueryBuilder<Song> builder = songDao.queryBuilder()
                .where(SongDao.Properties.AlbumName.eq(albumName), SongDao.Properties.Exclude.eq(false));
        return orderSongs(builder, sort, ascending).list();
    }

    public List<Song> getSongListOfArtist(String artistName, SongSort sort, boolean ascending) {
        QueryBuilder<Song> builder = songDao.queryBuilder()
                .where(SongDao.Properties.ArtistName.eq(artistName), SongDao.Properties.Exclude.eq(false));
        return orderSongs(builder, sort, ascending).list();
    }

    /**
     * All songs of the folder, excluded or not, without the short songs while hiding them is on.
     */
    public List<Song> getSongListInFolder(Long folderId, SongSort sort, boolean ascending) {
        // No exclusion flag is checked, so songs of an excluded folder are still listed.
        QueryBuilder<Song> builder = songDao.queryBuilder().where(SongDao.Properties.FolderId.eq(folderId));
        hideShortSongs(builder);
        return orderSongs(builder, sort, ascending).list();
    }

    public List<Song> getSongListOfPlaylist(Long playlistId, SongSort sort, boolean ascending) {
        QueryBuilder<Song> builder = songDao.queryBuilder().where(SongDao.Properties.Exclude.eq(false));
        // Joins the join table's SongId to the song's primary key and keeps only the rows of this
        // playlist.
        builder.join(JoinSongWithPlayList.class, JoinSongWithPlayListDao.Properties.SongId)
                .where(JoinSongWithPlayListDao.Properties.PlaylistId.eq(playlistId));
        return orderSongs(builder, sort, ascending).list();
    }

    private void hideShortSongs(QueryBuilder<Song> builder) {
        // The comparison is strictly greater than. With a threshold of 30000, a song of duration
        // 30000 is hidden and one of 30001 is kept.
        if (AppSettings.isOnOffHideSong(context)) {
            builder.where(SongDao.Properties.Duration.gt(AppSettings.getDurationHideSong(context)));
        }
    }

    /**
     * Sorts on a single column, so ties come back in database order. The builder is changed in
     * place and returned. HIDE_DURATION sorts the same as DURATION, and any value not listed sorts
     * by title. A null sort throws NullPointerException at the switch.
     */
    private static QueryBuilder<Song> orderSongs(QueryBuilder<Song> builder, SongSort sort, boolean ascending) {
        Property property;
        switch (sort) {
            case ALBUM:
                property = SongDao.Properties.AlbumName;
                break;
            case ARTIST:
                property = SongDao.Properties.ArtistName;
                break;
            case DURATION:
            case HIDE_DURATION:
                property = SongDao.Properties.Duration;
                break;
            case DATE_MODIFIED:
                property = SongDao.Properties.DateModified;
                break;
            default:
                property = SongDao.Properties.Title;
                break;
        }
        return ascending ? builder.orderAsc(property) : builder.orderDesc(property);
    }

    // History and played positions

    /**
     * The recently played songs (playlist -1).
     */
    public List<Song> getSongListInHistory(SongSort sort, boolean ascending) {
        // Any TimePlayed above 0 puts a song in history; addSongToHistory sets it to the current
        // time.
        QueryBuilder<Song> builder = songDao.queryBuilder()
                .where(SongDao.Properties.TimePlayed.gt(0), SongDao.Properties.Exclude.eq(false));
        return orderSongs(builder, sort, ascending).list();
    }

    public long getSongCountInHistory() {
        // Uses the same conditions as getSongListInHistory; the two must change together or the
        // count and the list will disagree.
        return songDao.queryBuilder()
                .where(SongDao.Properties.TimePlayed.gt(0), SongDao.Properties.Exclude.eq(false)).count();
    }

    /**
     * Puts the song in the recently played list.
     */
    public void addSongToHistory(Long songId) {
        // An unknown id is ignored.
        Song song = songDao.load(songId);
        if (song != null) {
            song.setTimePlayed(System.currentTimeMillis());
            songDao.update(song);
        }
    }

    public void savePlayedPosition(Long songId, long position) {
        // An unknown id is ignored, so no position is saved for it.
        Song song = songDao.load(songId);
        if (song != null) {
            song.setPlayedPosition(position);
            songDao.update(song);
        }
    }

    /**
     * The position (ms) to resume the song at, 0 when none is saved.
     */
    public long getPlayedPosition(Long songId) {
        Song song = songDao.load(songId);
        return song != null ? song.getPlayedPosition() : 0;
    }

    public void clearSongInPlayedPosition() {
        // Only rows with a non-zero position are loaded, and they are all rewritten in one
        // transaction.
        List<Song> songs = songDao.queryBuilder().where(SongDao.Properties.PlayedPosition.notEq(0)).list();
        for (Song song : songs) {
            song.setPlayedPosition(0);
        }
        songDao.updateInTx(songs);
    }

    // Favourites

    /**
     * The stored playlist with favorite set; made on first use.
     */
    private synchronized Playlist getFavoritePlaylist() {
        // Synchronized so that two threads on this helper cannot both miss the row and insert two
        // favourites playlists; the lock covers only this instance. The name is the fixed text
        // "Favorites", not a string resource. insert sets the new row's id.
        List<Playlist> playlists = playlistDao.queryBuilder()
                .where(PlaylistDao.Properties.Favorite.eq(true)).limit(1).list();
        if (!playlists.isEmpty()) {
            return playlists.get(0);
        }
        long now = System.currentTimeMillis();
        Playlist favorite = new Playlist(null, "Favorites", true, now, now);
        playlistDao.insert(favorite);
        return favorite;
    }

    public boolean isExistSongInFavorites(Long songId) {
        // This can create the favourites playlist as a side effect.
        return isExistSongInPlayList(songId, getFavoritePlaylist().getId());
    }

    public void addSongToFavorite(Long songId) {
        long favoriteId = getFavoritePlaylist().getId();
        // When the song id is null or the song is already in favourites, nothing is inserted and
        // no event is posted.
        if (songId != null && !isExistSongInPlayList(songId, favoriteId)) {
            JoinSongWithPlayList join = new JoinSongWithPlayList();
            join.setSongId(songId);
            join.setPlaylistId(favoriteId);
            joinDao.insert(join);
            EventBus.getDefault().post(new PlayerEvent(EventType.PLAYLIST_CHANGED, favoriteId));
        }
    }

    public void removeSongOutFavorite(Long songId) {
        // PLAYLIST_CHANGED is posted even when the song was not a favourite.
        removeSongOutPlaylist(songId, getFavoritePlaylist().getId());
    }

    // Playlists

    public Playlist getPlaylist(long id) {
        return playlistDao.load(id);
    }

    public Playlist getPlaylistByName(String name) {
        // Exact name match; if names repeat, the first row returned is used.
        List<Playlist> playlists = playlistDao.queryBuilder()
                .where(PlaylistDao.Properties.PlaylistName.eq(name)).limit(1).list();
        return playlists.isEmpty() ? null : playlists.get(0);
    }

    /**
     * The stored playlists in the given order, after the recently added, most played and recently
     * played lists (ids -3, -2, -1) when withSmartPlaylists is set, and the favourites: the list's
     * system run comes first.
     */
    public List<Playlist> getPlaylistList(PlaylistSort sort, boolean ascending, boolean withSmartPlaylists) {
        // Fetched first so the favourites row exists before the list is built. The result order is
        // the smart lists (-3, -2, -1), then favourites, then the others sorted. For example, with
        // smart lists on and two user playlists, six entries are returned.
        Playlist favorite = getFavoritePlaylist();
        List<Playlist> playlists = new ArrayList<>();
        if (withSmartPlaylists) {
            // The smart lists are built in memory only and are never stored.
            playlists.add(new Playlist(-3L, context.getString(R.string.bestplayer_s_recently_added), false, 0L, 0L));
            playlists.add(new Playlist(-2L, context.getString(R.string.bestplayer_s_most_played), false, 0L, 0L));
            playlists.add(new Playlist(-1L, context.getString(R.string.bestplayer_s_recently_played), false, 0L, 0L));
        }
        Property property;
        switch (sort) {
            case DATE_ADDED:
                property = PlaylistDao.Properties.Created;
                break;
            case DATE_MODIFIED:
                property = PlaylistDao.Properties.Modified;
                break;
            default:
                property = PlaylistDao.Properties.PlaylistName;
                break;
        }
        playlists.add(favorite);
        // Favourites are left out of the sorted query so they are not listed twice.
        QueryBuilder<Playlist> builder = playlistDao.queryBuilder().where(PlaylistDao.Properties.Favorite.eq(false));
        playlists.addAll((ascending ? builder.orderAsc(property) : builder.orderDesc(property)).list());
        return playlists;
    }

    /**
     * Inserts a new playlist (its id is set) or saves a changed one.
     */
    public void savePlayList(Playlist playlist) {
        // Posts a list-level event with no playlist id.
        playlistDao.insertOrReplace(playlist);
        EventBus.getDefault().post(new PlayerEvent(EventType.PLAYLIST_LIST_CHANGED));
    }

    public void deletePlaylist(Long playlistId) {
        // Join rows are removed before the playlist row. Deleting the favourites row this way
        // means getFavoritePlaylist creates a new, empty one on its next call.
        joinDao.queryBuilder().where(JoinSongWithPlayListDao.Properties.PlaylistId.eq(playlistId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        joinDao.detachAll();
        playlistDao.deleteByKey(playlistId);
        EventBus.getDefault().post(new PlayerEvent(EventType.PLAYLIST_LIST_CHANGED));
    }

    /**
     * One song of the playlist, for its artwork; null when it has none.
     */
    public Song getASongOfPlaylist(Long playlistId) {
        // No order is applied, so the song is whichever matching row the database returns first.
        // Excluded songs are skipped.
        QueryBuilder<Song> builder = songDao.queryBuilder().where(SongDao.Properties.Exclude.eq(false));
        builder.join(JoinSongWithPlayList.class, JoinSongWithPlayListDao.Properties.SongId)
                .where(JoinSongWithPlayListDao.Properties.PlaylistId.eq(playlistId));
        List<Song> songs = builder.limit(1).list();
        return songs.isEmpty() ? null : songs.get(0);
    }

    public boolean isExistSongInPlayList(Long songId, long playlistId) {
        // A null song id returns false without querying.
        if (songId == null) {
            return false;
        }
        return joinDao.queryBuilder().where(JoinSongWithPlayListDao.Properties.SongId.eq(songId),
                JoinSongWithPlayListDao.Properties.PlaylistId.eq(playlistId)).count() > 0;
    }

    /**
     * Adds the songs to their playlists, which count as modified now.
     */
    public void saveJoins(List<JoinSongWithPlayList> joins) {
        // An empty list returns early and posts no events.
        if (joins.isEmpty()) {
            return;
        }
        joinDao.insertInTx(joins);
        // The LinkedHashSet gives one update and one event per distinct playlist, in first-seen
        // order. Joins for playlists 5, 5 and 7 update playlists 5 and 7 and post two events.
        Set<Long> playlistIds = new LinkedHashSet<>();
        for (JoinSongWithPlayList join : joins) {
            playlistIds.add(join.getPlaylistId());
        }
        for (Long playlistId : playlistIds) {
            Playlist playlist = playlistDao.load(playlistId);
            if (playlist != null) {
                playlist.setModified(System.currentTimeMillis());
                playlist.resetSongList();
                playlistDao.update(playlist);
            }
            // Posted even when no playlist row exists for the id.
            EventBus.getDefault().post(new PlayerEvent(EventType.PLAYLIST_CHANGED, playlistId));
        }
    }

    public void removeSongOutPlaylist(Long songId, long playlistId) {
        // Deletes every join row matching this song and playlist. The event is posted whether or
        // not any row was deleted.
        joinDao.queryBuilder().where(JoinSongWithPlayListDao.Properties.SongId.eq(songId),
                JoinSongWithPlayListDao.Properties.PlaylistId.eq(playlistId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        joinDao.detachAll();
        EventBus.getDefault().post(new PlayerEvent(EventType.PLAYLIST_CHANGED, playlistId));
    }

    // Folders

    public void deleteAllFolders() {
        // Only FOLDER rows are removed; SONG rows and their folderId values are untouched.
        folderDao.deleteAll();
    }

    /**
     * Inserts the folder and sets its id.
     */
    public void saveFolder(Folder folder) {
        // A plain insert, so a folder whose id is already stored fails on the key constraint.
        folderDao.insert(folder);
    }

    public List<Folder> getFoldersList() {
        // Ordered by name, ascending.
        return folderDao.queryBuilder().orderAsc(FolderDao.Properties.Name).list();
    }

    public Folder getFolderByPath(String path) {
        List<Folder> folders = folderDao.queryBuilder().where(FolderDao.Properties.Path.eq(path)).limit(1).list();
        return folders.isEmpty() ? null : folders.get(0);
    }

    public Folder getFolder(long id) {
        return folderDao.load(id);
    }

    /**
     * A folder is excluded when its songs are.
     */
    public boolean isExcludeFolder(Long folderId) {
        // One excluded song is enough to count the folder as excluded. A folder with no song rows
        // counts as included.
        return songDao.queryBuilder().where(SongDao.Properties.FolderId.eq(folderId),
                SongDao.Properties.Exclude.eq(true)).count() > 0;
    }

    public void excludeFolder(Folder folder, boolean exclude) {
        setFolderExcluded(folder, exclude);
        // One event per call, posted after the songs are updated.
        EventBus.getDefault().post(new PlayerEvent(EventType.SONG_LIST_CHANGED));
    }

    public void excludeFolders(List<Folder> folders, boolean exclude) {
        for (Folder folder : folders) {
            setFolderExcluded(folder, exclude);
        }
        // A single event after all the folders, rather than one per folder.
        EventBus.getDefault().post(new PlayerEvent(EventType.SONG_LIST_CHANGED));
    }

    private void setFolderExcluded(Folder folder, boolean exclude) {
        // The folder's id must be set. Each folder's songs are written in their own transaction.
        List<Song> songs = songDao.queryBuilder().where(SongDao.Properties.FolderId.eq(folder.getId())).list();
        for (Song song : songs) {
            song.setExclude(exclude);
        }
        songDao.updateInTx(songs);
        // Drops the folder's cached song list, so its next getSongList reads the new flags.
        folder.resetSongList();
    }

    /**
     * The folders that are not excluded.
     */
    public List<Folder> getIncludeFolder() {
        // Runs one count query per folder, in name order. Together with getExcludeFolder, every
        // folder falls into exactly one of the two lists.
        List<Folder> folders = new ArrayList<>();
        for (Folder folder : getFoldersList()) {
            if (!isExcludeFolder(folder.getId())) {
                folders.add(folder);
            }
        }
        return folders;
    }

    public List<Folder> getExcludeFolder() {
        List<Folder> folders = new ArrayList<>();
        for (Folder folder : getFoldersList()) {
            if (isExcludeFolder(folder.getId())) {
                folders.add(folder);
            }
        }
        return folders;
    }
}
