/*
 * Binds SelectThemeActivity's view fields to views found by id in source, after the parent binding
 * has filled the inherited fields, in ButterKnife's binding pattern. Every lookup is required: a
 * missing view or one of another type makes Utils throw with the quoted field name. unbind nulls
 * each field and then lets the parent clear its own; a second unbind throws IllegalStateException.
 */
package com.bellarel.bestplayermusic.player.theme;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.internal.Utils;

import com.bellarel.bestplayermusic.R;
import com.bellarel.bestplayermusic.player.atom.ParentActivity_ViewBinding;

public class SelectThemeActivity_ViewBinding extends ParentActivity_ViewBinding {
  /**
   * Null after unbind, which marks the bindings as cleared.
   */
  private SelectThemeActivity target;

  public SelectThemeActivity_ViewBinding(SelectThemeActivity target, View source) {
    // The parent binds inherited fields first, so the fields below can assume a populated base.
    super(target, source);

    this.target = target;

    target.toolbarChangeTheme = Utils.findRequiredViewAsType(source, R.id.bestplayer_toolbar, "field 'toolbarChangeTheme'", Toolbar.class);
    target.llBannerBottom = Utils.findRequiredViewAsType(source, R.id.bestplayer_ll_banner_bottom , "field 'llBannerBottom'", LinearLayout.class);
    // The container is looked up as a plain View, so no type check applies to it.
    target.container = Utils.findRequiredView(source, R.id.bestplayer_container, "field 'container'");
    target.rvThemes = Utils.findRequiredViewAsType(source, R.id.bestplayer_rv_themes, "field 'rvThemes'", RecyclerView.class);
    target.previewHolder = Utils.findRequiredViewAsType(source, R.id.bestplayer_iv_selected_theme, "field 'previewHolder'", CardView.class);
    target.previewContainer = Utils.findRequiredViewAsType(source, R.id.bestplayer_preview_container, "field 'previewContainer'", LinearLayout.class);
    target.rvListSong = Utils.findRequiredViewAsType(source, R.id.bestplayer_preview_rv_list_song, "field 'rvListSong'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SelectThemeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarChangeTheme = null;
    target.llBannerBottom = null;
    target.container = null;
    target.rvThemes = null;
    target.previewHolder = null;
    target.previewContainer = null;
    target.rvListSong = null;

    // The parent clears its fields last, the reverse of the binding order.
    super.unbind();
  }
}
