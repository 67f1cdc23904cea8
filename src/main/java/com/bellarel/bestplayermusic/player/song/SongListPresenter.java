/*
 * Loads the song list from the local database on a background thread and shows it in the attached
 * view, keeping it in `songs`, which search and deletion also read. Search text goes through a
 * PublishSubject, is debounced, filtered on an io thread and shown on the main thread only if it
 * is still the current query. EventBus events drive the work: SONG_LIST_CHANGED and SONG_SORT
 * reload the list, and SONG_DELETED removes one song. A finished media scan posts
 * SONG_LIST_CHANGED, which comes back here as a reload. The constructor opens the search stream
 * and registers on the bus, and detachView closes both, so submitSearch must not be called after
 * detachView.
 */
package com.bellarel.bestplayermusic.player.song;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.PublishSubject;

import android.content.Context;
import android.os.AsyncTask;

import com.bellarel.bestplayermusic.command.MediaScanner;
import com.bellarel.bestplayermusic.object.DatabaseManager;
import com.bellarel.bestplayermusic.object.data.SortPreferences.AppSettings;
import com.bellarel.bestplayermusic.object.data.db.GreenDAOHelper;
import com.bellarel.bestplayermusic.object.playeritem.Song;
import com.bellarel.bestplayermusic.events.EventType;
import com.bellarel.bestplayermusic.events.PlayerEvent;
import com.bellarel.bestplayermusic.player.atom.Presenter;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;

public class SongListPresenter extends Presenter<SongsView> implements MediaScanner.ScanListener {
    private Context context;

    /**
     * Null until the first load finishes. It is replaced on an AsyncTask worker, read by the
     * search filter and changed in place by removeSongInBackground, both on io threads.
     */
    private List<Song> songs;
    private GreenDAOHelper dbHelper;
    private MediaScanner mediaScanner;

    /** Subject object used to receive search queries from search view. */
    private PublishSubject<String> searchSubject;
    /** Current search query, empty when the user is not searching. */
    private String searchQuery;

    /**
     * An empty searchQuery makes the first finished load show the full list instead of search
     * results.
     */
    public SongListPresenter(Context context) {
        this.searchQuery = "";
        this.context = context;
        this.dbHelper = DatabaseManager.getInstance().getDaoHelper();

        subscribeSearch();
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        super.detachView();
        // Completing the subject ends the debounced subscription. The field is then nulled, so
        // submitSearch needs a new presenter.
        searchSubject.onComplete();
        searchSubject = null;
        EventBus.getDefault().unregister(this);
    }

    /**
     * Fetch songs from local db.
     */
    public void loadSongs() {
        // With no view attached there is nothing to show, so no load starts.
        if (getView() == null) return;

        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                return loadInBackground(params);
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                onLoaded(aVoid);
            }

            // Runs on the AsyncTask worker thread. The sort key and direction are read from
            // AppSettings on every call, so a reload after SONG_SORT picks up the new order.
            protected Void loadInBackground(Void... aVoid) {
                // Fetch songs from local db then update view with the list.
                songs = dbHelper.getSongList(AppSettings.getSongSort(context),
                    AppSettings.isSongSortAscending(context));

                return null;
            }

