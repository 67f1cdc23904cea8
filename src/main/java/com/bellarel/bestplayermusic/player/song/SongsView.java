/*
 * Screen contract the song list fragment meets: stop the refresh spinner, show songs, and handle
 * row taps.
 */
package com.bellarel.bestplayermusic.player.song;

import com.bellarel.bestplayermusic.object.playeritem.Song;
import com.bellarel.bestplayermusic.player.atom.ActivityView;

import java.util.List;

public interface SongsView extends ActivityView, SongItemListener {
  void hideRefreshing();

  void showSongs(List<Song> data);
}
