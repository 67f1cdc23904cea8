/*
 * Callbacks from a song row: a tap on the row itself, and a tap on its menu button.
 */
package com.bellarel.bestplayermusic.player.song;

import android.view.View;

import com.bellarel.bestplayermusic.object.playeritem.Song;

public interface SongItemListener {
  void onSongClick(Song song, int position);

  void showSongMenu(View v, Song song, int position);
}
