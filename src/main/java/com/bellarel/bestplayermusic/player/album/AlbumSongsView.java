/*
 * View contract for an album's song list: receives songs to display, and extends ActivityView and
 * SongItemListener.
 */
package com.bellarel.bestplayermusic.player.album;

import com.bellarel.bestplayermusic.object.playeritem.Song;
import com.bellarel.bestplayermusic.player.atom.ActivityView;
import com.bellarel.bestplayermusic.player.song.SongItemListener;

import java.util.List;

public interface AlbumSongsView extends ActivityView, SongItemListener {
  void showSongs(List<Song> list);
}
