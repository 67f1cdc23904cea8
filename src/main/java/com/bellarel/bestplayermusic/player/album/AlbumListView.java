/*
 * Album list screen contract: show a given album list and switch between grid and list layouts,
 * plus inherited click and activity methods.
 */
package com.bellarel.bestplayermusic.player.album;

import com.bellarel.bestplayermusic.object.playeritem.Album;
import com.bellarel.bestplayermusic.player.atom.ActivityView;

import java.util.List;

public interface AlbumListView extends AlbumClickListener, ActivityView {
  void showAlbums(List<Album> list);

  void setGridMode(boolean grid);
}
