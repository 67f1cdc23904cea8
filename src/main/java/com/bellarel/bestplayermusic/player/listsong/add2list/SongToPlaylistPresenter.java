/*
 * Backs the picker that adds gathered songs to chosen playlists. loadArguments takes the songs
 * from one argument source (a single song, an album, an artist, a playlist or a folder), builds
 * the header title from that source, and loads the playlist list. addSongsToPlaylists later writes
 * join rows pairing each chosen playlist with each gathered song not already in it. The presenter
 * registers on the default EventBus when constructed and unregisters in detachView; while
 * registered, playlist events reload the list. createPlaylist and playlistExists let the view add
 * a new playlist by name.
 */
package com.bellarel.bestplayermusic.player.listsong.add2list;

import android.content.Context;
import android.os.Bundle;

import com.bellarel.bestplayermusic.MyApplication;
import com.bellarel.bestplayermusic.R;
import com.bellarel.bestplayermusic.common.CommonUtils;
import com.bellarel.bestplayermusic.events.EventType;
import com.bellarel.bestplayermusic.events.PlayerEvent;
import com.bellarel.bestplayermusic.object.DatabaseManager;
import com.bellarel.bestplayermusic.object.data.db.GreenDAOHelper;
import com.bellarel.bestplayermusic.object.data.SortPreferences.AppSettings;
import com.bellarel.bestplayermusic.object.playeritem.Folder;
import com.bellarel.bestplayermusic.object.playeritem.JoinSongWithPlayList;
import com.bellarel.bestplayermusic.object.playeritem.Playlist;
import com.bellarel.bestplayermusic.object.playeritem.Song;
import com.bellarel.bestplayermusic.object.playeritem.sorttype.SongSort;
import com.bellarel.bestplayermusic.player.atom.Presenter;
import com.bellarel.bestplayermusic.player.config.LanguagePrefs;
import com.bellarel.bestplayermusic.service.cursor.MostPlayedSongs;
import com.bellarel.bestplayermusic.service.cursor.RecentlyAddedSongs;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SongToPlaylistPresenter extends Presenter<PlaylistPickView> {
    private Context context;
    private GreenDAOHelper dbHelper;
    /**
     * Filled by loadArguments and read by addSongsToPlaylists. It is never cleared, so a second
     * loadArguments call appends to the songs already gathered.
     */
    private List<Song> songsToAdd = new ArrayList<>();

    /**
     * Registration on the default EventBus starts in this constructor. Each instance must reach
     * detachView to be unregistered, or the bus keeps delivering events to it.
     */
    public SongToPlaylistPresenter(Context context) {
        this.context = context;
        dbHelper = DatabaseManager.getInstance().getDaoHelper();
        // register listener
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        super.detachView();
        // Unregistering stops further events from calling loadPlaylists; loadPlaylists also
        // returns early when no view is attached.
        EventBus.getDefault().unregister(this);
    }

    public void loadArguments(Bundle args) {
        // Nothing happens, not even gathering songs, unless a view is attached.
        if (getView() != null) {
            loadPlaylists();
            StringBuilder titleBuilder = new StringBuilder();
            titleBuilder.append(context.getString(R.string.bestplayer_msg_add)).append(" \"");
            // The keys are checked in this order and only the first one present is used. With none
            // present, songsToAdd stays empty and the title holds only the fixed text around empty
            // quotes.
            if (args.containsKey("SONG_ID")) {
                Long songId = args.getLong("SONG_ID");
                Song song = dbHelper.getSong(songId);
                titleBuilder.append(song.getTitle());
                songsToAdd.add(song);
            } else if (args.containsKey("ALBUM_NAME")) {
                String albumName = args.getString("ALBUM_NAME");
                titleBuilder.append(albumName);
                List<Song> albumSongs = dbHelper.getSongListInAlbum(albumName,
                        SongSort.NAME,
                        true);
                // A null list from the helper becomes an empty list so addAll does not throw.
                if (albumSongs == null) {
                    albumSongs = new ArrayList<>();
                }
                songsToAdd.addAll(albumSongs);
            } else if (args.containsKey("ARTIST_NAME")) {
                String artistName = args.getString("ARTIST_NAME");
                titleBuilder.append(artistName);
                List<Song> artistSongs = dbHelper.getSongListOfArtist(artistName,
                        SongSort.NAME,
                        true);
                if (artistSongs == null) {
                    artistSongs = new ArrayList<>();
                }
                songsToAdd.addAll(artistSongs);
            } else if (args.containsKey("PLAYLIST_ID")) {
                List<Song> songs = null;
                long playlistId = args.getLong("PLAYLIST_ID");
                // Negative ids select built-in lists instead of a stored playlist: -3 takes
                // RecentlyAddedSongs, -2 takes MostPlayedSongs, and -1 takes the history sorted by
                // the user's song sort settings. Their titles come from a context wrapped with the
                // saved locale.
                if (playlistId == -3L) {
                    songs = RecentlyAddedSongs.getRecentlyAddedSongs(context);
                    titleBuilder.append(LanguagePrefs.wrapWithSavedLocale(MyApplication.appContext)
                            .getString(R.string.bestplayer_s_recently_added));
                } else if (playlistId == -2L) {
                    songs = MostPlayedSongs.getMostPlayedSongs(context);
                    titleBuilder.append(LanguagePrefs.wrapWithSavedLocale(MyApplication.appContext)
                            .getString(R.string.bestplayer_s_most_played));
                } else if (playlistId == -1L) {
                    songs = DatabaseManager.getInstance().getDaoHelper()
                            .getSongListInHistory(AppSettings.getSongSort(context),
                                    AppSettings.isSongSortAscending(context));
                    titleBuilder.append(LanguagePrefs.wrapWithSavedLocale(MyApplication.appContext)
                            .getString(R.string.bestplayer_s_recently_played));
                } else {
                    // Any other id is loaded as a stored playlist, and that playlist's own song
                    // list is used.
                    Playlist playlist = dbHelper.getPlaylist(playlistId);
                    titleBuilder.append(playlist.getShowedPlaylistName());
                    songs = playlist.getSongList();
                }
                if (songs == null) {
                    songs = new ArrayList<>();
                }
                songsToAdd.addAll(songs);
            } else if (args.containsKey("FOLDER_ID")) {
                Folder folder = dbHelper.getFolder(args.getLong("FOLDER_ID"));
                titleBuilder.append(folder.getName());
                List<Song> folderSongs = folder.getSongList();
                if (folderSongs == null) {
                    folderSongs = new ArrayList<>();
                }
                songsToAdd.addAll(folderSongs);
            }
            // With add label X, name N and suffix Y, the title becomes X "N" Y. trim removes only
            // outer whitespace.
            titleBuilder.append("\" ").append(context.getString(R.string.bestplayer_lbl_to_playlist));
            getView().showTitle(titleBuilder.toString().trim());
        }
    }

    public void loadPlaylists() {
        if (getView() != null) {
            // Playlists are read using the user's playlist sort field and direction.
            List<Playlist> playlists = dbHelper.getPlaylistList(AppSettings.getPlaylistSort(context),
                    AppSettings.isPlaylistSortAscending(context),
                    false);

            // resetSongList runs on each playlist before the list reaches the view. A null or
            // empty list skips the loop and is passed on unchanged.
            if (playlists != null && !playlists.isEmpty()) {
                for (Playlist playlist : playlists) {
                    playlist.resetSongList();
                }
            }
            getView().showPlaylists(playlists);
        }
    }

    /**
     * An empty id list shows a toast and writes nothing, keeping the screen open.
     */
    public void addSongsToPlaylists(List<Long> playlistIds) {
        if (playlistIds.isEmpty()) {
            CommonUtils.showToast(context, R.string.bestplayer_msg_add_at_least_one_playlist);
            return;
        }
        List<JoinSongWithPlayList> joins = new ArrayList<>();
        for (Long pid : playlistIds) {
            for (Song song : songsToAdd) {
                // Each song and playlist pair is checked against the database before a join is
                // created, so a song already in a playlist is not added to it again. This costs
                // one lookup per pair: 3 playlists and 10 songs make 30 checks, all on the calling
                // thread.
                if (!DatabaseManager.getInstance()
                        .getDaoHelper()
                        .isExistSongInPlayList(song.getId(), pid)) {

                    JoinSongWithPlayList join = new JoinSongWithPlayList();
                    join.setPlaylistId(pid);
                    join.setSongId(song.getId());
                    joins.add(join);
                }
            }
        }
        // All joins go in one saveJoins call. The view closes afterwards even when every pair
        // already existed and the list is empty.
        DatabaseManager.getInstance().getDaoHelper().saveJoins(joins);
        if (getView() != null) {
            getView().finishNow();
        }
    }

    /**
     * Created and modified times both take the current clock. Duplicate names are not checked
     * here; playlistExists offers that check.
     */
    public void createPlaylist(String playlistName) {
        Playlist newPlaylist = new Playlist();
        newPlaylist.setPlaylistName(playlistName);
        newPlaylist.setCreated(System.currentTimeMillis());
        newPlaylist.setModified(System.currentTimeMillis());

        dbHelper.savePlayList(newPlaylist);
    }

    /**
     * Any non-null result from getPlaylistByName counts as an existing playlist.
     */
    public boolean playlistExists(String playlistName) {
        return dbHelper.getPlaylistByName(playlistName) != null;
    }

    /**
     * Delivered on the main thread, so loadPlaylists can update the view directly. Both list-level
     * and single-playlist change events cause a full reload, and other event types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PlayerEvent event) {
        if (event.getType() == EventType.PLAYLIST_LIST_CHANGED) {
            loadPlaylists();
        } else if (event.getType() == EventType.PLAYLIST_CHANGED) {
            loadPlaylists();
        }
    }
}
