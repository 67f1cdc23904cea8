/*
 * ArtistSongsPresenter delivers one artist's songs here on the main thread; SongItemListener
 * supplies the song row callbacks.
 */
package com.bellarel.bestplayermusic.player.artist;

import com.bellarel.bestplayermusic.object.playeritem.Song;
import com.bellarel.bestplayermusic.player.atom.ActivityView;
import com.bellarel.bestplayermusic.player.song.SongItemListener;

import java.util.List;

public interface ArtistSongsView extends ActivityView, SongItemListener {
    void showSongs(List<Song> songs);
}
