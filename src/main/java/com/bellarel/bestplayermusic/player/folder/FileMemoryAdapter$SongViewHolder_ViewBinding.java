/*
 * Connects each view field of a FileMemoryAdapter.SongViewHolder to its view in a song row, and
 * undoes that on unbind. The constructor looks up eight views under the given source view by id
 * and casts each one to its field's type. unbind first drops the holder reference and then nulls
 * every field, so each binding can be cleared once.
 */
package com.bellarel.bestplayermusic.player.folder;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bellarel.bestplayermusic.R;

public class FileMemoryAdapter$SongViewHolder_ViewBinding implements Unbinder {
  private FileMemoryAdapter.SongViewHolder target;

  public FileMemoryAdapter$SongViewHolder_ViewBinding(FileMemoryAdapter.SongViewHolder target,
      View source) {
    this.target = target;

    // Every lookup here is required. If the id is missing under the source view, or the view is
    // not of the stated class, the lookup throws with the field name in its message. A layout that
    // loses one of these ids therefore fails when the holder is built, not later on a null field.
    target.ivItemSongVisualization = Utils.findRequiredViewAsType(source, R.id.bestplayer_iv_item_song_visualization, "field 'ivItemSongVisualization'", ImageView.class);
    target.ivItemNormal = Utils.findRequiredViewAsType(source, R.id.bestplayer_iv_item_normal, "field 'ivItemNormal'", ImageView.class);
    target.ivItemSongAvatar = Utils.findRequiredViewAsType(source, R.id.bestplayer_iv_item_song_avatar, "field 'ivItemSongAvatar'", ImageView.class);
    target.tvItemSongTitle = Utils.findRequiredViewAsType(source, R.id.bestplayer_tv_item_song_title, "field 'tvItemSongTitle'", TextView.class);
    target.tvItemSongArtist = Utils.findRequiredViewAsType(source, R.id.bestplayer_tv_item_song_artist, "field 'tvItemSongArtist'", TextView.class);
    target.ibItemSongMore = Utils.findRequiredViewAsType(source, R.id.bestplayer_ib_item_song_more, "field 'ibItemSongMore'", ImageButton.class);
    target.tvItemSongDuration = Utils.findRequiredViewAsType(source, R.id.bestplayer_tv_item_song_duration, "field 'tvItemSongDuration'", TextView.class);
    target.rlSong = Utils.findRequiredViewAsType(source, R.id.bestplayer_rl_song, "field 'rlSong'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    FileMemoryAdapter.SongViewHolder target = this.target;
    // Clearing the reference before the fields means a second unbind call finds null and throws,
    // instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivItemSongVisualization = null;
    target.ivItemNormal = null;
    target.ivItemSongAvatar = null;
    target.tvItemSongTitle = null;
    target.tvItemSongArtist = null;
    target.ibItemSongMore = null;
    target.tvItemSongDuration = null;
    target.rlSong = null;
  }
}
