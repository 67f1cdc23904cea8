/*
 * Fills the album row views of an AlbumAdapter.ViewHolder from an inflated item view, and clears
 * them again in unbind. The constructor looks up each field by id. unbind may run only once, and
 * afterwards every view field of the holder is null.
 */
package com.bellarel.bestplayermusic.player.album;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bellarel.bestplayermusic.R;

public class AlbumAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AlbumAdapter.ViewHolder holder;

  public AlbumAdapter$ViewHolder_ViewBinding(AlbumAdapter.ViewHolder holder, View view) {
    this.holder = holder;

    // A required lookup throws when the layout has no view with this id.
    holder.ivItemAlbumArt = Utils.findRequiredViewAsType(view, R.id.bestplayer_iv_item_album_art, "field 'ivItemAlbumArt'", ImageView.class);
    // An optional lookup leaves the field null when the inflated layout lacks the view, so the
    // adapter null-checks tvSongCount and ibItemAlbumMore.
    holder.tvSongCount = Utils.findOptionalViewAsType(view, R.id.bestplayer_tv_song_count, "field 'tvSongCount'", TextView.class);
    holder.tvItemAlbumName = Utils.findRequiredViewAsType(view, R.id.bestplayer_tv_item_album_name, "field 'tvItemAlbumName'", TextView.class);
    holder.tvItemAlbumInfo = Utils.findRequiredViewAsType(view, R.id.bestplayer_tv_item_album_info, "field 'tvItemAlbumInfo'", TextView.class);
    holder.ibItemAlbumMore = Utils.findOptionalViewAsType(view, R.id.bestplayer_ib_item_album_more_list, "field 'ibItemAlbumMore'", ImageButton.class);
  }

  @Override
  public void unbind() {
    AlbumAdapter.ViewHolder holder = this.holder;
    // A second unbind finds the holder already cleared and throws instead of silently passing.
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;

    holder.ivItemAlbumArt = null;
    holder.tvSongCount = null;
    holder.tvItemAlbumName = null;
    holder.tvItemAlbumInfo = null;
    holder.ibItemAlbumMore = null;
  }
}
