/*
 * Loads one album's songs through the GreenDAO helper on an IO thread and hands them to the
 * attached AlbumSongsView on the main thread. Each instance registers with the default EventBus
 * when constructed and unregisters in detachView, so it stays registered until it is detached. The
 * last album given to loadSongs is kept, reloaded on change events, and replaced by an empty list
 * in the view when that album is deleted.
 */
package com.bellarel.bestplayermusic.player.album;

import android.content.Context;

import com.bellarel.bestplayermusic.events.EventType;
import com.bellarel.bestplayermusic.events.PlayerEvent;
import com.bellarel.bestplayermusic.object.DatabaseManager;
import com.bellarel.bestplayermusic.object.data.db.GreenDAOHelper;
import com.bellarel.bestplayermusic.object.data.SortPreferences.AppSettings;
import com.bellarel.bestplayermusic.object.playeritem.Album;
import com.bellarel.bestplayermusic.object.playeritem.Song;
import com.bellarel.bestplayermusic.player.atom.Presenter;
import com.utility.DebugLog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AlbumSongsPresenter extends Presenter<AlbumSongsView> {
  private GreenDAOHelper daoHelper;
  private Context context;
  private Album album;

  public AlbumSongsPresenter(Context context) {
    this.context = context;
    this.daoHelper = DatabaseManager.getInstance().getDaoHelper();
    EventBus.getDefault().register(this);
  }

  @Override public void detachView() {
    super.detachView();
    EventBus.getDefault().unregister(this);
  }

  public void loadSongs(Album album) {
    // The album is stored before the view check, so a later event can still reload it once a view
    // is present.
    this.album = album;
    if (getView() != null) {
      Observable.<List<Song>>create(emitter -> querySongs(album, emitter))
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(songs -> deliverSongs(songs),
              error -> handleError(error));
    }
  }

  private void querySongs(Album album, ObservableEmitter<List<Song>> emitter) {
    try {
      List<Song> songList = daoHelper.getSongListInAlbum(album.getAlbumName(),
          AppSettings.getSongSort(context),
          AppSettings.isSongSortAscending(context));
      // A null result becomes an empty list, so the view always receives a list.
      if (songList == null) {
        songList = new ArrayList<>();
      }
      emitter.onNext(songList);
    } catch (Exception e) {
      emitter.onError(e);
    }
    emitter.onComplete();
  }

  private void deliverSongs(List<Song> songs) {
    if (getView() != null) {
      getView().showSongs(songs);
    }
  }

  /**
   * A failed query is logged and the view is shown an empty list; any exception from the view is
   * logged too.
   */
  private void handleError(Throwable error) {
    DebugLog.loge(error.getMessage());
    try {
      if (getView() != null) {
        getView().showSongs(new ArrayList<>());
      }
    } catch (Exception e) {
      DebugLog.loge(e);
    }
  }

  /**
   * Runs on the main thread. ALBUM_CHANGED, SONG_SORT, SONG_DELETED and SONG_LIST_CHANGED all
   * query the stored album again.
   */
  @Subscribe(threadMode = ThreadMode.MAIN) public void onMessageEvent(PlayerEvent e) {
    if (e.getType() == EventType.ALBUM_CHANGED
        || e.getType() == EventType.SONG_SORT) {
      loadSongs(album);
    } else if (e.getType() == EventType.ALBUM_DELETED) {
      // equals is called on the event's data, so ALBUM_DELETED events must carry non-null data.
      if (e.getData().equals(album)) {
        if (getView() != null) {
          getView().showSongs(new ArrayList<>());
        }
      }
    } else if (e.getType() == EventType.SONG_DELETED
        || e.getType() == EventType.SONG_LIST_CHANGED) {
      loadSongs(album);
    }
  }
}
