/*
 * Binds the five view fields of a FileMemoryAdapter.ViewHolder to the views of a file or folder
 * row by id, and sets them back to null on unbind.
 */
package com.bellarel.bestplayermusic.player.folder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bellarel.bestplayermusic.R;

public class FileMemoryAdapter$ViewHolder_ViewBinding implements Unbinder {
  private FileMemoryAdapter.ViewHolder target;

  public FileMemoryAdapter$ViewHolder_ViewBinding(FileMemoryAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.bestplayer_item_name_folder, "field 'title'", TextView.class);
    // The create-time and size views use the optional lookup, which yields null when the inflated
    // layout lacks the id. The holder null-checks both fields for this reason, while title,
    // thumbnail and the more button must be present.
    target.timeCreate = Utils.findOptionalViewAsType(source, R.id.bestplayer_item_create_time, "field 'timeCreate'", TextView.class);
    target.itemSizeCount = Utils.findOptionalViewAsType(source, R.id.bestplayer_item_size, "field 'itemSizeCount'", TextView.class);
    target.thumbnail = Utils.findRequiredViewAsType(source, R.id.bestplayer_item_thumbnail_image, "field 'thumbnail'", ImageView.class);
    target.moreOption = Utils.findRequiredViewAsType(source, R.id.bestplayer_item_more_option, "field 'moreOption'", ImageView.class);
  }

  @Override
  public void unbind() {
    FileMemoryAdapter.ViewHolder target = this.target;
    // Throws on a repeated unbind, because the first call has already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.timeCreate = null;
    target.itemSizeCount = null;
    target.thumbnail = null;
    target.moreOption = null;
  }
}
