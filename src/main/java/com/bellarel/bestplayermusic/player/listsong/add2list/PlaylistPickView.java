/*
 * Declares the screen callbacks a playlist picker needs: show candidate playlists, show a header
 * title, and close itself.
 */
package com.bellarel.bestplayermusic.player.listsong.add2list;

import com.bellarel.bestplayermusic.object.playeritem.Playlist;
import com.bellarel.bestplayermusic.player.atom.ActivityView;

import java.util.List;

public interface PlaylistPickView extends ActivityView {
    void showPlaylists(List<Playlist> playlists);
    void showTitle(String title);
    void finishNow();
}
