/*
 * Contract the list presenter drives: showPlaylists receives the full or filtered list, and row
 * callbacks come from PlaylistItemListener.
 */
package com.bellarel.bestplayermusic.player.listsong;

import com.bellarel.bestplayermusic.object.playeritem.Playlist;
import com.bellarel.bestplayermusic.player.atom.ActivityView;

import java.util.List;

public interface PlaylistListView extends ActivityView, PlaylistItemListener {
    void showPlaylists(List<Playlist> playlistList);
}
