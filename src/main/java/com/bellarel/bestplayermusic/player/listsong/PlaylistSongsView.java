/*
 * Contract for the playlist songs screen: show a playlist, confirm a finished copy, and take song
 * row callbacks.
 */
package com.bellarel.bestplayermusic.player.listsong;

import com.bellarel.bestplayermusic.object.playeritem.Playlist;
import com.bellarel.bestplayermusic.player.atom.ActivityView;
import com.bellarel.bestplayermusic.player.song.SongItemListener;

public interface PlaylistSongsView extends ActivityView, SongItemListener {
    void showPlaylist(Playlist playlist);
    void onPlaylistCopied();
}
