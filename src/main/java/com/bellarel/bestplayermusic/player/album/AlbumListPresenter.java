package com.bellarel.bestplayermusic.player.album;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.PublishSubject;

import android.content.Context;

import com.bellarel.bestplayermusic.command.ArtistAlbumBuilder;
import com.bellarel.bestplayermusic.events.EventType;
import com.bellarel.bestplayermusic.events.PlayerEvent;
import com.bellarel.bestplayermusic.object.DatabaseManager;
import com.bellarel.bestplayermusic.object.data.db.GreenDAOHelper;
import com.bellarel.bestplayermusic.object.data.SortPreferences.AppSettings;
import com.bellarel.bestplayermusic.object.playeritem.Album;
import com.bellarel.bestplayermusic.object.playeritem.Song;
import com.bellarel.bestplayermusic.object.playeritem.sorttype.AlbumSort;
import com.bellarel.bestplayermusic.player.atom.Presenter;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

// Loads, searches, and sorts album lists.
public class AlbumListPresenter extends Presenter<AlbumListView> {

    private final Context context;
    // Latest album query used to ignore stale search results.
    private String query = "";
    // Latest albums loaded from the music library.
    private List<Album> albums;
    // Prevents starting duplicate album loads from repeated view events.
    private volatile boolean loading = false;
    // Set by a load requested while one runs; that load runs again when the running one ends.
    private boolean reloadPending = false;
    private final GreenDAOHelper dbHelper;
    private PublishSubject<String> searchSubject;

    /**
     * Registers on the default event bus at construction; detachView is the matching unregister,
     * so a presenter that is never detached stays subscribed to player events.
     */
    public AlbumListPresenter(Context context) {
        this.context = context;
        dbHelper = DatabaseManager.getInstance().getDaoHelper();
        setupSearch();
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        super.detachView();
        EventBus.getDefault().unregister(this);
    }

    // Debounces typed queries before filtering on a background thread.
    private void setupSearch() {
        searchSubject = PublishSubject.create();

        searchSubject
                .debounce(300L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::applyQuery);

    }

    /**
     * Stores the query before filtering so deliverResults and deliverError can drop output from
     * any older query that finishes later.
     */
    private void applyQuery(String query) {
        this.query = query;
        searchAlbums(query);
    }

    public void search(final String query) {
        searchSubject.onNext(query);
    }

    /**
     * Does nothing until albums are loaded; setAlbums runs the current query again once they
     * arrive, so a query typed early is still applied. An empty library gives no matches.
     */
    private void searchAlbums(final String query) {
        if (albums == null) {
            return;
        }
        Observable.<List<Album>>create(emitter -> emitMatches(query, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> deliverResults(query, result),
                        throwable -> deliverError(query, throwable));

    }

    private void emitMatches(String query, ObservableEmitter<List<Album>> emitter) {
        if (albums == null) {
            return;
        }
        // Match album names both with accents removed and as written.
        List<Album> result = new ArrayList<>();
        // Walks the list already sorted by setAlbums, so matches keep the saved sort order.
        for (Album album : albums) {
            if (UtilsLib.removeAccents(album.getAlbumName()).toLowerCase().contains(query.toLowerCase())
                    || album.getAlbumName().toLowerCase().contains(query.toLowerCase())) {
                result.add(album);
            }
        }
        if (!emitter.isDisposed()) {
            emitter.onNext(result);
        }
    }

    private void deliverResults(String query, List<Album> result) {
        // Results for a query that is no longer the latest are discarded.
        if (getView() != null && query.equals(this.query)) {
            getView().showAlbums(result);
        }
    }

    // Clears the list for the most recent failed query only.
    private void deliverError(String query, Throwable throwable) {
        DebugLog.loge(throwable.getMessage());
        try {
            if (getView() != null && query.equals(this.query)) {
                getView().showAlbums(new ArrayList<>());
            }
        } catch (Exception err) {
            DebugLog.loge(err);
        }
    }

    /**
     * Skipped with no view attached; while a load is running it is kept for later. The flag is
     * reset only in onAlbumsLoaded and onLoadError.
     */
    public void loadAlbums() {
        if (getView() == null) {
            return;
        }
        if (loading) {
            reloadPending = true;
            return;
        }
        // The song list is read on the calling thread, before the flag is set.
        List<Song> songs = dbHelper.getSongList();
        loading = true;
        ArtistAlbumBuilder.loadAlbums(songs)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onAlbumsLoaded,
                        this::onLoadError);
    }

    private void onAlbumsLoaded(List<Album> albums) {
        loading = false;
        setAlbums(albums);
        if (reloadPending) {
            reloadPending = false;
            loadAlbums();
        }
    }

    private void onLoadError(Throwable throwable) {
        loading = false;
        DebugLog.loge(throwable.getMessage());
        // A failed load shows an empty list instead of leaving stale albums.
        if (getView() != null) {
            getView().showAlbums(new ArrayList<>());
        }
    }

    /**
     * Sorts the passed list in place, so the caller's list is reordered too. Descending order
     * reverses the ascending result, so albums with equal keys also swap order.
     */
    public synchronized void setAlbums(List<Album> albums) {
        if (albums == null) {
            return;
        }
        // Apply the saved album sort before searching or rendering.
        AlbumSort albumSort = AppSettings.getAlbumSort(context);
        boolean isAscending = AppSettings.isAlbumSortAscending(context);
        Collections.sort(albums, (album1, album2) -> compareAlbums(albumSort, album1, album2));
        if (!isAscending) {
            Collections.reverse(albums);
        }

        // Stored only after sorting so later searches filter the sorted list.
        this.albums = albums;
        if (getView() != null) {
            // With an active query the view gets only the filtered matches, not the full list.
            if (query.isEmpty()) {
                getView().showAlbums(albums);
            } else {
                searchAlbums(query);
            }
        }
    }

    /**
     * Only NAME and NO_OF_TRACKS order albums; any other value compares all albums as equal, and
     * the stable sort keeps them in load order. NAME uses a locale Collator rather than raw
     * character codes.
     */
    private static int compareAlbums(AlbumSort albumSort, Album album1, Album album2) {
        if (albumSort == AlbumSort.NAME) {
            return Collator.getInstance().compare(album1.getAlbumName(), album2.getAlbumName());
        } else if (albumSort == AlbumSort.NO_OF_TRACKS) {
            if (album1.getNoOfTracks() < album2.getNoOfTracks()) {
                return -1;
            } else if (album1.getNoOfTracks() == album2.getNoOfTracks()) {
                return 0;
            } else {
                return 1;
            }
        }
        return 0;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PlayerEvent event) {
        // Any change to albums, songs or the album sort triggers a full reload, which also applies
        // the sort again.
        if (event.getType() == EventType.ALBUM_LIST_CHANGED
                    || event.getType() == EventType.ALBUM_CHANGED
                    || event.getType() == EventType.ALBUM_SORT
                    || event.getType() == EventType.SONG_LIST_CHANGED
                    || event.getType() == EventType.SONG_DELETED) {
            loadAlbums();
        } else if (event.getType() == EventType.GRID_VIEWS) {
            getView().setGridMode(AppSettings.isGridAlbum(context));
        }
    }
}
