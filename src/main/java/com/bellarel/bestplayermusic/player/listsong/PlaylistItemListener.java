package com.bellarel.bestplayermusic.player.listsong;

import android.view.View;

import com.bellarel.bestplayermusic.object.playeritem.Playlist;

/**
 * Callbacks from a playlist row: its more button with the row position, or the playlist itself.
 */
public interface PlaylistItemListener {
    void onPlaylistItemAction(View view, Playlist playlist, int position);
    void onPlaylistAction(Playlist playlist);
}
