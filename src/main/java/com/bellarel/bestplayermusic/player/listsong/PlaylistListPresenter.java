/*
 * Supplies the playlist list screen. It reads playlists from the database in the order the sort
 * settings ask for, attaches one song to each for its avatar, caches the list and pushes it to the
 * view. Search keywords pass through a subject that waits for 300 ms of quiet, then filter the
 * cached list on an io thread. The result arrives on the main thread and is dropped if its keyword
 * is no longer current. The constructor registers with EventBus and detachView unregisters, and
 * matching events reload the list, reapplying any active search.
 */
package com.bellarel.bestplayermusic.player.listsong;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.PublishSubject;

import android.content.Context;

import com.bellarel.bestplayermusic.events.EventType;
import com.bellarel.bestplayermusic.events.PlayerEvent;
import com.bellarel.bestplayermusic.object.DatabaseManager;
import com.bellarel.bestplayermusic.object.data.db.GreenDAOHelper;
import com.bellarel.bestplayermusic.object.data.SortPreferences.AppSettings;
import com.bellarel.bestplayermusic.object.playeritem.Playlist;
import com.bellarel.bestplayermusic.player.atom.Presenter;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlaylistListPresenter extends Presenter<PlaylistListView> {
    private Context context;
    private GreenDAOHelper daoHelper;
    /**
     * Unfiltered result of the last loadPlaylists call. Searches filter this cache rather than
     * querying the database again.
     */
    private List<Playlist> playlists;
    /**
     * Keyword currently in effect, where empty means no filter. It changes only after the debounce
     * releases a keyword, not on each submitSearch call.
     */
    private String searchText = "";

    // Search playlist.
    private PublishSubject<String> searchSubject;

    public PlaylistListPresenter(Context context) {
        this.context = context;
        this.daoHelper = DatabaseManager.getInstance().getDaoHelper();

        // Setup search.
        setupSearch();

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
     * Load list of playlist from database.
     */
    public void loadPlaylists() {
        // With no view attached nothing is loaded, and the cache keeps its previous value.
        if (getView() == null) {
            return;
        }
        List<Playlist> playLists = daoHelper.getPlaylistList(AppSettings.getPlaylistSort(context),
                AppSettings.isPlaylistSortAscending(context),
                AppSettings.isSmartPlaylistShow(context));
        if (playLists != null && !playLists.isEmpty()) {
            // Load the songs used for the playlist avatar.
            for (Playlist playlist: playLists) {
                // Each playlist gets one song from the database as its avatar, which costs one
                // query per playlist.
                playlist.resetSongList();
                playlist.setSongAvatar(daoHelper.getASongOfPlaylist(playlist.getId()));
            }
        }
        playlists = playLists;
        // With a search active, the fresh list is filtered again instead of shown whole, so a
        // reload keeps the user's filter.
        if (searchText.isEmpty()) {
            getView().showPlaylists(playLists);
        } else {
            searchPlaylists(searchText);
        }
    }

    /*
     * This section handle search action.
     */
    private void setupSearch() {
        searchSubject = PublishSubject.create();
        // debounce keeps only the last keyword of a burst. Typing r, ro and roc within 300 ms of
        // each other yields one search for roc, 300 ms after the last keystroke.
        searchSubject.debounce(300L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(keyword -> onSearchTextChanged(keyword));
    }

    private void onSearchTextChanged(String keyword) {
        // Save search key.
        searchText = keyword;
        searchPlaylists(keyword);
    }

    /**
     * Called for each text change. The keyword takes effect only when debounce releases it.
     */
    public void submitSearch(String keyword) {
        searchSubject.onNext(keyword);
    }

    /**
     * Each search starts its own background filter, so several can run at once. showSearchResults
     * decides which result is shown.
     */
    private void searchPlaylists(String keyword) {
        Observable.<List<Playlist>>create(e -> filterPlaylists(keyword, e))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(filteredPlaylistList -> showSearchResults(keyword, filteredPlaylistList),
                        error -> showSearchError(keyword, error));
    }

    private void filterPlaylists(String keyword, ObservableEmitter<List<Playlist>> e) {
        List<Playlist> filteredPlaylistList = new ArrayList<>();
        if (playlists != null && !playlists.isEmpty()) {
            for (Playlist playlist : playlists) {
                // A playlist matches if the lowercased keyword occurs in its displayed name,
                // either with accents removed or as written, so a keyword typed without accents
                // still finds accented names. An empty keyword matches every playlist.
                if (UtilsLib.removeAccents(playlist.getShowedPlaylistName()).toLowerCase().contains(keyword.toLowerCase()) ||
                        playlist.getShowedPlaylistName().toLowerCase().contains(keyword.toLowerCase())) {
                    filteredPlaylistList.add(playlist);
                }
            }
        }
        // If the subscription has been disposed, the filtered list is discarded.
        if (!e.isDisposed()) {
            e.onNext(filteredPlaylistList);
        }
    }

    private void showSearchResults(String keyword, List<Playlist> filteredPlaylistList) {
        // Results are dropped when the view is gone or the keyword has changed since. For example,
        // a slow filter for ro that finishes after searchText became roc is ignored.
        if (getView() != null && keyword.equals(searchText)) {
            getView().showPlaylists(filteredPlaylistList);
        }
    }

    private void showSearchError(String keyword, Throwable error) {
        DebugLog.loge(error.getMessage());
        try {
            if (getView() != null && keyword.equals(searchText)) {
                // On failure, the current search shows an empty list rather than the previous
                // results.
                getView().showPlaylists(new ArrayList<Playlist>());
            }
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    /**
     * Create new playlist.
     * @param playlistName Name of playlist to creating.
     */
    public void createPlaylist(String playlistName) {
        // Created and modified are both set to the current time. Nothing here checks whether the
        // name is already taken.
        Playlist playlist = new Playlist();
        playlist.setPlaylistName(playlistName);
        playlist.setCreated(System.currentTimeMillis());
        playlist.setModified(System.currentTimeMillis());
        daoHelper.savePlayList(playlist);
    }

    /**
     * Check whether a playlist with this name exists and is not a favorite playlist.
     */
    public boolean editablePlaylistExists(String playlistName) {
        Playlist playlist = daoHelper.getPlaylistByName(playlistName);
        // False for a missing name and also for a favorite playlist with that name, so only a
        // non-favorite match counts.
        return playlist != null && !playlist.getFavorite();

    }

    /**
     * Get & handle event related to playlist here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PlayerEvent event) {
        // Change list when list is changed.
        if (event.getType() == EventType.PLAYLIST_CHANGED ||
                event.getType() == EventType.SONG_DELETED ||
                event.getType() == EventType.PLAYLIST_LIST_CHANGED ||
                event.getType() == EventType.PLAYLIST_SORT ||
                event.getType() == EventType.SONG_LIST_CHANGED) {
            // Any of these five event types triggers a reload from the database, and other types
            // are ignored. The handler runs on the main thread.
            loadPlaylists();
        }
    }
}
