/*
 * Binds the four image views of one wallpaper row to the holder's fields by looking each one up by
 * resource id in the row view, and sets those fields back to null on unbind.
 */
package com.bellarel.bestplayermusic.player.ui;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bellarel.bestplayermusic.R;

public class CustomWallpaperAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CustomWallpaperAdapter.ViewHolder target;

  public CustomWallpaperAdapter$ViewHolder_ViewBinding(CustomWallpaperAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws when no view with this id exists in the row, so the row layout
    // must contain all four ids.
    target.ivItemThemeArt = Utils.findRequiredViewAsType(source, R.id.bestplayer_iv_item_theme_art, "field 'ivItemThemeArt'", ImageView.class);
    target.imgAdd = Utils.findRequiredViewAsType(source, R.id.bestplayer_iv_addIcon, "field 'imgAdd'", ImageView.class);
    target.imgDelete = Utils.findRequiredViewAsType(source, R.id.bestplayer_iv_deleteIcon, "field 'imgDelete'", ImageView.class);
    target.imgTick = Utils.findRequiredViewAsType(source, R.id.bestplayer_iv_tickIcon, "field 'imgTick'", ImageView.class);
  }

  @Override
  public void unbind() {
    CustomWallpaperAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields, so a second unbind fails the null check above.
    this.target = null;

    target.ivItemThemeArt = null;
    target.imgAdd = null;
    target.imgDelete = null;
    target.imgTick = null;
  }
}
