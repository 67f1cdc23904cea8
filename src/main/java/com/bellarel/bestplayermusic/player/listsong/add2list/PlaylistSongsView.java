/*
 * Declares the callbacks the add-songs-to-playlist screen exposes: show candidate songs, set the
 * title, and close.
 */
package com.bellarel.bestplayermusic.player.listsong.add2list;

import com.bellarel.bestplayermusic.object.playeritem.Song;
import com.bellarel.bestplayermusic.player.atom.ActivityView;

import java.util.List;

public interface PlaylistSongsView extends ActivityView {
    void showSongs(List<Song> songs);
    void showTitle(String title);
    void finishNow();
}
