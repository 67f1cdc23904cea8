/*
 * Copies each view the activity needs from the inflated hierarchy into the activity's
 * package-private fields and, on unbind, sets them back to null. The constructor runs when
 * ButterKnife.bind(this) is called in the activity's onCreate; the parent binding handles its part
 * first, and on unbind it runs last. A binding can be cleared only once.
 */
package com.bellarel.bestplayermusic.player.config;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.bellarel.bestplayermusic.R;
import com.bellarel.bestplayermusic.player.atom.ParentActivity_ViewBinding;

public class ScanShortSongActivity_ViewBinding extends ParentActivity_ViewBinding {
  /**
   * Kept so unbind knows which activity to clear; null after unbind.
   */
  private ScanShortSongActivity target;

  public ScanShortSongActivity_ViewBinding(ScanShortSongActivity target, View source) {
    super(target, source);
    this.target = target;

    // Each lookup finds the view by id in source and casts it to the field's type; the quoted
    // string names the field in the error raised when the view is absent or of another type, so a
    // layout edit that drops or changes one of these ids fails here at bind time.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.bestplayer_toolbar, "field 'toolbar'", Toolbar.class);
    // mainScreen is declared as a plain View, so no cast is needed.
    target.mainScreen = Utils.findRequiredView(source, R.id.bestplayer_llMain, "field 'mainScreen'");
    target.ivScanBackground = Utils.findRequiredViewAsType(source, R.id.bestplayer_ivScanBackground, "field 'ivScanBackground'", AppCompatImageView.class);
    target.ivScanner = Utils.findRequiredViewAsType(source, R.id.bestplayer_ivScanner, "field 'ivScanner'", ImageView.class);
    target.tvScanMessage = Utils.findRequiredViewAsType(source, R.id.bestplayer_tvScanMessage, "field 'tvScanMessage'", TextView.class);
    target.llBoxes = Utils.findRequiredViewAsType(source, R.id.bestplayer_llBoxes, "field 'llBoxes'", LinearLayout.class);
    target.ll0SecSongs = Utils.findRequiredViewAsType(source, R.id.bestplayer_ll0SecSongs, "field 'll0SecSongs'", LinearLayout.class);
    target.iv0SecSongs = Utils.findRequiredViewAsType(source, R.id.bestplayer_iv0SecSongs, "field 'iv0SecSongs'", CheckBox.class);
    target.tv0SecSongs = Utils.findRequiredViewAsType(source, R.id.bestplayer_tv0SecSongs, "field 'tv0SecSongs'", TextView.class);
    target.ll30SecSongs = Utils.findRequiredViewAsType(source, R.id.bestplayer_ll30SecSongs, "field 'll30SecSongs'", LinearLayout.class);
    target.iv30SecSongs = Utils.findRequiredViewAsType(source, R.id.bestplayer_iv30SecSongs, "field 'iv30SecSongs'", CheckBox.class);
    target.tv30SecSongs = Utils.findRequiredViewAsType(source, R.id.bestplayer_tv30SecSongs, "field 'tv30SecSongs'", TextView.class);
    target.ll60SecSongs = Utils.findRequiredViewAsType(source, R.id.bestplayer_ll60SecSongs, "field 'll60SecSongs'", LinearLayout.class);
    target.iv60SecSongs = Utils.findRequiredViewAsType(source, R.id.bestplayer_iv60SecSongs, "field 'iv60SecSongs'", CheckBox.class);
    target.tv60SecSongs = Utils.findRequiredViewAsType(source, R.id.bestplayer_tv60SecSongs, "field 'tv60SecSongs'", TextView.class);
    target.ll90SecSongs = Utils.findRequiredViewAsType(source, R.id.bestplayer_ll90SecSongs, "field 'll90SecSongs'", LinearLayout.class);
    target.iv90SecSongs = Utils.findRequiredViewAsType(source, R.id.bestplayer_iv90SecSongs, "field 'iv90SecSongs'", CheckBox.class);
    target.tv90SecSongs = Utils.findRequiredViewAsType(source, R.id.bestplayer_tv90SecSongs, "field 'tv90SecSongs'", TextView.class);
    target.ll120SecSongs = Utils.findRequiredViewAsType(source, R.id.bestplayer_ll120SecSongs, "field 'll120SecSongs'", LinearLayout.class);
    target.iv120SecSongs = Utils.findRequiredViewAsType(source, R.id.bestplayer_iv120SecSongs, "field 'iv120SecSongs'", CheckBox.class);
    target.tv120SecSongs = Utils.findRequiredViewAsType(source, R.id.bestplayer_tv120SecSongs, "field 'tv120SecSongs'", TextView.class);
    target.ll150SecSongs = Utils.findRequiredViewAsType(source, R.id.bestplayer_ll150SecSongs, "field 'll150SecSongs'", LinearLayout.class);
    target.iv150SecSongs = Utils.findRequiredViewAsType(source, R.id.bestplayer_iv150SecSongs, "field 'iv150SecSongs'", CheckBox.class);
    target.tv150SecSongs = Utils.findRequiredViewAsType(source, R.id.bestplayer_tv150SecSongs, "field 'tv150SecSongs'", TextView.class);
    target.flStartScan = Utils.findRequiredViewAsType(source, R.id.bestplayer_flStartScan, "field 'flStartScan'", FrameLayout.class);
    target.tvScanMedia = Utils.findRequiredViewAsType(source, R.id.bestplayer_tvScanMedia, "field 'tvScanMedia'", TextView.class);
  }

  @Override
  public void unbind() {
    ScanShortSongActivity target = this.target;
    // A second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the binding no longer holds the activity.
    this.target = null;

    // Dropping these references lets the views be collected along with the activity.
    target.toolbar = null;
    target.mainScreen = null;
    target.ivScanBackground = null;
    target.ivScanner = null;
    target.tvScanMessage = null;
    target.llBoxes = null;
    target.ll0SecSongs = null;
    target.iv0SecSongs = null;
    target.tv0SecSongs = null;
    target.ll30SecSongs = null;
    target.iv30SecSongs = null;
    target.tv30SecSongs = null;
    target.ll60SecSongs = null;
    target.iv60SecSongs = null;
    target.tv60SecSongs = null;
    target.ll90SecSongs = null;
    target.iv90SecSongs = null;
    target.tv90SecSongs = null;
    target.ll120SecSongs = null;
    target.iv120SecSongs = null;
    target.tv120SecSongs = null;
    target.ll150SecSongs = null;
    target.iv150SecSongs = null;
    target.tv150SecSongs = null;
    target.flStartScan = null;
    target.tvScanMedia = null;

    // Parent cleanup runs last, the reverse of the constructor, where it ran first.
    super.unbind();
  }
}
