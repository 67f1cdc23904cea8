/*
 * Counts a playlist's tracks on a background thread and writes a count label into a TextView on
 * the main thread. The caller passes the row position and must tag the TextView with that same
 * Integer. The label is set only if the tag still matches when counting ends, so a view reused for
 * another row keeps its own count. Any failure while counting gives 0.
 */
package com.bellarel.bestplayermusic.player.listsong;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;

import com.bellarel.bestplayermusic.R;
import com.bellarel.bestplayermusic.object.DatabaseManager;
import com.bellarel.bestplayermusic.object.playeritem.Playlist;
import com.bellarel.bestplayermusic.service.cursor.TopPlayedSongs;
import com.bellarel.bestplayermusic.service.cursor.SongQuery;

public class PlaylistTrackCountTask extends AsyncTask<Playlist, Void, Integer> {
  private Context context;
  private TextView countText;
  private int position;

  public PlaylistTrackCountTask(Context context, TextView countText, int position) {
    this.context = context;
    this.countText = countText;
    this.position = position;
  }

  @Override
  protected Integer doInBackground(Playlist... params) {
    return countTracks(params);
  }

  @Override
  protected void onPostExecute(Integer count) {
    showTrackCount(count);
  }

  protected Integer countTracks(Playlist... playlists) {
    // Only the first playlist passed to execute is counted, and any others are ignored.
    Playlist playlist = playlists[0];
    try {
      // Ids -3, -2 and -1 are counted from the recently added songs, the most played songs and the
      // history, not from the playlist's own song list.
      if (playlist.getId() == -3L) {
        return SongQuery.getRecentlyAddedSongs(context).size();
      }
      if (playlist.getId() == -2L) {
        return TopPlayedSongs.getTopPlayedSongs(context).size();
      }
      if (playlist.getId() == -1L) {
        // The history count arrives as a long and is narrowed to int.
        return (int) DatabaseManager.getInstance().getDaoHelper().getSongCountInHistory();
      }
      return playlist.getSongShowInPlaylist().size();
    } catch (Exception e) {
      Log.e("musicplayer", "get num of track fail for list: " + playlist.getPlaylistName(), e);
    }
    // Reached only after an exception, which is logged with the playlist name.
    return 0;
  }

  protected void showTrackCount(Integer count) {
    try {
      Object tag = countText.getTag();
      // With tag 3 and position 3 the label is set. If the view was rebound and now carries tag 7,
      // this result is dropped, as it is for a missing or non-Integer tag.
      if (tag == null || !(tag instanceof Integer)) return;
      int index = (Integer) tag;
      if (index != position) return;
      String info = count + " ";
      // Both 0 and 1 take the singular word, so a count of 0 shows as 0 followed by the singular
      // string.
      if (count <= 1) {
        info += context.getString(R.string.bestplayer_info_song_one);
      } else {
        info += context.getString(R.string.bestplayer_info_song_multi);
      }
      countText.setText(info);
    } catch (Exception e) {
      Log.e("musicplayer", "show info num track fail for playlist", e);
    }
  }
}
