/*
 * Assigns the art and tick image views of a preset wallpaper row to the holder's fields by id,
 * failing with the field name when one is missing or of another type. unbind nulls both fields
 * once; a repeated call throws because target is already cleared.
 */
package com.bellarel.bestplayermusic.player.ui;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bellarel.bestplayermusic.R;

public class PresetWallpaperAdapter$ViewHolder_ViewBinding implements Unbinder {

  private PresetWallpaperAdapter.ViewHolder target;

  public PresetWallpaperAdapter$ViewHolder_ViewBinding(PresetWallpaperAdapter.ViewHolder target, View view) {
    this.target = target;

    target.ivItemThemeArt = Utils.findRequiredViewAsType(view, R.id.bestplayer_iv_item_theme_art, "field 'ivItemThemeArt'", ImageView.class);
    target.imgTick = Utils.findRequiredViewAsType(view, R.id.bestplayer_iv_tickIcon, "field 'imgTick'", ImageView.class);
  }

  @Override
  public void unbind() {
    PresetWallpaperAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivItemThemeArt = null;
    target.imgTick = null;
  }
}