            protected void onLoaded(Void aVoid) {
                // The view may have detached while the query ran, so this check keeps the result
                // from going to it.
                if (isViewAttached()) {
                    // Update UI if user not searching.
                    if (searchQuery.isEmpty()) {
                        getView().showSongs(songs);
                    } else {
                        // Re-filters the fresh list with the active query, so a reload during a
                        // search keeps showing matches rather than every song.
                        applySearch(searchQuery); // Get new search results.
                    }
                }
            }
        }.execute();
    }
    /**
     * Method is called to start media scanning.
     */
    public void startMediaScan() {
        // A new scanner starts only when there is none or the last one has finished, so repeated
        // calls during a scan are ignored.
        if (mediaScanner == null || !mediaScanner.isScanning()) {
            mediaScanner = new MediaScanner(context, this);
            mediaScanner.startScan();
        }
    }

    /**
     * Send query user just submit in search view to subscriber.
     *
     * @param query query string.
     */
    public void submitSearch(String query) {
        // Because of the debounce, only the last query after 300 ms without input is applied. For
        // example, "a", "ab" and "abc" typed within 300 ms filter only "abc".
        searchSubject.onNext(query);
    }

    /**
     * Subscribe to search queries, debounced by 300 ms.
     */
    private void subscribeSearch() {
        searchSubject = PublishSubject.create();
        // observeOn moves delivery to the main thread, so applySearch and its write to searchQuery
        // run there.
        searchSubject.debounce(300L, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(query -> {
                // Apply query to search input.
                applySearch(query);
            });
    }

    /** Apply search query user just submitted to ui. */
    private void applySearch(String query) {
        // Recording the query before filtering lets showSearchResults and showSearchError drop the
        // output of any older query that finishes later.
        searchQuery = query;
        // Filter song list with search query.
        filterSongs(query);
    }

    /** Filter music in background repo and update view with new song list. */
    private void filterSongs(final String query) {
        // Each query gets its own stream and no handle to it is kept, so results for older queries
        // can still arrive. The query check on delivery filters them out.
        Observable
            .<List<Song>>create(result -> filterSongsInBackground(query, result))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(list -> showSearchResults(query, list),
                e -> showSearchError(query, e));
    }

    /**
     * A song matches if the lowercased query occurs in its title run through
     * UtilsLib.removeAccents or in its raw title, both lowercased. An empty query matches every
     * song. With no songs loaded nothing is emitted, so the view keeps its current list.
     */
    private void filterSongsInBackground(String query, ObservableEmitter<List<Song>> result) {
        if (songs != null && !songs.isEmpty()) {
            List<Song> searchList = new ArrayList<>();
            for (Song song : songs) {
                if (UtilsLib.removeAccents(song.getTitle()).toLowerCase().contains(query.toLowerCase())
                        || song.getTitle().toLowerCase().contains(query.toLowerCase())) {
                    searchList.add(song);
                }
            }

            // Skips the emit when the subscriber has already been disposed.
            if (!result.isDisposed()) {
                result.onNext(searchList);
            }
        }
    }

    private void showSearchResults(String query, List<Song> songs) {
        if (getView() != null && query.equals(searchQuery)) {
            getView().showSongs(songs);
        }
    }

    /**
     * For the current query, a failed filter is shown as an empty list. The inner try keeps an
     * exception from the view from escaping the error handler.
     */
    private void showSearchError(String query, Throwable e) {
        DebugLog.loge(e.getMessage());
        try {
            if (getView() != null && query.equals(searchQuery)) {
                getView().showSongs(new ArrayList<>());
            }
        } catch (Exception ex) {
            DebugLog.loge(ex);
        }
    }

    /**
     * Remove a song from the loaded list then update view.
     * @param path song path
     */
    private void deleteSong(String path) {
        // Removes the song whose data path equals the event's path, then shows the whole remaining
        // list, whether or not a search is active.
        Observable.<List<Song>>create(res -> removeSongInBackground(path, res))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(list -> {
                displaySongs(list);
            }, e -> {
                showError(e);
            });

    }

    private void removeSongInBackground(String path, ObservableEmitter<List<Song>> result) {
        if (songs != null && !songs.isEmpty()) {
            // Removes only the first match. The break is also needed because removing from a list
            // during a for-each makes the next iteration throw ConcurrentModificationException. If
            // nothing matches, the unchanged list is still emitted.
            for (Song song : songs) {
                if (song.getData().equals(path)) {
                    songs.remove(song);
                    break;
                }
            }
            if (!result.isDisposed()) {
                result.onNext(songs);
            }
        }
    }

    private void displaySongs(List<Song> songs) {
        if (getView() != null) {
            getView().showSongs(songs);
        }
    }
    private void showError(Throwable e) {
        DebugLog.loge(e.getMessage());
        try {
            if (getView() != null) {
                getView().showSongs(new ArrayList<>());
            }
        } catch (Exception ex) {
            DebugLog.loge(ex);
        }
    }

    /**
     * Scan start and per-file callbacks need no work here.
     */
    @Override
    public void onScanStarted() {
    }

    @Override
    public void onFileScanned(String filePath) {
    }

    /**
     * Stops the refresh indicator; the lists reload from the database on SONG_LIST_CHANGED.
     */
    @Override
    public void onSongsScanned(List<Song> songs) {
        // Hides the refresh indicator. The posted event reaches this presenter's own
        // onMessageEvent, which reloads the list, and also any other subscribers.
        if (getView() != null) {
            getView().hideRefreshing();
        }
        EventBus.getDefault().post(new PlayerEvent(EventType.SONG_LIST_CHANGED));
    }

    /**
     * ThreadMode.MAIN delivers on the main thread, so loadSongs starts its AsyncTask from there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PlayerEvent event) {
        if (event.getType() == EventType.SONG_LIST_CHANGED
                || event.getType() == EventType.SONG_SORT) {
            loadSongs();
        }
        else if (event.getType() == EventType.SONG_DELETED) {
            deleteSong(event.getPath());
        }
    }

}
