/*
 * Binds CutSongActivity's editing screen: the waveform and marker views, preview seekbar, timer
 * and name texts, toolbar, and the wave and edit containers go into typed fields of the activity,
 * and each button gets a debounced click listener forwarding to an activity method. Views that
 * carry a listener are also kept in private fields so unbind can remove exactly those listeners.
 * The constructor needs the inflated activity layout as source because every lookup is required.
 * unbind may run only once, and afterwards the activity's fields are null.
 */
package com.bellarel.bestplayermusic.player.cutmusic;

import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bellarel.bestplayermusic.R;
import com.bellarel.bestplayermusic.player.atom.ParentActivity_ViewBinding;

/**
 * Binds CutSongActivity's editor views and click handlers on top of what
 * ParentActivity_ViewBinding binds. unbind undoes both layers.
 */
public class CutSongActivity_ViewBinding extends ParentActivity_ViewBinding {
  /**
   * Null after unbind, which is how a second unbind is detected.
   */
  private CutSongActivity target;

  /**
   * Views that received a listener, kept only so unbind can remove it.
   */
  private View viewPlay;

  private View viewZoomIn;

  private View viewZoomOut;

  private View viewCutIvPlayPreview;

  private View viewCutIvTypeTrim;

  private View viewCutIvTypeMiddle;

  private View viewFfwd;

  private View viewRew;

  private View viewCutStop;

  private View viewSave;

  private View viewActivityEdit;

