/*
 * Looks up every settings row, switch and text of ConfigFragment's layout in source, stores the
 * typed views into the fragment's fields, and attaches listeners that forward each checked change,
 * touch or click to a fragment method. Every view that gets a listener is also kept in a private
 * field of this binding, so unbind can later remove exactly those listeners. The constructor needs
 * the fragment's inflated view as source because each lookup is required. unbind may run only
 * once; afterwards the fragment's bound fields are null and none of the listeners reach it.
 */
package com.bellarel.bestplayermusic.player.config;

import android.support.v7.widget.SwitchCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bellarel.bestplayermusic.R;
import com.bellarel.bestplayermusic.player.atom.BaseFragment_ViewBinding;

/**
 * Binds ConfigFragment's settings rows, switches and click handlers on top of what
 * BaseFragment_ViewBinding binds. unbind undoes both layers.
 */
public class ConfigFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * The bound fragment, set in the constructor and nulled by unbind; null here marks the bindings
   * as already cleared.
   */
  private ConfigFragment target;

  /**
   * Each View field below holds a view this binding gave a listener, kept only so unbind can
   * remove it; fields that got a checked listener are cast back to CompoundButton in unbind.
   */
  private View viewTgAlbumType;

  private View viewTgFadeVolume;

  private View viewTgShakeChangeSong;

  private View viewTgPlayLockscreen;

  private View viewLlSettingsShakeChangeSong;

  private View viewLlSettingsFadeVolume;

  private View viewLlSettingsGift;

  private View viewLlSettingsGetProVersion;

  private View viewSwRememberPlayedPosition;

  private View viewLlSettingsViewStyle;

  private View viewLlSettingsPlayOnScreen;

  private View viewLlSettingsScanMusic;

  private View viewLlSettingsExcludeMusic;

  private View viewLlSettingsRememberPosition;

  private View viewLlSettingsFeedback;

  private View viewLlSettingsRate;

  private View viewLlSettingsSelectTheme;

  private View viewLlChangeLanguage;

  private View viewLlSettingsShare;

  private View viewLlSettingsHideTabs;

  private View viewLlSettingsHideShortTime;

  private View viewLlSettingsSleepTimer;

  private View viewLlSettingsSmartshare;

  public ConfigFragment_ViewBinding(final ConfigFragment target, View source) {
    // The base class binds its own views first, so a failure there stops the binding before any
    // listener of this class is set.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws an IllegalStateException built from this description when the id is
    // absent from source, so a layout that drops a row fails at bind time instead of leaving a
    // null field.
    view = Utils.findRequiredView(source, R.id.bestplayer_tg_album_type, "field 'swAlbumType' and method 'onCheckedChanged'");
    // castView fails the same way, naming the field, when the view found is not a SwitchCompat.
    target.swAlbumType = Utils.castView(view, R.id.bestplayer_tg_album_type, "field 'swAlbumType'", SwitchCompat.class);
    // A checked listener also fires when code calls setChecked with a new value, so the fragment's
    // handlers run for changes made from code as well as for taps.
    viewTgAlbumType = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onCheckedChanged(buttonView, isChecked);
      }
    });
    // Same steps as above: required lookup, cast into the fragment's field, view kept for unbind,
    // then a checked listener that forwards to the fragment.
    view = Utils.findRequiredView(source, R.id.bestplayer_tg_fade_volume, "field 'swFadeVolume' and method 'onCheckedChangedFadeVolume'");
    target.swFadeVolume = Utils.castView(view, R.id.bestplayer_tg_fade_volume, "field 'swFadeVolume'", SwitchCompat.class);
    viewTgFadeVolume = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onCheckedChangedFadeVolume(buttonView, isChecked);
      }
    });
    // Text views only get a typed field on the fragment; they have no listener for unbind to
    // remove, so no view field is kept for them.
    target.tvSettingLanguage = Utils.findRequiredViewAsType(source, R.id.bestplayer_tv_settings_language, "field 'tvSettingLanguage'", TextView.class);
    target.tvSettingsVersion = Utils.findRequiredViewAsType(source, R.id.bestplayer_tv_settings_version, "field 'tvSettingsVersion'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bestplayer_tg_shake_change_song, "field 'swShakeHand' and method 'onCheckedChangeShakeSong'");
    target.swShakeHand = Utils.castView(view, R.id.bestplayer_tg_shake_change_song, "field 'swShakeHand'", SwitchCompat.class);
    viewTgShakeChangeSong = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onCheckedChangeShakeSong(buttonView, isChecked);
      }
    });
    // Unlike the other switches, the lock screen switch gets a touch listener rather than a
    // checked listener.
    view = Utils.findRequiredView(source, R.id.bestplayer_tg_play_lockscreen, "field 'swLockScreen' and method 'onSwitchLockScreen'");
    target.swLockScreen = Utils.castView(view, R.id.bestplayer_tg_play_lockscreen, "field 'swLockScreen'", SwitchCompat.class);
    viewTgPlayLockscreen = view;
    // The handler's result goes back to the framework: true consumes the event, so the switch's
    // own touch handling and toggle are skipped; false lets the switch handle the touch as usual.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // castParam casts the touched view to SwitchCompat and, when it is not one, throws with a
        // message naming parameter 0 of onTouch and of onSwitchLockScreen.
        return target.onSwitchLockScreen(Utils.castParam(v, "onTouch", 0, "onSwitchLockScreen", 0, SwitchCompat.class), event);
      }
    });
    // This row is stored on the fragment as a plain View without a cast, so any view type in the
    // layout is accepted.
    view = Utils.findRequiredView(source, R.id.bestplayer_ll_settings_shake_change_song, "field 'llSettingShakeChangeSong' and method 'onClickShakeHand'");
    target.llSettingShakeChangeSong = view;
    viewLlSettingsShakeChangeSong = view;
    // DebouncingOnClickListener drops a click that arrives before it re-enables on the main thread
    // after an earlier debounced click, so a quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickShakeHand();
      }
    });
    view = Utils.findRequiredView(source, R.id.bestplayer_ll_settings_fade_volume, "field 'llSettingFadeVolume' and method 'onClickFadeVolume'");
    target.llSettingFadeVolume = view;
    viewLlSettingsFadeVolume = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickFadeVolume();
      }
    });
    // The gift row must be a RelativeLayout and the pro version row a LinearLayout, or castView
    // throws at bind time.
    view = Utils.findRequiredView(source, R.id.bestplayer_ll_settings_gift, "field 'rlGift' and method 'onOpenGift'");
    target.rlGift = Utils.castView(view, R.id.bestplayer_ll_settings_gift, "field 'rlGift'", RelativeLayout.class);
    viewLlSettingsGift = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOpenGift();
      }
    });
    view = Utils.findRequiredView(source, R.id.bestplayer_ll_settings_get_pro_version, "field 'llGetProVersion' and method 'onGetProVersion'");
    target.llGetProVersion = Utils.castView(view, R.id.bestplayer_ll_settings_get_pro_version, "field 'llGetProVersion'", LinearLayout.class);
    viewLlSettingsGetProVersion = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGetProVersion();
      }
    });
    // This switch forwards to onCheckedRememberLocation; the remember position row bound further
    // down is a separate view whose click calls onShowRememberNote.
    view = Utils.findRequiredView(source, R.id.bestplayer_sw_remember_played_position, "field 'swRememberPlayedPosition' and method 'onCheckedRememberLocation'");
    target.swRememberPlayedPosition = Utils.castView(view, R.id.bestplayer_sw_remember_played_position, "field 'swRememberPlayedPosition'", SwitchCompat.class);
    viewSwRememberPlayedPosition = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onCheckedRememberLocation(buttonView, isChecked);
      }
    });
    target.tv_hide_short_time = Utils.findRequiredViewAsType(source, R.id.bestplayer_tv_hide_short_time, "field 'tv_hide_short_time'", TextView.class);
    // From here on the description names only a method: these rows have no fragment field and are
    // kept here only so unbind can remove their click listeners.
    view = Utils.findRequiredView(source, R.id.bestplayer_ll_settings_view_style, "method 'onClickViewStyle'");
    viewLlSettingsViewStyle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // onClickViewStyle is the only row handler here that receives the clicked view.
        target.onClickViewStyle(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bestplayer_ll_settings_play_on_screen, "method 'onClickPlayOnScreen'");
    viewLlSettingsPlayOnScreen = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickPlayOnScreen();
      }
    });
    view = Utils.findRequiredView(source, R.id.bestplayer_ll_settings_scan_music, "method 'onScanMusic'");
    viewLlSettingsScanMusic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onScanMusic();
      }
    });
    view = Utils.findRequiredView(source, R.id.bestplayer_ll_settings_exclude_music, "method 'onExcludeSongs'");
    viewLlSettingsExcludeMusic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onExcludeSongs();
      }
    });
    view = Utils.findRequiredView(source, R.id.bestplayer_ll_settings_remember_position, "method 'onShowRememberNote'");
    viewLlSettingsRememberPosition = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShowRememberNote();
      }
    });
    view = Utils.findRequiredView(source, R.id.bestplayer_ll_settings_feedback, "method 'onFeedback'");
    viewLlSettingsFeedback = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFeedback();
      }
    });
    view = Utils.findRequiredView(source, R.id.bestplayer_ll_settings_rate, "method 'onRateUs'");
    viewLlSettingsRate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRateUs();
      }
    });
    view = Utils.findRequiredView(source, R.id.bestplayer_ll_settings_select_theme, "method 'onChangeThemes'");
    viewLlSettingsSelectTheme = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onChangeThemes();
      }
    });
    // onChangeLanague is the fragment method's name as declared; renaming it there needs the same
    // change here.
    view = Utils.findRequiredView(source, R.id.bestplayer_ll_change_language, "method 'onChangeLanague'");
    viewLlChangeLanguage = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onChangeLanague();
      }
    });
    view = Utils.findRequiredView(source, R.id.bestplayer_ll_settings_share, "method 'onShareApp'");
    viewLlSettingsShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShareApp();
      }
    });
    view = Utils.findRequiredView(source, R.id.bestplayer_ll_settings_hide_tabs, "method 'onHidenTabs'");
    viewLlSettingsHideTabs = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onHidenTabs();
      }
    });
    view = Utils.findRequiredView(source, R.id.bestplayer_ll_settings_hide_short_time, "method 'onDurationHideSong'");
    viewLlSettingsHideShortTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDurationHideSong();
      }
    });
    view = Utils.findRequiredView(source, R.id.bestplayer_ll_settings_sleep_timer, "method 'onSleepTimer'");
    viewLlSettingsSleepTimer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSleepTimer();
      }
    });
    view = Utils.findRequiredView(source, R.id.bestplayer_ll_settings_smartshare, "method 'onClickSmartShare'");
    viewLlSettingsSmartshare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSmartShare();
      }
    });
  }

  /**
   * Reverses the constructor: clears the fragment's bound fields, removes each listener set above
   * and drops the kept views, then lets the base class undo its part.
   */
  @Override
  public void unbind() {
    ConfigFragment target = this.target;
    // A second call finds target null and throws, so unbind may be called at most once per
    // binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the rest of the work so that a repeated call fails at the check above instead
    // of redoing it.
    this.target = null;

    // Nulling the fragment's fields first leaves it holding no views after unbind; every field the
    // constructor assigns is listed here, and a newly bound field needs its own line.
    target.swAlbumType = null;
    target.swFadeVolume = null;
    target.tvSettingLanguage = null;
    target.tvSettingsVersion = null;
    target.swShakeHand = null;
    target.swLockScreen = null;
    target.llSettingShakeChangeSong = null;
    target.llSettingFadeVolume = null;
    target.rlGift = null;
    target.llGetProVersion = null;
    target.swRememberPlayedPosition = null;
    target.tv_hide_short_time = null;

    ((CompoundButton) viewTgAlbumType).setOnCheckedChangeListener(null);
    viewTgAlbumType = null;
    ((CompoundButton) viewTgFadeVolume).setOnCheckedChangeListener(null);
    viewTgFadeVolume = null;
    ((CompoundButton) viewTgShakeChangeSong).setOnCheckedChangeListener(null);
    viewTgShakeChangeSong = null;
    // The lock screen switch got a touch listener, not a checked one, so that is the listener
    // removed.
    viewTgPlayLockscreen.setOnTouchListener(null);
    viewTgPlayLockscreen = null;
    viewLlSettingsShakeChangeSong.setOnClickListener(null);
    viewLlSettingsShakeChangeSong = null;
    viewLlSettingsFadeVolume.setOnClickListener(null);
    viewLlSettingsFadeVolume = null;
    viewLlSettingsGift.setOnClickListener(null);
    viewLlSettingsGift = null;
    viewLlSettingsGetProVersion.setOnClickListener(null);
    viewLlSettingsGetProVersion = null;
    ((CompoundButton) viewSwRememberPlayedPosition).setOnCheckedChangeListener(null);
    viewSwRememberPlayedPosition = null;
    viewLlSettingsViewStyle.setOnClickListener(null);
    viewLlSettingsViewStyle = null;
    viewLlSettingsPlayOnScreen.setOnClickListener(null);
    viewLlSettingsPlayOnScreen = null;
    viewLlSettingsScanMusic.setOnClickListener(null);
    viewLlSettingsScanMusic = null;
    viewLlSettingsExcludeMusic.setOnClickListener(null);
    viewLlSettingsExcludeMusic = null;
    viewLlSettingsRememberPosition.setOnClickListener(null);
    viewLlSettingsRememberPosition = null;
    viewLlSettingsFeedback.setOnClickListener(null);
    viewLlSettingsFeedback = null;
    viewLlSettingsRate.setOnClickListener(null);
    viewLlSettingsRate = null;
    viewLlSettingsSelectTheme.setOnClickListener(null);
    viewLlSettingsSelectTheme = null;
    viewLlChangeLanguage.setOnClickListener(null);
    viewLlChangeLanguage = null;
    viewLlSettingsShare.setOnClickListener(null);
    viewLlSettingsShare = null;
    viewLlSettingsHideTabs.setOnClickListener(null);
    viewLlSettingsHideTabs = null;
    viewLlSettingsHideShortTime.setOnClickListener(null);
    viewLlSettingsHideShortTime = null;
    viewLlSettingsSleepTimer.setOnClickListener(null);
    viewLlSettingsSleepTimer = null;
    viewLlSettingsSmartshare.setOnClickListener(null);
    viewLlSettingsSmartshare = null;

    // The base class is unbound last, after this layer has released everything it set.
    super.unbind();
  }
}
