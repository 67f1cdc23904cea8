/*
 * Connects PlayerDetailActivity to its layout. The constructor first lets the parent binding do
 * its part. It then finds each required view in source by id, stores six of them in the activity's
 * fields, and attaches click listeners that forward to the activity's handler methods. The five
 * clickable views are also kept in this object's own fields so that unbind can detach their
 * listeners later. unbind reverses the constructor: it clears the activity's fields, removes the
 * listeners and then hands over to the parent binding, and it may run only once per binding.
 */
package com.bellarel.bestplayermusic.player.ui;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.vivchar.viewpagerindicator.ViewPagerIndicator;
import com.bellarel.bestplayermusic.R;
import com.bellarel.bestplayermusic.player.atom.ParentActivity_ViewBinding;

public class PlayerDetailActivity_ViewBinding extends ParentActivity_ViewBinding {
  /**
   * Set in the constructor and cleared by unbind; a null value marks a binding that has already
   * been released.
   */
  private PlayerDetailActivity target;

  private View viewPlayerEffect;

  private View viewPlayerBack;

  private View viewPlayerTimer;

  private View viewPlayerSettingBackground;

  private View viewPlayerMore;

  public PlayerDetailActivity_ViewBinding(final PlayerDetailActivity target, View source) {
    // The parent binding runs first, so its bindings are in place before this class adds its own.
    super(target, source);

    this.target = target;

    target.ivPlayerBackground = Utils.findRequiredViewAsType(source, R.id.bestplayer_iv_player_background, "field 'ivPlayerBackground'", AppCompatImageView.class);
    target.pagerPlayer = Utils.findRequiredViewAsType(source, R.id.bestplayer_pager_player, "field 'pagerPlayer'", ViewPager.class);
    target.frPlayerControls = Utils.findRequiredViewAsType(source, R.id.bestplayer_fr_player_controls, "field 'frPlayerControls'", FrameLayout.class);
    View view;
    // The more button is both stored in a field and wired to onShowMoreOptions, so the view is
    // looked up once and then cast. The description string only feeds the error raised when the id
    // is missing or the view has another type.
    view = Utils.findRequiredView(source, R.id.bestplayer_ib_player_more, "field 'ibPlayerMore' and method 'onShowMoreOptions'");
    target.ibPlayerMore = Utils.castView(view, R.id.bestplayer_ib_player_more, "field 'ibPlayerMore'", ImageButton.class);
    viewPlayerMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShowMoreOptions();
      }
    });
    target.llBannerBottom = Utils.findRequiredViewAsType(source, R.id.bestplayer_ll_banner_bottom, "field 'llBannerBottom'", LinearLayout.class);
    target.viewPagerIndicator = Utils.findRequiredViewAsType(source, R.id.bestplayer_view_pager_indicator, "field 'viewPagerIndicator'", ViewPagerIndicator.class);
    // The back, timer, background-setting and effect buttons get only click listeners. The
    // activity holds no field for them, so these views are referenced only here, for unbind.
    view = Utils.findRequiredView(source, R.id.bestplayer_ib_player_back, "method 'onBack'");
    viewPlayerBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.bestplayer_ib_player_timer, "method 'onSetTimer'");
    viewPlayerTimer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSetTimer();
      }
    });
    view = Utils.findRequiredView(source, R.id.bestplayer_ib_player_setting_background, "method 'onSetBackground'");
    viewPlayerSettingBackground = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSetBackground();
      }
    });
    view = Utils.findRequiredView(source, R.id.bestplayer_ib_player_effect, "method 'onSetEffect'");
    viewPlayerEffect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSetEffect();
      }
    });
  }

  @Override
  public void unbind() {
    PlayerDetailActivity target = this.target;
    // A second call fails here instead of reaching the listener removal below, whose view fields
    // the first call already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivPlayerBackground = null;
    target.pagerPlayer = null;
    target.frPlayerControls = null;
    target.ibPlayerMore = null;
    target.llBannerBottom = null;
    target.viewPagerIndicator = null;

    viewPlayerMore.setOnClickListener(null);
    viewPlayerMore = null;
    viewPlayerBack.setOnClickListener(null);
    viewPlayerBack = null;
    viewPlayerTimer.setOnClickListener(null);
    viewPlayerTimer = null;
    viewPlayerSettingBackground.setOnClickListener(null);
    viewPlayerSettingBackground = null;
    viewPlayerEffect.setOnClickListener(null);
    viewPlayerEffect = null;

    // The parent's unbind runs last, mirroring the constructor, where the parent bound first.
    super.unbind();
  }
}
