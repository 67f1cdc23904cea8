/*
 * Loads one artist's songs from the GreenDAO helper on an io thread, sorted by the song sort
 * settings, and delivers them on the main thread to ArtistSongsView. The instance registers on
 * EventBus when built and unregisters in detachView, so every instance must be detached. Player
 * events with a matching type reload the last artist passed to loadSongs, or empty the list when
 * that artist is deleted.
 */
package com.bellarel.bestplayermusic.player.artist;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import android.content.Context;

import com.bellarel.bestplayermusic.events.EventType;
import com.bellarel.bestplayermusic.events.PlayerEvent;
import com.bellarel.bestplayermusic.object.DatabaseManager;
import com.bellarel.bestplayermusic.object.data.SortPreferences.AppSettings;
import com.bellarel.bestplayermusic.object.data.db.GreenDAOHelper;
import com.bellarel.bestplayermusic.object.playeritem.Artist;
import com.bellarel.bestplayermusic.object.playeritem.Song;
import com.bellarel.bestplayermusic.player.atom.Presenter;
import com.utility.DebugLog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ArtistSongsPresenter extends Presenter<ArtistSongsView> {
    private Context context;
    private GreenDAOHelper daoHelper;
    private Artist artist;

    public ArtistSongsPresenter(Context context) {
        this.context = context;
        this.daoHelper = DatabaseManager.getInstance().getDaoHelper();

        // Registration happens at construction; without the matching detachView call the bus keeps
        // this presenter alive.
        EventBus.getDefault()
                .register(this);
    }

    // Overrides

    @Override
    public void detachView() {
        super.detachView();
        EventBus.getDefault()
                .unregister(this);
    }

    // Functions

    public void loadSongs(Artist artist) {
        // The artist is stored even when no view is attached, so later events know what to reload.
        this.artist = artist;
        // Without an attached view no query is started.
        if (getView() != null) {
            Observable.<List<Song>>create(emitter ->
                    querySongs(artist, emitter))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(songs -> deliverSongs(songs),
                            throwable -> handleError(throwable));
        }
    }

    private void querySongs(Artist artist, ObservableEmitter<List<Song>> emitter) {
        List<Song> songs;
        try{
            // Sort field and direction are read at query time, so a SONG_SORT event followed by a
            // reload applies the new order.
            songs = daoHelper.getSongListOfArtist(
                    artist.getArtistName(),
                    AppSettings.getSongSort(context),
                    AppSettings.isSongSortAscending(context));
            // A null result becomes an empty list so the view always receives a list.
            if(songs == null)
                songs = new ArrayList<>();
            emitter.onNext(songs);
        } catch (Exception ex){
            emitter.onError(ex);
        }
        // onComplete runs on both paths; after an onError, RxJava's emitter ignores it.
        emitter.onComplete();
    }

    private void deliverSongs(List<Song> songs) {
        if (getView() != null)
            getView().showSongs(songs);
    }

    /**
     * Errors are logged and the view is shown an empty list; a failure inside the view call is
     * caught and logged too.
     */
    private void handleError(Throwable throwable) {
        DebugLog.loge(throwable.getMessage());
        try{
            if (getView() != null)
                getView().showSongs(new ArrayList<>());
        } catch (Exception ex){
            DebugLog.loge(ex);
        }
    }

    // Events

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PlayerEvent event) {
        // Artist changes, album deletions and sort changes all reload the current artist's songs.
        if((event.getType() == EventType.ARTIST_CHANGED || event.getType() == EventType.ALBUM_DELETED || event.getType() == EventType.SONG_SORT)){

            loadSongs(artist);

        } else if (event.getType() == EventType.ARTIST_DELETED) {

            // A deleted artist clears the list only if it equals the one being shown.
            if (event.getItem().equals(artist)) {
                if (getView() != null)
                    getView().showSongs(new ArrayList<>());
            }

        } else if (event.getType() == EventType.SONG_DELETED
                || event.getType() == EventType.SONG_LIST_CHANGED) {
            // Song deletions and song list changes also trigger a full reload.
            loadSongs(artist);
        }
    }
}
