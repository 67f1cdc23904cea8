/*
 * Loads, sorts and filters the artist list for an ArtistListView. loadArtists reads songs from the
 * database helper, and ArtistAlbumBuilder groups them into artists on an io thread. setArtists
 * then sorts the result by the saved sort settings and either shows it or re-runs the active
 * search. Search text goes through a debounced PublishSubject and is filtered off the main thread
 * against the stored list, and only results for the latest query reach the view. Library and sort
 * events from EventBus trigger reloads, so the constructor registers and detachView must run to
 * unregister.
 */
package com.bellarel.bestplayermusic.player.artist;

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
import com.bellarel.bestplayermusic.object.data.SortPreferences.AppSettings;
import com.bellarel.bestplayermusic.object.data.db.GreenDAOHelper;
import com.bellarel.bestplayermusic.object.playeritem.Artist;
import com.bellarel.bestplayermusic.object.playeritem.Song;
import com.bellarel.bestplayermusic.object.playeritem.sorttype.ArtistSort;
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

public class ArtistPresenter extends Presenter<ArtistListView> {


    /**
     * Used only to read the artist sort settings in setArtists.
     */
    private Context context;
    private GreenDAOHelper dbHelper;

    /**
     * Last sorted list, which search filters; it stays null until the first load completes.
     */
    private List<Artist> artists;
    private PublishSubject<String> searchSubject;
    /**
     * Query last passed through the debounce; empty means no filter, so setArtists shows the full
     * list.
     */
    private String currentQuery = "";
    /**
     * True from the start of a load until its success or error callback runs.
     */
    private volatile boolean loading = false;
    /** Set by a request made during a load; the load runs again when the pending one ends. */
    private boolean reloadPending = false;

    public ArtistPresenter(Context context) {
        this.context = context;
        dbHelper = DatabaseManager.getInstance().getDaoHelper();
        setupSearch();

        // The bus holds this presenter until detachView unregisters it, and until then every
        // matching event starts a reload.
        EventBus.getDefault().register(this);
    }

    @Override
    public void detachView() {
        super.detachView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Does nothing without a view. A request made during a load is kept and run once that load
     * ends, so the list reflects the latest library.
     */
    public void loadArtists() {
        if (null == getView())
            return;

        // Coalesces requests: three events arriving during one load set the flag once and cause a
        // single extra load.
        if (loading) {
            reloadPending = true;
            return;
        }

        // The song list is read on the calling thread; only the grouping into artists runs on the
        // io scheduler.
        List<Song> songList = dbHelper.getSongList();
        loading = true;

        ArtistAlbumBuilder.loadArtists(songList)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onArtistsLoaded, this::onError);
    }

    private void onArtistsLoaded(List<Artist> artists) {
        loading = false;
        setArtists(artists);
        // Both flags are cleared before the nested call, so loadArtists starts a fresh load
        // instead of queueing again.
        if (reloadPending) {
            reloadPending = false;
            loadArtists();
        }
    }

    private void onError(Throwable throwable) {
        loading = false;
        DebugLog.loge(throwable.getMessage());
        // A failed load shows an empty list instead of leaving stale artists.
        if (null != getView())
            getView().showArtists(new ArrayList<>());
    }

    private void setupSearch() {
        searchSubject = PublishSubject.create();

        // Only a query followed by 300 ms without another one is delivered; typing a, ab, abc
        // quickly yields just abc.
        searchSubject.debounce(300, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onQueryChanged);
    }

    private void onQueryChanged(String query) {
        currentQuery = query;

        // this method is called on the main thread
        searchArtists(query);
    }


    public void search(String query) {
        // Queries are ignored until a non-empty list has loaded, so currentQuery keeps its
        // previous value.
        if (null == artists || artists.isEmpty()) {
            return;
        }
        searchSubject.onNext(query);
    }