  public CutSongActivity_ViewBinding(final CutSongActivity target, View source) {
    // The parent activity binding runs first; this class then adds its own views.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType looks up and casts in one step and throws, naming the field, if the
    // id is missing or the view is not a SoundWaveformView, so the layout's view classes must
    // match these types.
    target.mWaveformView = Utils.findRequiredViewAsType(source, R.id.bestplayer_waveform, "field 'mWaveformView'", SoundWaveformView.class);
    view = Utils.findRequiredView(source, R.id.bestplayer_play, "field 'mPlayButton' and method 'onPlayAllClick'");
    // The play button is both stored on the activity and given a click handler, so the same view
    // sits in mPlayButton and in viewPlay.
    target.mPlayButton = Utils.castView(view, R.id.bestplayer_play, "field 'mPlayButton'", ImageButton.class);
    viewPlay = view;
    // Debounced: a second tap that comes before the listener re-enables on the main thread is
    // dropped, so a quick double tap calls onPlayAllClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPlayAllClick(v);
      }
    });
    // The markers are bound only as fields; their drag and key events reach the activity through
    // EditSongMarkerView's own listener, not through this binding.
    target.mStartMarker = Utils.findRequiredViewAsType(source, R.id.bestplayer_startmarker, "field 'mStartMarker'", EditSongMarkerView.class);
    target.mEndMarker = Utils.findRequiredViewAsType(source, R.id.bestplayer_endmarker, "field 'mEndMarker'", EditSongMarkerView.class);
    target.mSeekbar = Utils.findRequiredViewAsType(source, R.id.bestplayer_seekbar_preview, "field 'mSeekbar'", SeekBar.class);
    target.mTimerCurrentPreview = Utils.findRequiredViewAsType(source, R.id.bestplayer_timer_current_preview, "field 'mTimerCurrentPreview'", TextView.class);
    target.mTimerPreview = Utils.findRequiredViewAsType(source, R.id.bestplayer_time_size_preview, "field 'mTimerPreview'", TextView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.bestplayer_toolbar, "field 'mToolbar'", Toolbar.class);
    target.mAudioName = Utils.findRequiredViewAsType(source, R.id.bestplayer_audio_name, "field 'mAudioName'", TextView.class);
    target.mInfo = Utils.findRequiredViewAsType(source, R.id.bestplayer_info, "field 'mInfo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bestplayer_zoom_in, "field 'mZoomInButton' and method 'startZoomIn'");
    target.mZoomInButton = Utils.castView(view, R.id.bestplayer_zoom_in, "field 'mZoomInButton'", ImageView.class);
    viewZoomIn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.startZoomIn(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bestplayer_zoom_out, "field 'mZoomOutButton' and method 'startZoomOut'");
    target.mZoomOutButton = Utils.castView(view, R.id.bestplayer_zoom_out, "field 'mZoomOutButton'", ImageView.class);
    viewZoomOut = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.startZoomOut(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bestplayer_cut_iv_play_preview, "field 'ivPlayPreview' and method 'onPlayPreviewClick'");
    target.ivPlayPreview = Utils.castView(view, R.id.bestplayer_cut_iv_play_preview, "field 'ivPlayPreview'", ImageView.class);
    viewCutIvPlayPreview = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPlayPreviewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bestplayer_cut_iv_type_trim, "field 'ivTypeTrim' and method 'onTrim'");
    target.ivTypeTrim = Utils.castView(view, R.id.bestplayer_cut_iv_type_trim, "field 'ivTypeTrim'", ImageView.class);
    viewCutIvTypeTrim = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTrim(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bestplayer_cut_iv_type_middle, "field 'ivTypeMiddle' and method 'onMiddle'");
    target.ivTypeMiddle = Utils.castView(view, R.id.bestplayer_cut_iv_type_middle, "field 'ivTypeMiddle'", ImageView.class);
    viewCutIvTypeMiddle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMiddle(v);
      }
    });
    target.rlWaveArea = Utils.findRequiredViewAsType(source, R.id.bestplayer_rl_wave_area, "field 'rlWaveArea'", RelativeLayout.class);
    target.llScreenEdit = Utils.findRequiredViewAsType(source, R.id.bestplayer_ll_screen_edit, "field 'llScreenEdit'", LinearLayout.class);
    // Fast forward, rewind and stop all forward to the same onClick, which gets the clicked view
    // and must tell the three apart from it.
    view = Utils.findRequiredView(source, R.id.bestplayer_ffwd, "method 'onClick'");
    viewFfwd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bestplayer_rew, "method 'onClick'");
    viewRew = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bestplayer_cut_stop, "method 'onClick'");
    viewCutStop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Saving goes to onBtSaveClick, which also receives the clicked view.
    view = Utils.findRequiredView(source, R.id.bestplayer_save, "method 'onBtSaveClick'");
    viewSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtSaveClick(v);
      }
    });
    // The touch listener on the edit root returns onTouch's result, so the activity decides
    // whether a touch is consumed or passed on to the view's own handling.
    view = Utils.findRequiredView(source, R.id.bestplayer_activity_edit, "method 'onTouch'");
    viewActivityEdit = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onTouch(v, event);
      }
    });
  }

  /**
   * Reverses the constructor: activity fields first, then each kept view's listener, then the
   * parent binding.
   */
  @Override
  public void unbind() {
    CutSongActivity target = this.target;
    // Throws on a second call, since the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field the constructor assigns must be cleared here; a field added above without a line
    // here keeps its view after unbind.
    target.mWaveformView = null;
    target.mPlayButton = null;
    target.mStartMarker = null;
    target.mEndMarker = null;
    target.mSeekbar = null;
    target.mTimerCurrentPreview = null;
    target.mTimerPreview = null;
    target.mToolbar = null;
    target.mAudioName = null;
    target.mInfo = null;
    target.mZoomInButton = null;
    target.mZoomOutButton = null;
    target.ivPlayPreview = null;
    target.ivTypeTrim = null;
    target.ivTypeMiddle = null;
    target.rlWaveArea = null;
    target.llScreenEdit = null;

    viewPlay.setOnClickListener(null);
    viewPlay = null;
    viewZoomIn.setOnClickListener(null);
    viewZoomIn = null;
    viewZoomOut.setOnClickListener(null);
    viewZoomOut = null;
    viewCutIvPlayPreview.setOnClickListener(null);
    viewCutIvPlayPreview = null;
    viewCutIvTypeTrim.setOnClickListener(null);
    viewCutIvTypeTrim = null;
    viewCutIvTypeMiddle.setOnClickListener(null);
    viewCutIvTypeMiddle = null;
    viewFfwd.setOnClickListener(null);
    viewFfwd = null;
    viewRew.setOnClickListener(null);
    viewRew = null;
    viewCutStop.setOnClickListener(null);
    viewCutStop = null;
    viewSave.setOnClickListener(null);
    viewSave = null;
    // The edit root got a touch listener, so the touch listener is what is removed, not a click
    // listener.
    viewActivityEdit.setOnTouchListener(null);
    viewActivityEdit = null;

    // The parent binding is released last.
    super.unbind();
  }
}
