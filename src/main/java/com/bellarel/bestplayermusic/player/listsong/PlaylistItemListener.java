package com.bellarel.bestplayermusic.player.listsong;

import android.view.View;

import com.bellarel.bestplayermusic.object.playeritem.Playlist;

/**
 * Callbacks from a playlist row: an action with its view and id, or the playlist itself.
 */
public interface PlaylistItemListener {
    void onPlaylistItemAction(View view, Playlist playlist, int actionId);
    void onPlaylistAction(Playlist playlist);
}
