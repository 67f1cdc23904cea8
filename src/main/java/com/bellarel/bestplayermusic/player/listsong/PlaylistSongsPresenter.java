/*
 * Supplies the screen that shows one playlist's songs and can copy them into a new playlist. Ids
 * -1, -2 and -3 are not stored playlists. loadPlaylist builds them in memory with a localized name
 * for recently played, most played or recently added, while other ids are read from the database.
 * createPlaylist saves the new playlist at once, then copies the loaded playlist's songs on an io
 * thread and reports to the view on the main thread. The constructor registers with EventBus and
 * detachView unregisters.
 */
package com.bellarel.bestplayermusic.player.listsong;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import android.content.Context;

import com.bellarel.bestplayermusic.R;
import com.bellarel.bestplayermusic.events.EventType;
import com.bellarel.bestplayermusic.events.PlayerEvent;
import com.bellarel.bestplayermusic.object.DatabaseManager;
import com.bellarel.bestplayermusic.object.data.db.GreenDAOHelper;
import com.bellarel.bestplayermusic.object.data.SortPreferences.AppSettings;
import com.bellarel.bestplayermusic.object.playeritem.JoinSongWithPlayList;
import com.bellarel.bestplayermusic.object.playeritem.Playlist;
import com.bellarel.bestplayermusic.object.playeritem.Song;
import com.bellarel.bestplayermusic.player.atom.Presenter;
import com.bellarel.bestplayermusic.service.cursor.TopPlayedSongs;
import com.bellarel.bestplayermusic.service.cursor.SongQuery;
import com.utility.DebugLog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlaylistSongsPresenter extends Presenter<PlaylistSongsView> {
    private Context context;
    private GreenDAOHelper daoHelper;

    /**
     * Set on every loadPlaylist call, even with no view attached, so later events reload the right
     * id.
     */
    private long playlistId;       // ID of the loaded playlist.
    /**
     * Source for the copies createPlaylist makes. It stays null until loadPlaylist runs with a
     * view attached.
     */
    private Playlist playlist;     // The loaded playlist.

    public PlaylistSongsPresenter(Context context) {
        this.context = context;
        this.daoHelper = DatabaseManager.getInstance().getDaoHelper();

        // Register event
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        super.detachView();

        // Unregister event
        EventBus.getDefault().unregister(this);
    }

    /**
     * Load playlist from database.
     */
    public void loadPlaylist(long playlistId) {
        // Stored before the view check, so an event that arrives later can still reload this id.
        this.playlistId = playlistId;
        if (getView() == null) {
            return;
        }
        // Check playlistId and fake playlist.
        if (playlistId == -1L ||
            playlistId == -2L ||
            playlistId == -3L) {
            // Each of the three branches matches exactly one id, so exactly one of them sets
            // playlist.
            if (playlistId == -3L) {
                playlist = new Playlist(-3L,
                        context.getString(R.string.bestplayer_s_recently_added), false, 0L, 0L);
            }
            if (playlistId == -2L) {
                playlist = new Playlist(-2L,
                        context.getString(R.string.bestplayer_s_most_played), false, 0L, 0L);
            }
            if (playlistId == -1L) {
                playlist = new Playlist(-1L,
                        context.getString(R.string.bestplayer_s_recently_played), false, 0L, 0L);
            }
            // These in-memory playlists are shown without reading a playlist row from the
            // database.
            getView().showPlaylist(playlist);
            return;
        }
        // Load playlist.
        playlist = daoHelper.getPlaylist(playlistId);
        playlist.resetSongList();
        // Display playlist.
        getView().showPlaylist(playlist);
    }

    /**
     * Create new playlist from other playlist.
     */
    public void createPlaylist(String playlistName) {
        // Save new playlist.
        Playlist playlist = new Playlist();
        // This local playlist shadows the field. The field, which holds the loaded playlist, stays
        // the source the songs are copied from.
        playlist.setPlaylistName(playlistName);
        playlist.setCreated(System.currentTimeMillis());
        playlist.setModified(System.currentTimeMillis());
        // savePlaylistSongs reads the new playlist's id, so it must run after this save. The copy
        // relies on this call giving the playlist its id.
        daoHelper.savePlayList(playlist);

        // Save songs to list.
        savePlaylistSongs(playlist);
    }

    /**
     * Save all songs to this playlist.
     */
    private void savePlaylistSongs(Playlist savedPlaylist) {
        // The copy runs on an io thread and onPlaylistSaved runs on the main thread. An error is
        // only logged, so the view is not told about a failed copy.
        Observable.<Boolean>create(e -> fillPlaylistSongs(savedPlaylist, e))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(saveState -> onPlaylistSaved(saveState), error -> logError(error));
    }

    /**
     * Save all songs of the loaded playlist into savedPlaylist.
     */
    private void fillPlaylistSongs(Playlist savedPlaylist, ObservableEmitter<Boolean> e) {
        // Get source list that will be moved to savedPlayList.
        List<Song> sourceSongs = null;
        // With no loaded playlist nothing is copied, yet success is still reported below.
        if (playlist != null) {
            // The source depends on the loaded id: history in the song sort order for -1, top
            // played songs for -2, recently added songs for -3, and otherwise the playlist's own
            // songs.
            if (playlist.getId() == -1L) {
                sourceSongs = DatabaseManager.getInstance().getDaoHelper()
                        .getSongListInHistory(AppSettings.getSongSort(context),
                                AppSettings.isSongSortAscending(context));
            } else if (playlist.getId() == -2L) {
                sourceSongs = TopPlayedSongs.getTopPlayedSongs(context);
            } else if (playlist.getId() == -3L) {
                sourceSongs = SongQuery.getRecentlyAddedSongs(context);
            } else {
                sourceSongs = playlist.getSongList();
            }
            if (sourceSongs != null && !sourceSongs.isEmpty()) {
                long playlistId = savedPlaylist.getId();
                List<JoinSongWithPlayList> itemList = new ArrayList<>();
                for (Song song : sourceSongs) {
                    // Songs already joined to the new playlist are skipped, so no song is added
                    // twice. This check asks the database once per song.
                    if (DatabaseManager.getInstance().getDaoHelper().isExistSongInPlayList(
                            song.getId(), playlistId)) {
                        continue;
                    }
                    JoinSongWithPlayList item = new JoinSongWithPlayList();
                    item.setPlaylistId(playlistId);
                    item.setSongId(song.getId());
                    itemList.add(item);
                }
                // All new joins are saved in one call after the loop.
                daoHelper.saveJoins(itemList);
            }
        }
        // true is emitted whether or not any song was copied, and onPlaylistSaved ignores the
        // value.
        e.onNext(true);
        e.onComplete();

    }

    /**
     * When playlist was saved successfully, tell the view.
     */
    private void onPlaylistSaved(Boolean saveState) {
        // Skipped when the view detached while the copy was running.
        if (getView() != null) {
            getView().onPlaylistCopied();
        }
    }

    private static void logError(Throwable error) {
        DebugLog.loge(error.getMessage());
    }

    /**
     * Check playlist name was exist in database.
     * @return true if playlist name exists.
     */
    public boolean playlistNameExists(String name) {
        Playlist playlist = daoHelper.getPlaylistByName(name);
        // Unlike the list presenter's check, any playlist with this name counts here, favorites
        // included.
        return playlist != null;
    }

    /**
     * Get & handle event related to songs list here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PlayerEvent event) {

        // A playlist-list change reloads only the in-memory lists with negative ids.
        if (event.getType() == EventType.PLAYLIST_LIST_CHANGED && playlistId < 0) {
            loadPlaylist(playlistId);
            return;
        }
        // Song changes reload whichever playlist is open.
        if (event.getType() == EventType.SONG_LIST_CHANGED
                || event.getType() == EventType.SONG_DELETED
                || event.getType() == EventType.SONG_SORT) {
            loadPlaylist(playlistId);
            return;
        }

        // Reload at once if list changed.
        if (event.getType() == EventType.PLAYLIST_CHANGED &&
                (event.getPlaylistId() == playlistId || event.getPlaylistId() == 101L)) {

            // A PLAYLIST_CHANGED event reloads only when it carries this playlist's id or the id
            // 101.
            loadPlaylist(playlistId);
        }
    }
}
