/*
 * Wires SetWallpaperActivity's fields and button clicks to views found by id in source. This runs
 * after the parent binding has set its own fields. Each lookup throws if the id is missing, and a
 * typed lookup also throws if the view has another class. unbind clears this layer, detaches the
 * click listeners and then calls the parent's unbind. A second call to unbind throws.
 */
package com.bellarel.bestplayermusic.player.ui;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bellarel.bestplayermusic.R;
import com.bellarel.bestplayermusic.player.atom.ParentActivity_ViewBinding;

/**
 * Binds SetWallpaperActivity's views and its two buttons on top of what
 * ParentActivity_ViewBinding binds. unbind undoes both layers.
 */
public class SetWallpaperActivity_ViewBinding extends ParentActivity_ViewBinding {
  private SetWallpaperActivity target;

  /**
   * The buttons are kept so unbind can remove their listeners.
   */
  private View viewBtnAgree;

  private View viewBtnCancel;

  public SetWallpaperActivity_ViewBinding(final SetWallpaperActivity target, View source) {
    // The parent binding runs first, so its fields are set before these.
    super(target, source);

    this.target = target;

    View view;
    target.container = Utils.findRequiredView(source, R.id.bestplayer_container, "field 'container'");
    target.previewToolbar = Utils.findRequiredView(source, R.id.bestplayer_preview_toolbar, "field 'previewToolbar'");
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.bestplayer_toolbar, "field 'toolbar'", Toolbar.class);
    target.rvPresetWallpapers = Utils.findRequiredViewAsType(source, R.id.bestplayer_rv_preset_wallpaper, "field 'rvPresetWallpapers'", RecyclerView.class);
    target.rvCustomWallpapers = Utils.findRequiredViewAsType(source, R.id.bestplayer_rv_custom_wallpaper, "field 'rvCustomWallpapers'", RecyclerView.class);
    target.bgPreview = Utils.findRequiredViewAsType(source, R.id.bestplayer_bg_preview, "field 'bgPreview'", ImageView.class);
    target.llBannerBottom = Utils.findRequiredViewAsType(source, R.id.bestplayer_ll_banner_bottom, "field 'llBannerBottom'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.bestplayer_btn_agree, "method 'applyNewBackground'");
    viewBtnAgree = view;
    // DebouncingOnClickListener drops a click that arrives before the previous one has been
    // handled, so a double tap does not run the action twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.applyNewBackground();
      }
    });
    view = Utils.findRequiredView(source, R.id.bestplayer_btn_cancel, "method 'cancelSelectBg'");
    viewBtnCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancelSelectBg();
      }
    });
  }

  @Override
  public void unbind() {
    SetWallpaperActivity target = this.target;
    // target doubles as the bound flag: null means the bindings were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.previewToolbar = null;
    target.toolbar = null;
    target.rvPresetWallpapers = null;
    target.rvCustomWallpapers = null;
    target.bgPreview = null;
    target.llBannerBottom = null;

    viewBtnAgree.setOnClickListener(null);
    viewBtnAgree = null;
    viewBtnCancel.setOnClickListener(null);
    viewBtnCancel = null;

    // The parent layer is cleared last, which reverses the order of binding.
    super.unbind();
  }
}
