/*
 * Feeds the player screen its background and the playlist list used to add the current song. The
 * constructor registers on EventBus, detachView unregisters, and attachView loads the playlists.
 * Background changes and playlist events arrive on the main thread and refresh the attached view.
 * Every view call is skipped while no view is attached.
 */
package com.bellarel.bestplayermusic.player.ui;

import android.content.Context;

import com.bellarel.bestplayermusic.R;
import com.bellarel.bestplayermusic.common.CommonUtils;
import com.bellarel.bestplayermusic.events.BackgroundChangedEvent;
import com.bellarel.bestplayermusic.events.EventType;
import com.bellarel.bestplayermusic.events.PlayerEvent;
import com.bellarel.bestplayermusic.object.DatabaseManager;
import com.bellarel.bestplayermusic.object.data.SortPreferences.AppSettings;
import com.bellarel.bestplayermusic.object.data.db.GreenDAOHelper;
import com.bellarel.bestplayermusic.object.playeritem.JoinSongWithPlayList;
import com.bellarel.bestplayermusic.object.playeritem.Playlist;
import com.bellarel.bestplayermusic.object.playeritem.Song;
import com.bellarel.bestplayermusic.player.atom.Presenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Player screen: its background, and adding the playing song to a playlist.
 */
public class PlaylistPresenter extends Presenter<PlaylistView> {
    private Context context;
    private GreenDAOHelper dbHelper;
    private List<Playlist> playlists = new ArrayList<>();

    public PlaylistPresenter(Context context) {
        this.context = context;
        // Registration happens here rather than in attachView, so events are received from
        // construction until detachView.
        dbHelper = DatabaseManager.getInstance().getDaoHelper();
        EventBus.getDefault().register(this);
    }

    @Override
    public void attachView(PlaylistView mvpView) {
        super.attachView(mvpView);
        loadPlaylists();
    }

    @Override
    public void detachView() {
        super.detachView();
        EventBus.getDefault().unregister(this);
    }

    public void updateBackground() {
        if (getView() != null) {
            getView().showBackground(AppSettings.getDefaultBackgroundPlayingPlayer(context));
        }
    }

    public void loadPlaylists() {
        List<Playlist> list = dbHelper.getPlaylistList(AppSettings.getPlaylistSort(context),
                AppSettings.isPlaylistSortAscending(context), false);
        // The cached list is never null, so addSongToPlaylist can loop over it. The view gets the
        // list exactly as the database returned it.
        playlists = list == null ? new ArrayList<>() : list;
        if (getView() != null) {
            getView().showPlaylists(list);
        }
    }

    /**
     * Checks the stored name through the database, not the cached list.
     */
    public boolean isPlaylistExist(String playlistName) {
        return dbHelper.getPlaylistByName(playlistName) != null;
    }

    public void createPlaylist(String playlistName) {
        Playlist newPlaylist = new Playlist();
        newPlaylist.setPlaylistName(playlistName);
        newPlaylist.setCreated(System.currentTimeMillis());
        newPlaylist.setModified(System.currentTimeMillis());
        dbHelper.savePlayList(newPlaylist);
    }

    /**
     * playlistName is the name shown in the menu. A song already in the playlist is not added
     * twice.
     */
    public void addSongToPlaylist(Song song, String playlistName) {
        if (song == null) {
            return;
        }
        Playlist playlist = null;
        // The menu shows getShowedPlaylistName, which need not equal the stored name. So the
        // cached list is searched first, and the database lookup by name is the fallback.
        for (Playlist p : playlists) {
            if (playlistName.equals(p.getShowedPlaylistName())) {
                playlist = p;
                break;
            }
        }
        if (playlist == null) {
            playlist = dbHelper.getPlaylistByName(playlistName);
        }
        if (playlist == null) {
            // If no playlist is found, the method returns without a toast.
            return;
        }
        // A song already in the playlist skips the insert and the event, but the success toast is
        // still shown.
        if (!dbHelper.isExistSongInPlayList(song.getId(), playlist.getId())) {
            JoinSongWithPlayList join = new JoinSongWithPlayList();
            join.setPlaylistId(playlist.getId());
            join.setSongId(song.getId());
            dbHelper.saveJoins(Collections.singletonList(join));
            // This presenter receives its own event too, so its cached list gets reloaded.
            EventBus.getDefault().post(new PlayerEvent(EventType.PLAYLIST_CHANGED, playlist.getId()));
        }
        CommonUtils.showToast(context, R.string.bestplayer_msg_add_song_to_playlist_ok);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PlayerEvent event) {
        // A change to the list of playlists and a change to one playlist's songs both reload the
        // cache and the view.
        if (event.getType() == EventType.PLAYLIST_LIST_CHANGED || event.getType() == EventType.PLAYLIST_CHANGED) {
            loadPlaylists();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackgroundChanged(BackgroundChangedEvent event) {
        if (getView() != null) {
            // event.getData uses the same encoding as showBackground.
            getView().showBackground(event.getData());
        }
    }
}
