/*
 * Connects a PlayerUIView to its inflated controls. The constructor finds each required view under
 * source by id, assigns sixteen of them to the view's fields, and attaches click listeners that
 * forward to seven of its handler methods. The seven clicked views are also kept here, previous
 * and next only here, so that unbind can detach every listener. unbind clears the view's fields
 * and the listeners, and a second call fails.
 */
package com.bellarel.bestplayermusic.player.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bellarel.bestplayermusic.R;

public class PlayerUIView_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks a binding that has been released.
   */
  private PlayerUIView target;

  private View viewPlay;

  private View viewFavorite;

  private View viewShuffle;

  private View viewRepeat;

  private View viewAddSongToPlaylist;

  private View viewPrev;

  private View viewNext;

  public PlayerUIView_ViewBinding(final PlayerUIView target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, naming the field from
    // the description string. A layout change therefore shows up at bind time rather than later as
    // a null field.
    target.tvSongTitle = Utils.findRequiredViewAsType(source, R.id.bestplayer_tv_song_title, "field 'tvSongTitle'", TextView.class);
    target.llSongTitle = Utils.findRequiredViewAsType(source, R.id.bestplayer_ll_song_title, "field 'llSongTitle'", LinearLayout.class);
    target.tvSongArtist = Utils.findRequiredViewAsType(source, R.id.bestplayer_tv_song_artist, "field 'tvSongArtist'", TextView.class);
    target.llSongArtist = Utils.findRequiredViewAsType(source, R.id.bestplayer_ll_song_artist, "field 'llSongArtist'", LinearLayout.class);
    // The class passed here must match both the field's declared type in PlayerUIView and the view
    // in the layout.
    target.rlSongInfo = Utils.findRequiredViewAsType(source, R.id.bestplayer_rl_song_info, "field 'rlSongInfo'", LinearLayout.class);
    target.tvPosition = Utils.findRequiredViewAsType(source, R.id.bestplayer_tv_position, "field 'tvPosition'", TextView.class);
    target.sbProgress = Utils.findRequiredViewAsType(source, R.id.bestplayer_sb_progress, "field 'sbProgress'", SeekBar.class);
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.bestplayer_tv_duration, "field 'tvDuration'", TextView.class);
    target.rlProgress = Utils.findRequiredViewAsType(source, R.id.bestplayer_rl_progress, "field 'rlProgress'", RelativeLayout.class);
    View view;
    // A view that is both a field and a click target is looked up once with findRequiredView and
    // then cast, so one lookup serves both the field and the listener.
    view = Utils.findRequiredView(source, R.id.bestplayer_ib_play, "field 'ibPlay' and method 'onPlayCurrentSong'");
    target.ibPlay = Utils.castView(view, R.id.bestplayer_ib_play, "field 'ibPlay'", ImageButton.class);
    viewPlay = view;
    // The debouncing listener drops further clicks that arrive in quick succession, so a double
    // tap on play does not pause and resume at once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPlayCurrentSong();
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.bestplayer_progress_bar, "field 'progressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.bestplayer_ib_favorite, "field 'ibFavorite' and method 'onFavoriteCurrentSong'");
    target.ibFavorite = Utils.castView(view, R.id.bestplayer_ib_favorite, "field 'ibFavorite'", ImageView.class);
    viewFavorite = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFavoriteCurrentSong();
      }
    });
    view = Utils.findRequiredView(source, R.id.bestplayer_ib_shuffle, "field 'ibShuffle' and method 'onSetShuffleMode'");
    target.ibShuffle = Utils.castView(view, R.id.bestplayer_ib_shuffle, "field 'ibShuffle'", ImageView.class);
    viewShuffle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSetShuffleMode();
      }
    });
    view = Utils.findRequiredView(source, R.id.bestplayer_ib_repeat, "field 'ibRepeat' and method 'onSetRepeatMode'");
    target.ibRepeat = Utils.castView(view, R.id.bestplayer_ib_repeat, "field 'ibRepeat'", ImageView.class);
    viewRepeat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSetRepeatMode();
      }
    });
    view = Utils.findRequiredView(source, R.id.bestplayer_ib_add_song_to_playlist, "field 'ivAddSongToPlaylist' and method 'onAddSongToPlaylist'");
    target.ivAddSongToPlaylist = Utils.castView(view, R.id.bestplayer_ib_add_song_to_playlist, "field 'ivAddSongToPlaylist'", ImageView.class);
    viewAddSongToPlaylist = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAddSongToPlaylist();
      }
    });
    target.rlControlMusic = Utils.findRequiredViewAsType(source, R.id.bestplayer_rl_control_music, "field 'rlControlMusic'", RelativeLayout.class);
    // Previous and next have no field in PlayerUIView, so this binding holds the only references
    // needed to detach their listeners.
    view = Utils.findRequiredView(source, R.id.bestplayer_ib_prev, "method 'onPlayPrevSong'");
    viewPrev = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPlayPrevSong();
      }
    });
    view = Utils.findRequiredView(source, R.id.bestplayer_ib_next, "method 'onPlayNextSong'");
    viewNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPlayNextSong();
      }
    });
  }

  @Override
  public void unbind() {
    PlayerUIView target = this.target;
    // Guards against a second unbind, whose listener removal would reach view fields already
    // nulled by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSongTitle = null;
    target.llSongTitle = null;
    target.tvSongArtist = null;
    target.llSongArtist = null;
    target.rlSongInfo = null;
    target.tvPosition = null;
    target.sbProgress = null;
    target.tvDuration = null;
    target.rlProgress = null;
    target.ibPlay = null;
    target.progressBar = null;
    target.ibFavorite = null;
    target.ibShuffle = null;
    target.ibRepeat = null;
    target.ivAddSongToPlaylist = null;
    target.rlControlMusic = null;

    // Listeners are removed before the references are dropped, so these views stop calling into
    // the released PlayerUIView.
    viewPlay.setOnClickListener(null);
    viewPlay = null;
    viewFavorite.setOnClickListener(null);
    viewFavorite = null;
    viewShuffle.setOnClickListener(null);
    viewShuffle = null;
    viewRepeat.setOnClickListener(null);
    viewRepeat = null;
    viewAddSongToPlaylist.setOnClickListener(null);
    viewAddSongToPlaylist = null;
    viewPrev.setOnClickListener(null);
    viewPrev = null;
    viewNext.setOnClickListener(null);
    viewNext = null;
  }
}
