/*
 * Drives a screen that adds songs to one existing playlist. loadPlaylist reads the playlist id
 * from the arguments and sets the title. It then builds, on an IO thread, the list of library
 * songs not yet in that playlist and hands it to the view on the main thread. addSongs later
 * writes one join row per selected song for the stored playlistId and closes the view when the
 * write finishes. loadPlaylist must therefore run before addSongs, because addSongs relies on the
 * id it stored.
 */
package com.bellarel.bestplayermusic.player.listsong.add2list;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import android.content.Context;
import android.os.Bundle;

import com.bellarel.bestplayermusic.R;
import com.bellarel.bestplayermusic.common.CommonUtils;
import com.bellarel.bestplayermusic.object.DatabaseManager;
import com.bellarel.bestplayermusic.object.data.db.GreenDAOHelper;
import com.bellarel.bestplayermusic.object.playeritem.JoinSongWithPlayList;
import com.bellarel.bestplayermusic.object.playeritem.Playlist;
import com.bellarel.bestplayermusic.object.playeritem.Song;
import com.bellarel.bestplayermusic.player.atom.Presenter;
import com.utility.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class PlaylistSongsPresenter extends Presenter<PlaylistSongsView> {
    /**
     * Set by loadPlaylist and read by saveSongsToPlaylist; it stays 0 if the arguments never
     * carried a PLAYLIST_ID.
     */
    private long playlistId;
    private Context context;
    private GreenDAOHelper dbHelper;

    public PlaylistSongsPresenter(Context context) {
        this.context = context;
        dbHelper = DatabaseManager.getInstance().getDaoHelper();
    }

    public void loadPlaylist(Bundle args) {
        // Without a PLAYLIST_ID entry nothing is loaded, and the view receives neither a title nor
        // songs.
        if (args != null && args.containsKey("PLAYLIST_ID")) {
            playlistId = args.getLong("PLAYLIST_ID");
            Playlist playlist = dbHelper.getPlaylist(playlistId);
            showPlaylistTitle(playlist);
            // The comparison runs on Schedulers.io() so the database reads stay off the main
            // thread. Results and errors are delivered on the main thread, where the view may be
            // touched.
            Observable.<List<Song>>create(emitter -> collectSongsNotInPlaylist(playlist, emitter))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::showSongList, e -> logLoadError(e));
        }
    }

    private void collectSongsNotInPlaylist(Playlist playlist, ObservableEmitter<List<Song>> e) {
        playlist.resetSongList();
        List<Song> result = new ArrayList<>();
        List<Song> playlistSongList = playlist.getSongList();
        List<Song> songList = dbHelper.getSongList();

        // A missing or empty playlist song list makes every library song a candidate. Otherwise a
        // library song is kept only if contains, and so the Song equals method, does not find it
        // in the playlist. Example: library {A,B,C} and playlist {B} give {A,C}.
        if (playlistSongList == null || playlistSongList.isEmpty()) {
            result.addAll(songList);
        } else {
            if (songList != null && !songList.isEmpty()) {
                for (Song song : songList) {
                    if (!playlistSongList.contains(song)) {
                        result.add(song);
                    }
                }
            }
        }

        // Emits the single result and then completes, so showSongList runs once per load.
        e.onNext(result);
        e.onComplete();
    }

    private void showSongList(List<Song> songs) {
        // The view may have detached while the IO work ran; in that case the result is dropped.
        if (getView() != null) {
            getView().showSongs(songs);
        }
    }

    /**
     * Load failures are only logged; the view is not told, so the list stays as it was.
     */
    private static void logLoadError(Throwable e) {
        DebugLog.loge(e.getMessage());
    }

    private void showPlaylistTitle(Playlist playlist) {
        if (playlist != null && getView() != null) {
            // The title is the localized add-to-playlist label followed by the playlist's display
            // name in double quotes.
            String title = context.getString(R.string.bestplayer_mi_add_to_playlist);
            String playlistName = playlist.getShowedPlaylistName();
            getView().showTitle(title + " \"" + playlistName + "\"");
        }
    }

    /**
     * An empty selection shows a toast and writes nothing, so the screen stays open.
     */
    public void addSongs(List<Song> selectedList) {
        if (selectedList.isEmpty()) {
            CommonUtils.showToast(context, R.string.bestplayer_msg_add_at_least_one_song);
            return;
        }
        Observable.<Boolean>create(emitter -> saveSongsToPlaylist(selectedList, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSongsSavedDone, e -> logSaveError(e));
    }

    /**
     * Each selected song becomes one join row that pairs its id with playlistId, and all rows are
     * saved in one saveJoins call. No membership check happens here; the candidates offered by
     * loadPlaylist already exclude songs in the playlist.
     */
    private void saveSongsToPlaylist(List<Song> selectedList, ObservableEmitter<Boolean> e) {
        List<JoinSongWithPlayList> joins = new ArrayList<>();
        for (Song song : selectedList) {
            JoinSongWithPlayList join = new JoinSongWithPlayList();
            join.setPlaylistId(playlistId);
            join.setSongId(song.getId());
            joins.add(join);
        }
        DatabaseManager.getInstance().getDaoHelper().saveJoins(joins);
        e.onNext(true);
        e.onComplete();
    }

    /**
     * The Boolean value is not inspected. Reaching this callback means the save finished, so the
     * screen closes.
     */
    private void onSongsSavedDone(Boolean done) {
        if (getView() != null) {
            getView().finishNow();
        }
    }

    /**
     * Save failures are only logged; finishNow is not called, so the view stays open.
     */
    private static void logSaveError(Throwable e) {
        DebugLog.loge(e.getMessage());
    }
}