    private void searchArtists(String query) {
        // Each call starts its own filtering job and earlier jobs keep running, which is why
        // deliverResult discards results whose query is no longer current.
        Observable.create((ObservableEmitter<List<Artist>> emitter) -> {
            filterArtists(query, emitter);
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        artistList -> deliverResult(query, artistList),
                        throwable -> deliverError(query, throwable)
                );
    }

    private void filterArtists(String query, ObservableEmitter<List<Artist>> emitter) {

        List<Artist> filtered;

        if (null == artists) {
            return;
        }

        // The field is read once, so the whole loop uses the same list even if setArtists stores a
        // new one meanwhile.
        List<Artist> snapshot = artists;

        filtered = new ArrayList<>();
        for (Artist artist : snapshot) {
            // A name matches when the lowercased query occurs in the lowercased name, either after
            // UtilsLib.removeAccents or unchanged; the query itself is not passed through
            // removeAccents.
            if (UtilsLib.removeAccents(artist.getArtistName())
                    .toLowerCase()
                    .contains(query.toLowerCase()) ||
                    artist.getArtistName().toLowerCase().contains(query.toLowerCase())
                    ) {

                filtered.add(artist);
            }
        }
        // No result is emitted once the subscriber has been disposed.
        if (!emitter.isDisposed()) {
            emitter.onNext(filtered);
        }
        emitter.onComplete();
    }

    private void deliverResult(String query, List<Artist> artistList) {
        // Drops stale results: a filter for "ab" that finishes after the debounced query has
        // become "abc" is not shown.
        if (null == getView() || !query.equals(currentQuery))
            return;

        getView().showArtists(artistList);
    }

    private void deliverError(String query, Throwable throwable) {
        DebugLog.loge(throwable.getMessage());
        // As in deliverResult, an empty list is shown only for the current query; exceptions from
        // the view call are logged rather than propagated.
        try {
            if (null == getView() || !query.equals(currentQuery))
                return;

            getView().showArtists(new ArrayList<>());
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    /**
     * Sorts the given list in place, so the caller hands the list over; a null argument keeps the
     * previous list.
     */
    public synchronized void setArtists(List<Artist> artists) {
        if (null == artists)
            return;

        ArtistSort artistSort = AppSettings.getArtistSort(context);
        boolean asc = AppSettings.isArtistSortAscending(context);

        // Example with track counts 3, 7, 5: ascending gives 3, 5, 7, and the descending setting
        // reverses that to 7, 5, 3. Collections.sort is stable, so artists that compare equal keep
        // their incoming order before the reverse.
        Collections.sort(artists, (artist1, artist2) -> {
            return compareArtists(artistSort, artist1, artist2);
        });
        if (!asc) Collections.reverse(artists);

        // The list is stored even when no view is attached, so a later search can use it.
        this.artists = artists;

        if (null == getView())
            return;

        // With an active query, the new list is filtered again rather than shown whole, so the
        // visible results still match the search box.
        if (currentQuery.isEmpty()) {
            getView().showArtists(artists);
        } else {
            searchArtists(currentQuery);
        }
    }


    /**
     * Returns a negative, zero or positive value for ascending order; a sort type not handled here
     * gives 0, which leaves the stable sort order unchanged.
     */
    private static int compareArtists(ArtistSort artistSort, Artist artist1, Artist artist2) {
        int cmp = 0;
        if (artistSort == ArtistSort.NAME) {
            String name1 = artist1.getArtistName();
            String name2 = artist2.getArtistName();
            // A Collator for the default locale orders names by that locale's rules rather than by
            // raw char codes.
            Collator collator = Collator.getInstance();
            cmp = collator.compare(name1, name2);
        } else if (artistSort == ArtistSort.NO_OF_TRACKS) {
            if (artist1.getNoOfTracks() < artist2.getNoOfTracks()) {
                cmp = -1;
            } else if (artist1.getNoOfTracks() == artist2.getNoOfTracks()) {
                cmp = 0;
            } else {
                cmp = 1;
            }
        } else if (artistSort == ArtistSort.NO_OF_ALBUMS) {
            if (artist1.getNoOfAlbums() < artist2.getNoOfAlbums()) {
                cmp = -1;
            } else if (artist1.getNoOfAlbums() == artist2.getNoOfAlbums()) {
                cmp = 0;
            } else {
                cmp = 1;
            }
        }
        return cmp;
    }


    /**
     * Runs on the main thread. Every listed type triggers a full reload, and an event arriving
     * during a load runs one more load after it succeeds.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PlayerEvent event) {

        if (event.getType() == EventType.ARTIST_LIST_CHANGED ||
                event.getType() == EventType.ARTIST_CHANGED ||
                event.getType() == EventType.ARTIST_SORT ||
                event.getType() == EventType.SONG_LIST_CHANGED ||
                event.getType() == EventType.SONG_DELETED) {
            loadArtists();
        }
    }

}
