package com.bellarel.bestplayermusic.player.ui;

import com.bellarel.bestplayermusic.object.playeritem.Playlist;
import com.bellarel.bestplayermusic.player.atom.ActivityView;

import java.util.List;

/**
 * The player screen as its presenter sees it: a background and the playlists to add the song to.
 */
public interface PlaylistView extends ActivityView {

    /**
     * value as stored by AppSettings.setDefaultBackgroundPlayingPlayer: a drawable id when
     * positive, else the negated slot of a custom wallpaper.
     */
    void showBackground(int background);

    void showPlaylists(List<Playlist> playlists);
}
