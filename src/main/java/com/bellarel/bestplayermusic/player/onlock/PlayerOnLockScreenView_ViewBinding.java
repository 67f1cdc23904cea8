/*
 * Connects PlayerOnLockScreenView to its layout. The constructor looks up each view by id in
 * source, checks its type and stores it in the matching field of the target. Clickable views also
 * get a DebouncingOnClickListener that forwards the tap to the target's handler method, and they
 * are kept in private fields so unbind can detach those listeners and drop every reference to the
 * target and its views. Lookups go through the required-view helpers, so a missing or wrongly
 * typed view fails while binding rather than at first use.
 */
package com.bellarel.bestplayermusic.player.onlock;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bellarel.bestplayermusic.R;

/**
 * One instance binds one target once; after unbind the same instance cannot be reused.
 */
public class PlayerOnLockScreenView_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind is detected.
     */
    private PlayerOnLockScreenView target;

    /**
     * Clickable views kept only so unbind can remove their listeners.
     */
    private View viewShuffle;
    private View viewPlay;
    private View viewLockScreen;
    private View viewNext;
    private View viewRepeat;
    private View viewPrev;

    /**
     * The third argument of each lookup is only a description placed in the error message when the
     * view is missing or has the wrong type.
     */
    public PlayerOnLockScreenView_ViewBinding(PlayerOnLockScreenView target, View source) {
        this.target = target;

        View view;
        target.msgNoSong = Utils.findRequiredViewAsType(source, R.id.bestplayer_msg_no_song, "field 'msgNoSong'", TextView.class);
        target.ivCover = Utils.findRequiredViewAsType(source, R.id.bestplayer_iv_cover, "field 'ivCover'", ImageView.class);
        target.tvSongTitle = Utils.findRequiredViewAsType(source, R.id.bestplayer_tv_song_title, "field 'tvSongTitle'", TextView.class);
        target.tvSongArtist = Utils.findRequiredViewAsType(source, R.id.bestplayer_tv_author, "field 'tvSongArtist'", TextView.class);
        target.tvPosition = Utils.findRequiredViewAsType(source, R.id.bestplayer_startTime, "field 'tvPosition'", TextView.class);
        target.pbPlayingSong = Utils.findRequiredViewAsType(source, R.id.bestplayer_pb_playing_song, "field 'pbPlayingSong'", ProgressBar.class);
        target.tvDuration = Utils.findRequiredViewAsType(source, R.id.bestplayer_endTime, "field 'tvDuration'", TextView.class);
        target.rvListSong = Utils.findRequiredViewAsType(source, R.id.bestplayer_rv_list_song, "field 'rvListSong'", RecyclerView.class);
        // A view with both a field and a click handler is found once, cast into the field and then
        // given its listener.
        view = Utils.findRequiredView(source, R.id.bestplayer_iv_shuffle, "field 'ivShuffle' and method 'onSetShuffleMode'");
        target.ivShuffle = Utils.castView(view, R.id.bestplayer_iv_shuffle, "field 'ivShuffle'", AppCompatImageView.class);
        viewShuffle = view;
        // The debouncing listener drops clicks that follow too closely on one already handled, so
        // a quick double tap triggers the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSetShuffleMode();
            }
        });
        view = Utils.findRequiredView(source, R.id.bestplayer_iv_play, "field 'ivPlay' and method 'onPlay'");
        target.ivPlay = Utils.castView(view, R.id.bestplayer_iv_play, "field 'ivPlay'", AppCompatImageView.class);
        viewPlay = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPlay();
            }
        });
        view = Utils.findRequiredView(source, R.id.bestplayer_iv_repeat, "field 'ivRepeat' and method 'onSetRepeatMode'");
        target.ivRepeat = Utils.castView(view, R.id.bestplayer_iv_repeat, "field 'ivRepeat'", AppCompatImageView.class);
        viewRepeat = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSetRepeatMode();
            }
        });
        target.sbVolume = Utils.findRequiredViewAsType(source, R.id.bestplayer_sb_volume, "field 'sbVolume'", SeekBar.class);
        view = Utils.findRequiredView(source, R.id.bestplayer_fr_lock_screen, "field 'frLockScreen' and method 'onUnlockAndOpenApp'");
        target.frLockScreen = Utils.castView(view, R.id.bestplayer_fr_lock_screen, "field 'frLockScreen'", FrameLayout.class);
        viewLockScreen = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onUnlockAndOpenApp();
            }
        });
        target.llControlMusic = Utils.findRequiredViewAsType(source, R.id.bestplayer_ll_control_music, "field 'llControlMusic'", LinearLayout.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.bestplayer_progress_bar, "field 'progressBar'", ProgressBar.class);
        target.tvMessage = Utils.findRequiredViewAsType(source, R.id.bestplayer_tvMessage, "field 'tvMessage'", TextView.class);
        // Previous and next have no field on the target, so only the view is kept, for unbind.
        view = Utils.findRequiredView(source, R.id.bestplayer_iv_prev, "method 'onPlayPrevSong'");
        viewPrev = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPlayPrevSong();
            }
        });
        view = Utils.findRequiredView(source, R.id.bestplayer_iv_next, "method 'onPlayNextSong'");
        viewNext = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPlayNextSong();
            }
        });
    }

    /**
     * Throws IllegalStateException if called a second time; PlayerOnLockScreenView.onDestroy calls
     * it once.
     */
    @Override
    public void unbind() {
        PlayerOnLockScreenView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling these fields is what lets the target's null checks on tvMessage skip work after
        // destroy.
        target.msgNoSong = null;
        target.ivCover = null;
        target.tvSongTitle = null;
        target.tvSongArtist = null;
        target.tvPosition = null;
        target.pbPlayingSong = null;
        target.tvDuration = null;
        target.rvListSong = null;
        target.ivShuffle = null;
        target.ivPlay = null;
        target.ivRepeat = null;
        target.sbVolume = null;
        target.frLockScreen = null;
        target.llControlMusic = null;
        target.progressBar = null;
        target.tvMessage = null;

        // Detaching the listeners stops late taps from reaching a destroyed target.
        viewShuffle.setOnClickListener(null);
        viewShuffle = null;
        viewPlay.setOnClickListener(null);
        viewPlay = null;
        viewRepeat.setOnClickListener(null);
        viewRepeat = null;
        viewLockScreen.setOnClickListener(null);
        viewLockScreen = null;
        viewPrev.setOnClickListener(null);
        viewPrev = null;
        viewNext.setOnClickListener(null);
        viewNext = null;
    }
}
