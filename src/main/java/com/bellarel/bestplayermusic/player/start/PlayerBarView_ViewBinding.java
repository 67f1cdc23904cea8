/*
 * Carries out PlayerBarView's ButterKnife annotations. Each view is found by id in the inflated
 * layout and assigned to its field. The play, next and previous buttons and the container also get
 * click listeners that forward to onPlay, onPlayNext, onPlayPrev and onOpenPlayerScreen. The views
 * that get listeners are kept in fields. unbind uses them to remove the listeners, then clears
 * every view field on the bar and drops the target, and it may run only once.
 */
package com.bellarel.bestplayermusic.player.start;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bellarel.bestplayermusic.R;
import com.bellarel.bestplayermusic.player.myview.CircleImageView;

public class PlayerBarView_ViewBinding implements Unbinder {
  private PlayerBarView target;

  /**
   * References to the clickable views, kept only so unbind can detach their listeners.
   */
  private View viewPlay;
  private View viewNext;
  private View viewPrev;
  private View viewContainer;

  public PlayerBarView_ViewBinding(final PlayerBarView target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of the wrong type throws at bind time, naming the field in the
    // message.
    target.pbPlayingSong = Utils.findRequiredViewAsType(source, R.id.bestplayer_pb_playing_song, "field 'pbPlayingSong'", ProgressBar.class);
    target.ivCoverPlayingSong = Utils.findRequiredViewAsType(source, R.id.bestplayer_iv_cover_playing_song, "field 'ivCoverPlayingSong'", CircleImageView.class);
    target.tvPlayingSongTitle = Utils.findRequiredViewAsType(source, R.id.bestplayer_tv_playing_song_title, "field 'tvPlayingSongTitle'", TextView.class);
    target.tvPlayingSongAuthor = Utils.findRequiredViewAsType(source, R.id.bestplayer_tv_playing_song_author, "field 'tvPlayingSongAuthor'", TextView.class);
    target.pbProgressbar = Utils.findRequiredViewAsType(source, R.id.bestplayer_pb_progressbar, "field 'pbProgressbar'", ProgressBar.class);
    // The view is found once and used both as the typed field and as the click target. castView
    // checks that it really is an AppCompatImageView.
    view = Utils.findRequiredView(source, R.id.bestplayer_iv_playing_play, "field 'ivPlayingPlay' and method 'onPlay'");
    target.ivPlayingPlay = Utils.castView(view, R.id.bestplayer_iv_playing_play, "field 'ivPlayingPlay'", AppCompatImageView.class);
    viewPlay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlay();
      }
    });
    view = Utils.findRequiredView(source, R.id.bestplayer_iv_playing_next, "field 'ivPlayingNext' and method 'onPlayNext'");
    target.ivPlayingNext = Utils.castView(view, R.id.bestplayer_iv_playing_next, "field 'ivPlayingNext'", AppCompatImageView.class);
    viewNext = view;
    // DebouncingOnClickListener drops further clicks on any such listener until a posted re-enable
    // runs, so rapid taps on next do not skip several songs at once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayNext();
      }
    });
    view = Utils.findRequiredView(source, R.id.bestplayer_iv_playing_prev, "field 'ivPlayingPrev' and method 'onPlayPrev'");
    target.ivPlayingPrev = Utils.castView(view, R.id.bestplayer_iv_playing_prev, "field 'ivPlayingPrev'", AppCompatImageView.class);
    viewPrev = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayPrev();
      }
    });
    // The container has no field on the bar and only gets the listener that opens the player
    // screen.
    view = Utils.findRequiredView(source, R.id.bestplayer_rl_home_player_container, "method 'onOpenPlayerScreen'");
    viewContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOpenPlayerScreen();
      }
    });
  }

  @Override
  public void unbind() {
    PlayerBarView target = this.target;
    // A second unbind throws. Clearing target first marks the bindings as cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields means a later access on the bar sees null views instead of views from the
    // discarded layout.
    target.pbPlayingSong = null;
    target.ivCoverPlayingSong = null;
    target.tvPlayingSongTitle = null;
    target.tvPlayingSongAuthor = null;
    target.pbProgressbar = null;
    target.ivPlayingPlay = null;
    target.ivPlayingNext = null;
    target.ivPlayingPrev = null;

    // Detaching the listeners stops clicks on views that outlive the binding from reaching the
    // bar's handlers.
    viewPlay.setOnClickListener(null);
    viewPlay = null;
    viewNext.setOnClickListener(null);
    viewNext = null;
    viewPrev.setOnClickListener(null);
    viewPrev = null;
    viewContainer.setOnClickListener(null);
    viewContainer = null;
  }
}
