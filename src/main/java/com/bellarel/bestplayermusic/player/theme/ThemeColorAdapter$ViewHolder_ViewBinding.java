/*
 * Binds ThemeColorAdapter.ViewHolder's marker image by id and clears it on unbind. A missing view
 * or one of another type throws with the quoted field name, and a second unbind throws
 * IllegalStateException.
 */
package com.bellarel.bestplayermusic.player.theme;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bellarel.bestplayermusic.R;

public class ThemeColorAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ThemeColorAdapter.ViewHolder target;

  public ThemeColorAdapter$ViewHolder_ViewBinding(ThemeColorAdapter.ViewHolder target, View source) {
    this.target = target;

    target.ivItemThemeColor = Utils.findRequiredViewAsType(source, R.id.bestplayer_iv_item_theme_color, "field 'ivItemThemeColor'", ImageView.class);
  }

  @Override
  public void unbind() {
    ThemeColorAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivItemThemeColor = null;
  }
}
