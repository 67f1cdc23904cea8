/*
 * Lets the user choose a region of an audio file on a zoomable waveform, preview the result, and
 * save a trimmed, middle-cut or repeated copy that can also be registered as a ringtone,
 * notification or alarm. onCreate binds the views and calls loadFile, which starts two background
 * threads: one prepares a MediaPlayer and the other decodes a SoundFile for the waveform. When
 * decoding finishes, onSoundFileLoaded sizes the waveform and selects the first 15 seconds.
 * startPos and endPos hold the selection in waveform pixels; marker drags, marker steps, the time
 * buttons and zoom change them and then redraw through updateWaveformDisplay. playState separates
 * full-file playback from preview. Saving runs SaveThread, and onSaveComplete then inserts the new
 * file into MediaStore.
 */
package com.bellarel.bestplayermusic.player.cutmusic;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.bellarel.bestplayermusic.R;
import com.bellarel.bestplayermusic.common.CommonUtils;
import com.bellarel.bestplayermusic.object.DatabaseManager;
import com.bellarel.bestplayermusic.player.atom.ParentActivity;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Locale;

/**
 * The activity is the listener for both marker views and the waveform view, so it owns the
 * selection, scroll and playback state that those views display.
 */
public class CutSongActivity extends ParentActivity implements View.OnClickListener, EditSongMarkerView.MarkerListener,
    SoundWaveformView.WaveformListener {

  /**
   * Looks up the AudioManager on first use and keeps it in audioManager, so later focus requests
   * reuse the same instance.
   */
  private AudioManager getAudioManager() {
    if (audioManager == null) {
      audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    }
    return audioManager;
  }

  /**
   * Returns true only when focus is granted. startPlayback and resumePlayback do not start the
   * player otherwise, and audioFocusListener handles a later loss of focus.
   */
  private boolean requestAudioFocus() {
    return getAudioManager().requestAudioFocus(audioFocusListener,
        AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
  }

  private boolean loadCanceled;
  /**
   * Time of the last progress-dialog update. onLoadProgress compares against it so the dialog is
   * updated at most once every 100 ms.
   */
  private long lastProgressTime;
  @BindView(R.id.bestplayer_waveform)
  SoundWaveformView mWaveformView;
  @BindView(R.id.bestplayer_play)
  ImageButton mPlayButton;
  @BindView(R.id.bestplayer_startmarker)
  EditSongMarkerView mStartMarker;
  @BindView(R.id.bestplayer_endmarker)
  EditSongMarkerView mEndMarker;
  @BindView(R.id.bestplayer_seekbar_preview)
  SeekBar mSeekbar;
  @BindView(R.id.bestplayer_timer_current_preview)
  TextView mTimerCurrentPreview;
  @BindView(R.id.bestplayer_time_size_preview)
  TextView mTimerPreview;
  @BindView(R.id.bestplayer_toolbar)
  Toolbar mToolbar;
  @BindView(R.id.bestplayer_audio_name)
  TextView mAudioName;
  @BindView(R.id.bestplayer_info)
  TextView mInfo;
  @BindView(R.id.bestplayer_zoom_in)
  ImageView mZoomInButton;
  @BindView(R.id.bestplayer_zoom_out)
  ImageView mZoomOutButton;

  @BindView(R.id.bestplayer_cut_iv_play_preview)
  ImageView ivPlayPreview;
  @BindView(R.id.bestplayer_cut_iv_type_trim)
  ImageView ivTypeTrim;
  @BindView(R.id.bestplayer_cut_iv_type_middle)
  ImageView ivTypeMiddle;
  @BindView(R.id.bestplayer_rl_wave_area)
  RelativeLayout rlWaveArea;
  @BindView(R.id.bestplayer_ll_screen_edit)
  LinearLayout llScreenEdit;
  //region attributes
  private long lastTouchTime;
  /**
   * X position where a scroll or marker drag began. The move handlers subtract it from the current
   * x to get the distance moved, and onScrollEnd adds it to scrollOffset to find the tapped
   * waveform pixel.
   */
  private float dragStartX;
  private int startMarkerOffset;
  private int endMarkerOffset;
  /**
   * Vertical marker margins, scaled by density in initViews. The start marker sits topPadding
   * below the top of the waveform, and the end marker sits bottomPadding above its bottom edge.
   */
  private int topPadding;
  private int bottomPadding;

  /**
   * Created in onCreate. In this class it is used only by onKeyDown, which deactivates it before
   * space-bar playback.
   */
  private PreviewController previewController;

  /**
   * loopStartMs and loopEndMs are the selection bounds in milliseconds. startPlayback fills them from
   * startPos and endPos through pixelsToMillis, and only the preview progress display reads them.
   */
  private int loopStartMs;
  private int loopEndMs;
  /**
   * Added to the player position to get the position in the source file. startPlayback resets it
   * to 0 on every start, so it currently adds nothing.
   */
  private int seekOffset;
  /**
   * Waveform pixel seen on the previous preview tick in the non-trim modes. updateWaveformDisplay
   * skips past the selection only when this value was at or before startPos, and rewind resets it
   * to 0 so the skip can fire again.
   */
  private int lastPreviewPos = 0;
  private AudioManager audioManager;
  /**
   * On a permanent loss of focus during playback, pauses the player and changes each playing state
   * to its paused counterpart: 3 (whole file) becomes 1 and 4 (preview) becomes 2. The play
   * buttons can then resume from where playback stopped.
   */
  private final AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
    @Override public void onAudioFocusChange(int focusChange) {
      if (focusChange == AudioManager.AUDIOFOCUS_LOSS && isPlaying()) {
        pausePlayback();
        if (playState == 3) {
          playState = 1;
        } else if (playState == 4) {
          playState = 2;
        }
        updatePlayButtons();
      }
    }
  };
  /**
   * Screen density from the display metrics. It is passed to the waveform view and used to scale
   * the marker paddings.
   */
  private float density;
  private SoundFile soundFile;
  private File sourceFile;
  /**
   * Width of the whole waveform in pixels at the current zoom. It is the upper bound for startPos,
   * endPos and the scroll position, and it stays 0 until a sound file has loaded.
   */
  private int maxPixel;
  /**
   * Selection bounds in waveform pixels, valid only for the current zoom level. The zoom handlers
   * therefore read them back from the view after each zoom.
   */
  private int startPos;
  private int endPos;

  private int lastStartPixel;
  private int lastEndPixel;
  private boolean playedOnce;
  /**
   * Request codes for the system write-settings screen. onActivityResult uses them to decide
   * whether to set the default ringtone or the default notification once the user returns.
   */
  private static final int ACTIVITY_REQUEST_CODE_DEFAULT_RINGTONE = 9991;
  private static final int ACTIVITY_REQUEST_CODE_DEFAULT_NOTIFICATION = 9992;

  /**
   * True while a finger scrolls the waveform or drags a marker. While it is set, setScrollOffset
   * ignores automatic scrolling, and updateWaveformDisplay skips both fling movement and easing.
   */
  private boolean touchScrolling;

  /**
   * Fling speed, already negated to match the scroll direction. Each redraw moves the view by a
   * thirtieth of it and reduces it by 80 toward zero. For example, 900 moves 30 px and leaves 820.
   */
  private int flingVelocity;
  /**
   * Playback state: 0 stopped, 1 whole-file playback paused, 2 preview paused, 3 playing the whole
   * file, 4 playing the preview. The play buttons and every tap handler switch on it.
   */
  private int playState = 0;

  /**
   * Set by the marker step keys and cleared on marker focus and on waveform idle. While it is set,
   * onWaveformDraw does not keep redrawing to ease toward targetOffset.
   */
  private boolean markerDragging;
  /**
   * Records the current alpha state of each marker, so updateWaveformDisplay changes the alpha
   * only when a marker crosses the left edge.
   */
  private boolean startMarkerVisible;
  private boolean endMarkerVisible;

  private int screenWidth = 0;

  /**
   * Holds one of the EDIT_MODE constants. It decides how the result length is computed, which
   * region the preview plays, and which SoundFile write method SaveThread calls.
   */
  private int editMode;
  /**
   * Selection bounds captured when a marker drag starts. Each drag move is applied to these
   * snapshots rather than to the last position, so rounding does not build up while dragging.
   */
  protected int dragStartPixel;
  protected int dragEndPixel;
  // 1: alarm, 2: notification, 3: ringtone, otherwise music
  private int ringtoneType;

  /**
   * Created on the main thread in onCreate. The loading and saving threads post their UI work
   * through it.
   */
  private Handler uiHandler;
  private MediaPlayer mediaPlayer;
  //region touch states & scroll offset
  private int touchOffset;
  /**
   * Waveform pixel shown at the left edge of the view. targetOffset is where automatic scrolling
   * is heading, and updateWaveformDisplay moves scrollOffset toward it a step at a time.
   */
  private int scrollOffset;
  private int targetOffset;
  //endregion
  private String sourcePath;
  private String artist;
  private String title;
  private String fileExtension;
  /**
   * Set only when onActivityResult receives a picked file. onDestroy then deletes both the file
   * and its content entry.
   */
  private String tempFilePath;
  private Uri tempUri;
  /**
   * MediaStore URI of the last saved file. It is kept so the default notification or ringtone can
   * still be set after the user returns from the write-settings screen.
   */
  private Uri savedUri;
  private ProgressDialog progressDialog;

  /**
   * Measured waveform width, refreshed on each onWaveformDraw. Half of it is used throughout to
   * centre a position in the view.
   */
  private int viewWidth;
  private boolean created;
  private boolean initialDisplay = true;
  private boolean previewRequested = false;
  //endregion
  @OnClick(R.id.bestplayer_zoom_in)
  public void startZoomIn(View view) {
    mWaveformView.zoomIn();
    startPos = mWaveformView.getStart();
    endPos = mWaveformView.getEnd();
    maxPixel = mWaveformView.getMaxPos();
    scrollOffset = mWaveformView.getOffset();
    targetOffset = scrollOffset;
    updateZoomButtons();
    updateWaveformDisplay();
  }

  @OnClick(R.id.bestplayer_zoom_out)
  public void startZoomOut(View view) {
    // Mirror of startZoomIn. Both handlers refresh the enabled state of the zoom buttons from the
    // view's limits.
    mWaveformView.zoomOut();
    startPos = mWaveformView.getStart();
    endPos = mWaveformView.getEnd();
    maxPixel = mWaveformView.getMaxPos();
    scrollOffset = mWaveformView.getOffset();
    targetOffset = scrollOffset;
    updateZoomButtons();
    updateWaveformDisplay();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The save item opens the name dialog. The home item cancels and closes the activity. Both
    // cases still fall through to the superclass handler.
    if (item.getItemId() == R.id.bestplayer_act_save) {
      showSaveDialog();
    }
    if (item.getItemId() == android.R.id.home) {
      setResult(RESULT_CANCELED, new Intent());
      finish();
    }
    return super.onOptionsItemSelected(item);
  }

  @OnClick(R.id.bestplayer_cut_iv_type_trim)
  public void onTrim(View view) {
    // Returns early when trim mode is already active, so reselecting it does not stop playback.
    if (editMode == EDIT_MODE_TRIM) {
      return;
    }
    editMode = EDIT_MODE_TRIM;
    ivTypeTrim.setBackgroundResource(R.drawable.border_red);
    ivTypeMiddle.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
    // An empty selection gives an empty trim, so the user is warned, but the mode still switches.
    if (startPos == endPos) {
      CommonUtils.showMessage(this, R.string.bestplayer_lbl_start_time_equal_end_time);
    }
    updateDurationDisplay();
    mWaveformView.setKind(editMode);
    // Preview behaviour depends on the mode, so any running playback is stopped and the buttons
    // are reset.
    stopPlayback();
    updatePlayButtons();
  }

  /**
   * Runs only while the preview plays (state 4). It maps the player position to a position within
   * the result. In trim mode it subtracts loopStartMs. In the other modes a position at or past
   * loopEndMs has the removed section taken out; for example, with a loop of 10000–15000 ms and
   * the player at 17000 it shows 12000. The value is clamped to the seekbar range, displayed, and
   * rescheduled every 100 ms until playback or the state changes.
   */
  private void startProgressUpdates() {
    if (isPlaying() && playState == 4) {
      int currentPosition = mediaPlayer.getCurrentPosition();
      if (editMode == EDIT_MODE_TRIM) {
        currentPosition = currentPosition - loopStartMs;
      } else if (currentPosition > loopStartMs) {
        if (currentPosition >= loopEndMs) {
          currentPosition = loopStartMs + currentPosition - loopEndMs;
        } else {
          currentPosition = loopStartMs;
        }
      }
      if (currentPosition < 0) {
        currentPosition = 0;
      }
      if (currentPosition > mSeekbar.getMax()) {
        currentPosition = mSeekbar.getMax();
      }
      String text = formatSeconds(currentPosition / 1000.0);
      mSeekbar.setProgress(currentPosition);
      mTimerCurrentPreview.setText(text);
      handler.postDelayed(progressRunnable, 100);
    }
  }

  /**
   * Handler that carries only the 100 ms preview-progress ticks.
   */
  private Handler handler = new Handler();

  /**
   * Each tick re-enters startProgressUpdates, which posts the next tick only if the preview is
   * still playing.
   */
  private Runnable progressRunnable = () -> runProgressUpdate();

  private void runProgressUpdate() {
    startProgressUpdates();
  }

  /**
   * Switches to cut-middle mode, which keeps everything outside the selection. It follows the same
   * steps as onTrim but without the empty-selection warning.
   */
  @OnClick(R.id.bestplayer_cut_iv_type_middle)
  public void onMiddle(View view) {
    if (editMode == EDIT_MODE_CUT_MIDDLE) {
      return;
    }
    editMode = EDIT_MODE_CUT_MIDDLE;
    ivTypeMiddle.setBackgroundResource(R.drawable.border_red);
    ivTypeTrim.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));

    updateDurationDisplay();
    mWaveformView.setKind(editMode);
    stopPlayback();
    updatePlayButtons();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    tempFilePath = null;
    tempUri = null;
    mediaPlayer = null;
    playedOnce = false;
    created = false;

    // Without a data URI there is nothing to edit, so the activity closes at once.
    if (getIntent() == null || getIntent().getData() == null) {
      finish();
      return;
    }
    // The URI's string form is used as a file path by loadFile, SoundFile.load and the
    // MediaPlayer.
    sourcePath = getIntent().getData().toString();
    soundFile = null;
    markerDragging = false;
    editMode = EDIT_MODE_TRIM;
    uiHandler = new Handler();
    previewController = new PreviewController();
    initViews();
    // Each nudge button goes through clickListener, which maps its id to a direction and a step in
    // milliseconds.
    TextView button05SecondLeftStart = (TextView) findViewById(R.id.bestplayer_start_left_05);
    button05SecondLeftStart.setOnClickListener(clickListener);
    TextView button2SecondLeftStart = (TextView) findViewById(R.id.bestplayer_start_left_2);
    button2SecondLeftStart.setOnClickListener(clickListener);
    TextView button8SecondLeftStart = (TextView) findViewById(R.id.bestplayer_start_left_8);
    button8SecondLeftStart.setOnClickListener(clickListener);
    TextView button30SecondLeftStart = (TextView) findViewById(R.id.bestplayer_start_left_30);
    button30SecondLeftStart.setOnClickListener(clickListener);
    TextView button05SecondRightStart = (TextView) findViewById(R.id.bestplayer_start_right_05);
    button05SecondRightStart.setOnClickListener(clickListener);
    TextView button2SecondRightStart = (TextView) findViewById(R.id.bestplayer_start_right_2);
    button2SecondRightStart.setOnClickListener(clickListener);
    TextView button8SecondRightStart = (TextView) findViewById(R.id.bestplayer_start_right_8);
    button8SecondRightStart.setOnClickListener(clickListener);
    TextView button30SecondRightStart = (TextView) findViewById(R.id.bestplayer_start_right_30);
    button30SecondRightStart.setOnClickListener(clickListener);

    TextView button05SecondLeftEnd = (TextView) findViewById(R.id.bestplayer_end_left_05);
    button05SecondLeftEnd.setOnClickListener(clickListener);
    TextView button2SecondLeftEnd = (TextView) findViewById(R.id.bestplayer_end_left_2);
    button2SecondLeftEnd.setOnClickListener(clickListener);
    TextView button8SecondLeftEnd = (TextView) findViewById(R.id.bestplayer_end_left_8);
    button8SecondLeftEnd.setOnClickListener(clickListener);
    TextView button30SecondLeftEnd = (TextView) findViewById(R.id.bestplayer_end_left_30);
    button30SecondLeftEnd.setOnClickListener(clickListener);
    TextView button05SecondRightEnd = (TextView) findViewById(R.id.bestplayer_end_right_05);
    button05SecondRightEnd.setOnClickListener(clickListener);
    TextView button2SecondRightEnd = (TextView) findViewById(R.id.bestplayer_end_right_2);
    button2SecondRightEnd.setOnClickListener(clickListener);
    TextView button8SecondRightEnd = (TextView) findViewById(R.id.bestplayer_end_right_8);
    button8SecondRightEnd.setOnClickListener(clickListener);
    TextView button30SecondRightEnd = (TextView) findViewById(R.id.bestplayer_end_right_30);
    button30SecondRightEnd.setOnClickListener(clickListener);

    ImageView buttonPlayStartCut = (ImageView) findViewById(R.id.bestplayer_pick_start);
    buttonPlayStartCut.setOnClickListener(clickListener);
    ImageView buttonPlayEndCut = (ImageView) findViewById(R.id.bestplayer_pick_end);
    buttonPlayEndCut.setOnClickListener(clickListener);
    // loadFile only starts the worker threads, so this catch sees only failures in its synchronous
    // steps. Failures in the threads are posted through uiHandler instead.
    try {
      loadFile();
    } catch (Exception e) {
      Log.e("music player", "load file to edit error: " + e.getMessage(), e);
      showErrorDialog(getString(R.string.bestplayer_read_error));
      return;
    }
    updateDurationDisplay();

    // Locks the current orientation, so the screen does not rotate while a file is being edited.
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
  }

  private View.OnClickListener clickListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      switch (view.getId()) {
        case R.id.bestplayer_pick_start:
          try {
            // Without a playback cursor (stopPlayback sets it to -1) there is no position to pick,
            // so the click does nothing.
            if (mWaveformView.getPlaybackPos() < 0) {
              return;
            }
            // Moves the whole selection so it starts at the playback position and keeps its
            // length, capping the end at maxPixel. For example, with start 100, end 300, the
            // cursor at 850 and maxPixel 1000, the result is start 850, end 1000.
            int position = mediaPlayer.getCurrentPosition() + seekOffset;
            int posInPixel = mWaveformView.millisToPixels(position);
            int spanBetweenStartAndEnd = endPos - startPos;
            if (spanBetweenStartAndEnd < 0) {
              spanBetweenStartAndEnd = 0;
            }
            if (posInPixel < 0) {
              posInPixel = 0;
            }
            int newEndPostInPixel = posInPixel + spanBetweenStartAndEnd;
            if (newEndPostInPixel > maxPixel) {
              newEndPostInPixel = maxPixel;
            }
            startPos = posInPixel;
            endPos = newEndPostInPixel;

            updateWaveformDisplay();
            updateDurationDisplay();

          } catch (Exception e) {
            // ignored
          }
          break;
        case R.id.bestplayer_pick_end:
          try {
            // Sets the end at the playback position, capped at maxPixel. If that lands before the
            // current start, the start moves to 5 seconds before the new end, not below 0. For
            // example, an end of 200 with 5 s equal to 250 px gives start 0.
            if (mWaveformView.getPlaybackPos() < 0) {
              return;
            }
            int position = mediaPlayer.getCurrentPosition() + seekOffset;
            int posInPixel = mWaveformView.millisToPixels(position);
            int tempOldStart = startPos;

            if (posInPixel < 0) {
              posInPixel = 0;
            }
            if (maxPixel < posInPixel) {
              endPos = maxPixel;
            } else {
              endPos = posInPixel;
              if (endPos < tempOldStart) {

                int startPosInPixel = endPos - mWaveformView.secondsToPixels(5.0);
                if (startPosInPixel < 0) {
                  startPosInPixel = 0;
                }
                startPos = startPosInPixel;
              }
            }
            updateWaveformDisplay();
            updateDurationDisplay();

          } catch (Exception e) {
            // ignored
          }
          break;
        // Steps are in milliseconds and converted to pixels at the current zoom, so the same
        // button moves the markers further on screen when zoomed in.
        case R.id.bestplayer_start_left_05:
          moveSelectionLeft(500);
          break;
        case R.id.bestplayer_start_left_2:
          moveSelectionLeft(2000);
          break;
        case R.id.bestplayer_start_left_8:
          moveSelectionLeft(8000);
          break;
        case R.id.bestplayer_start_left_30:
          moveSelectionLeft(30000);
          break;
        case R.id.bestplayer_start_right_05:
          moveSelectionRight(500);
          break;
        case R.id.bestplayer_start_right_2:
          moveSelectionRight(2000);
          break;
        case R.id.bestplayer_start_right_8:
          moveSelectionRight(8000);
          break;
        case R.id.bestplayer_start_right_30:
          moveSelectionRight(30000);
          break;
        case R.id.bestplayer_end_left_05:
          moveEndLeft(500);
          break;
        case R.id.bestplayer_end_left_2:
          moveEndLeft(2000);
          break;
        case R.id.bestplayer_end_left_8:
          moveEndLeft(8000);
          break;
        case R.id.bestplayer_end_left_30:
          moveEndLeft(30000);
          break;
        case R.id.bestplayer_end_right_05:
          moveEndRight(500);
          break;
        case R.id.bestplayer_end_right_2:
          moveEndRight(2000);
          break;
        case R.id.bestplayer_end_right_8:
          moveEndRight(8000);
          break;
        case R.id.bestplayer_end_right_30:
          moveEndRight(30000);
          break;
      }
    }
  };

  /**
   * Slides the whole selection left and keeps its length. The start stops at 0 and the end follows
   * it. For example, start 100, end 400 and a 250 px step give 0 and 300.
   */
  private void moveSelectionLeft(int milliSecond) {
    int spanBetweenStartAndEnd = endPos - startPos;
    if (spanBetweenStartAndEnd < 0) {
      spanBetweenStartAndEnd = 0;
    }
    int start = startPos - mWaveformView.millisToPixels(milliSecond);
    if (start < 0) {
      startPos = 0;
    } else {
      startPos = start;
    }
    endPos = startPos + spanBetweenStartAndEnd;

    updateWaveformDisplay();
    updateDurationDisplay();
  }

  /**
   * Slides the selection right. Both ends are capped at maxPixel, so near the end of the file the
   * selection shrinks rather than running past it.
   */
  private void moveSelectionRight(int milliSecond) {
    int spanBetweenStartAndEnd = endPos - startPos;
    if (spanBetweenStartAndEnd < 0) {
      spanBetweenStartAndEnd = 0;
    }
    startPos = startPos + mWaveformView.millisToPixels(milliSecond);

    if (startPos > maxPixel) {
      startPos = maxPixel;
    }

    endPos = startPos + spanBetweenStartAndEnd;
    if (endPos > maxPixel) {
      endPos = maxPixel;
    }

    updateWaveformDisplay();
    updateDurationDisplay();
  }

  /**
   * Moves only the end. It is held at the start, so the selection can shrink to zero length but
   * never reverse.
   */
  private void moveEndLeft(int milliSecond) {
    endPos = endPos - mWaveformView.millisToPixels(milliSecond);
    if (endPos < startPos) {
      endPos = startPos;
    }
    updateWaveformDisplay();
    updateDurationDisplay();
  }

  /**
   * Moves only the end, capped at the end of the waveform.
   */
  private void moveEndRight(int milliSecond) {
    endPos = endPos + mWaveformView.millisToPixels(milliSecond);
    if (endPos > maxPixel) {
      endPos = maxPixel;
    }
    updateWaveformDisplay();
    updateDurationDisplay();
  }

  @Override protected void onDestroy() {
    Log.i("RingtoneMaker", "EditActivity OnDestroy");
    // Stops and releases the player before the activity goes, and dismisses any open progress
    // dialog.
    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
      mediaPlayer.stop();
    }
    if (mediaPlayer != null) {
      mediaPlayer.release();
    }
    mediaPlayer = null;
    if (progressDialog != null) {
      progressDialog.dismiss();
    }
    // A file picked through onActivityResult is temporary, so both the file and its content entry
    // are removed. A failure shows an alert whose OK button finishes the activity.
    if (tempFilePath != null) {
      try {
        if (!new File(tempFilePath).delete()) {
          showAlertResId(new Exception(), R.string.bestplayer_delete_tmp_error);
        }
        getContentResolver().delete(tempUri, null, null);
      } catch (final Exception e) {
        showAlertResId(e, R.string.bestplayer_delete_tmp_error);
      }
    }
    super.onDestroy();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent dataIntent) {
    // Request code 2 simply finishes with RESULT_OK. The write-settings codes recheck the
    // permission after the user returns from that screen and set the saved file as the default
    // only if it was granted.
    if (requestCode == 2) {
      finishWithResult();
    } else if (requestCode == ACTIVITY_REQUEST_CODE_DEFAULT_RINGTONE) {
      // Acts only on API 23 and later, the only level at which the write-settings screen is
      // launched.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        if (Settings.System.canWrite(this)) {
          RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE, savedUri);
          CommonUtils.showMessage(this, R.string.bestplayer_default_ringtone_success_message);
          finishWithResult();
        } else {
          CommonUtils.showMessage(this, R.string.bestplayer_lbl_alert_write_settings_has_been_denied);
        }
      }
    } else if (requestCode == ACTIVITY_REQUEST_CODE_DEFAULT_NOTIFICATION) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        if (Settings.System.canWrite(this)) {
          RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_NOTIFICATION, savedUri);
          CommonUtils.showMessage(this, R.string.bestplayer_default_ringtone_success_message);
          finishWithResult();
        } else {
          CommonUtils.showMessage(this, R.string.bestplayer_lbl_alert_write_settings_has_been_denied);
        }
      }
    } else if (resultCode == RESULT_OK && dataIntent != null) {
      // A picked file replaces the source. Its path comes from the content entry's DATA column,
      // and it is then loaded like the original.
      tempUri = dataIntent.getData();
      tempFilePath = getPathFromUri(tempUri);
      sourcePath = tempFilePath;
      loadFile();
    } else {
      finish();
    }
  }

  @Override public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Space plays from the selection start. playState is left unchanged, so the play buttons do
    // not reflect this playback.
    if (keyCode == KeyEvent.KEYCODE_SPACE) {
      previewController.setActive(false);
      startPlayback(startPos);
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  /**
   * Redraws again after a draw while scrolling eases toward its target, while playback runs, or
   * while a fling is decaying. Because updateWaveformDisplay invalidates the view, this keeps the
   * animation going frame by frame. markerDragging stops only the easing case.
   */
  @Override
  public void onWaveformDraw() {
    viewWidth = mWaveformView.getMeasuredWidth();
    if (targetOffset != scrollOffset && !markerDragging) {
      updateWaveformDisplay();
    } else if (isPlaying()) {
      updateWaveformDisplay();
    } else if (flingVelocity != 0) {
      updateWaveformDisplay();
    }
  }

  /**
   * Records where the finger went down, the scroll offset at that moment, and the time, and stops
   * any fling in progress.
   */
  @Override
  public void onScrollStart(float x) {
    touchScrolling = true;
    dragStartX = x;
    touchOffset = scrollOffset;
    flingVelocity = 0;
    lastTouchTime = System.currentTimeMillis();
  }

  /**
   * The content follows the finger. Moving 50 px left from offset 200 gives 250, clamped to the
   * range 0 to maxPixel.
   */
  @Override
  public void onScrollMove(float x) {
    scrollOffset = clampToRange((int) (touchOffset + (dragStartX - x)));
    updateWaveformDisplay();
  }

  /**
   * A release within 300 ms of the press counts as a tap. Adding the scroll offset to the touch x
   * gives the waveform pixel; for example, a tap at x 120 with offset 400 is pixel 520. A tap
   * starts playback, seeks, or switches between preview and whole-file playback according to
   * playState and whether the pixel lies in the region the preview plays.
   */
  @Override
  public void onScrollEnd() {
    int currentPosition;
    touchScrolling = false;
    targetOffset = scrollOffset;
    long millisecondSincePress = System.currentTimeMillis() - lastTouchTime;
    if (millisecondSincePress >= 300) {
      return;
    }
    currentPosition = (int) (dragStartX + scrollOffset);

    switch (playState) {
      case 0: // 정지 상태
        if (startPlayback(currentPosition)) {
          playState = 3;
        }
        break;
      case 1: // 전체 재생 일시 정지 상태
        if (startPlayback(currentPosition)) {
          playState = 3;
        }
        break;
      case 2: // 미리듣기 일시 정지 상태
        // startPlayback reopens the player, so a tap inside the region restarts the preview from
        // the tapped point rather than resuming it.
        if (isInSelection(currentPosition)) {
          if (startPlayback(currentPosition)) {
            playState = 4;
            startProgressUpdates();
          }
        } else {
          stopPlayback();
          if (startPlayback(currentPosition)) {
            playState = 3;
          }
        }
        break;
      case 3: // 전체 재생 상태
        mediaPlayer.seekTo(mWaveformView.pixelsToMillis(currentPosition));
        break;
      case 4: // 미리듣기 재생 상태
        if (isInSelection(currentPosition)) {
          mediaPlayer.seekTo(mWaveformView.pixelsToMillis(currentPosition));
        } else {
          stopPlayback();
          if (startPlayback(currentPosition)) {
            playState = 3;
          }
        }
        break;
    }
    updatePlayButtons();
  }

  /**
   * Tells whether a pixel lies in the part that is kept. In trim mode that is the selection
   * including its ends. In the other modes it is everything outside the selection, again including
   * its ends. For example, with 200–500, pixel 300 is kept in trim mode only.
   */
  private boolean isInSelection(int currentPosition) {
    if (editMode == EDIT_MODE_TRIM) {
      return currentPosition >= startPos && currentPosition <= endPos;
    } else {
      return currentPosition <= startPos || currentPosition >= endPos;
    }
  }

  /**
   * The view's velocity is negated so that a fling moves the content in the scroll direction.
   * updateWaveformDisplay then applies it on each frame.
   */
  @Override
  public void onFling(float x) {
    touchScrolling = false;
    targetOffset = scrollOffset;
    flingVelocity = (int) (-x);
    updateWaveformDisplay();
  }

  /**
   * ivTypeMiddle selects EDIT_MODE_CUT_MIDDLE, the mode that leaves the selection out.
   * EDIT_MODE_REPEAT_SELECTION is handled in the switches, but neither button here sets it.
   */
  private static final int EDIT_MODE_TRIM = 0;
  private static final int EDIT_MODE_CUT_MIDDLE = 1;
  private static final int EDIT_MODE_REPEAT_SELECTION = 2;

  /**
   * Records the selection at the start of the drag and hides the soft keyboard, since the markers
   * can take focus.
   */
  @Override
  public void onMarkerDragStart(EditSongMarkerView marker, float x) {
    touchScrolling = true;
    dragStartX = x;
    dragStartPixel = startPos;
    dragEndPixel = endPos;

    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(marker.getWindowToken(), 0);
  }

  @Override
  public void onMarkerDragMove(EditSongMarkerView marker, float x) {
    float offset = x - dragStartX;
    // Dragging the start marker slides both ends by the same amount. Each end is clamped on its
    // own, so the selection shrinks against either edge of the file.
    if (marker == mStartMarker) {
      startPos = clampToRange((int) (dragStartPixel + offset));
      endPos = clampToRange((int) (dragEndPixel + offset));
    } else {
      // Dragging the end marker moves only the end, and the end never passes the start.
      endPos = clampToRange((int) (dragEndPixel + offset));
      if (endPos < startPos) {
        endPos = startPos;
      }
    }
    updateDurationDisplay();
    updateWaveformDisplay();
  }

  /**
   * After the drag ends, the released marker is scrolled to the centre of the view.
   */
  @Override
  public void onMarkerDragEnd(EditSongMarkerView marker) {
    touchScrolling = false;
    if (marker == mStartMarker) {
      scrollToStartMarker();
    } else {
      scrollToEndMarker();
    }
  }

  /**
   * A start-marker step moves the whole selection: the start moves by its clamped step, and the
   * end moves by the same distance. For example, start 10, end 110 and step 30 give 0 and 100. An
   * end-marker step on an empty selection moves both ends together.
   */
  @Override
  public void onMarkerStepLeft(EditSongMarkerView marker, int step) {
    markerDragging = true;
    if (marker == mStartMarker) {
      int startShift = startPos;
      startPos = clampToRange(startPos - step);
      startShift = startShift - startPos;
      endPos = clampToRange(endPos - startShift);
      scrollToStartMarker();
    }
    if (marker == mEndMarker) {
      if (endPos == startPos) {
        startPos = clampToRange(startPos - step);
        endPos = startPos;
      } else {
        endPos = clampToRange(endPos - step);
      }
      scrollToEndMarker();
    }
    updateDurationDisplay();
    updateWaveformDisplay();
  }

  /**
   * The start moves right and is capped at maxPixel, and the end follows by the distance the start
   * actually moved, again capped. An end-marker step moves only the end.
   */
  @Override
  public void onMarkerStepRight(EditSongMarkerView marker, int step) {
    markerDragging = true;
    if (marker == mStartMarker) {
      int startShift = startPos;
      startPos = startPos + step;

      if (startPos > maxPixel) {
        startPos = maxPixel;
      }
      startShift = startPos - startShift;
      endPos = endPos + startShift;
      if (endPos > maxPixel) {
        endPos = maxPixel;
      }

      scrollToStartMarker();
    }
    if (marker == mEndMarker) {
      endPos = endPos + step;
      if (endPos > maxPixel) {
        endPos = maxPixel;
      }
      scrollToEndMarker();
    }

    updateDurationDisplay();
    updateWaveformDisplay();
  }

  /**
   * Clears the stepping flag and sets the scroll target so the focused marker is centred. The
   * actual scroll happens through easing in later redraws.
   */
  @Override
  public void onMarkerFocus(EditSongMarkerView marker) {
    markerDragging = false;
    if (marker == mStartMarker) {
      moveScrollToStartMarker();
    } else {
      moveScrollToEndMarker();
    }
    // Redraw once the marker has settled
    uiHandler.postDelayed(new Runnable() {
      @Override
      public void run() {
        updateWaveformDisplay();
      }
    }, 100);
  }

  @Override
  public void onMarkerEnter(EditSongMarkerView marker) {
  }

  @Override
  public void onWaveformTouchDone() {
  }

  /**
   * Clearing the stepping flag lets onWaveformDraw resume its easing redraws.
   */
  @Override
  public void onWaveformIdle() {
    markerDragging = false;
    updateWaveformDisplay();
  }

  /**
   * Any change to the selection during preview stops the preview, since it would still play the
   * old region. The result length depends on the mode. With maxPixel 1000, start 200 and end 500
   * it is 300 px for trim, 700 for cut-middle and 1300 for repeat. The seekbar maximum becomes
   * that length in ms, parsed from the text; for example, "12.34" gives 12340.
   */
  private void updateDurationDisplay() {
    if (playState == 4 || playState == 2) {
      stopPlayback();
      updatePlayButtons();
    }
    String seconds = "0.00";
    int resultLength;

    switch (editMode) {
      case EDIT_MODE_TRIM:
        resultLength = endPos - startPos;
        seconds = formatPixelTime(resultLength);
        break;
      case EDIT_MODE_CUT_MIDDLE:
        resultLength = maxPixel - (endPos - startPos);
        seconds = formatPixelTime(resultLength);
        break;
      case EDIT_MODE_REPEAT_SELECTION:
        resultLength = maxPixel + endPos - startPos;
        seconds = formatPixelTime(resultLength);
        break;
    }
    mTimerPreview.setText(seconds);
    // Before the waveform is ready formatPixelTime returns an empty string, so parsing fails and
    // the catch leaves the seekbar maximum unchanged.
    try {
      mSeekbar.setMax((int) (Double.parseDouble(seconds) * 1000));
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Must run before loadFile, because the load and draw callbacks use the bound views and the
   * sizes computed here.
   */
  private void initViews() {
    setContentView(R.layout.activity_cut_song);
    ButterKnife.bind(this);
    updatePlayButtons();
    setSupportActionBar(mToolbar);
    applyTheme(findViewById(R.id.bestplayer_container));
    DisplayMetrics metrics = new DisplayMetrics();
    getWindowManager()
        .getDefaultDisplay()
        .getMetrics(metrics);
    density = metrics.density;
    screenWidth = metrics.widthPixels;
    startMarkerOffset = (int) (46 * density);
    endMarkerOffset = (int) (48 * density);
    topPadding = (int) (10 * density);
    bottomPadding = (int) (10 * density);

    // Puts the zoom buttons above the waveform so they stay on top of it.
    mZoomInButton.bringToFront();
    mZoomOutButton.bringToFront();

    updatePlayButtons();

    mWaveformView.setListener(this);
    maxPixel = 0;
    lastEndPixel = -1;
    lastStartPixel = -1;
    // In onCreate soundFile is still null, so this branch is skipped there, and onSoundFileLoaded
    // configures the waveform instead.
    if (soundFile != null && !mWaveformView.isInitialized()) {
      mWaveformView.setSoundFile(soundFile);
      mWaveformView.setDensity(density);
      maxPixel = mWaveformView.getMaxPos();
    }

    mStartMarker.setListener(this);
    mStartMarker.setAlpha(255);
    mStartMarker.setFocusable(true);
    mStartMarker.setFocusableInTouchMode(true);
    startMarkerVisible = true;

    mEndMarker.setListener(this);
    mEndMarker.setAlpha(255);
    mEndMarker.setFocusable(true);
    mEndMarker.setFocusableInTouchMode(true);
    endMarkerVisible = true;

    updateWaveformDisplay();
  }

  /**
   * Sets the title, then shows a cancelable horizontal progress dialog and starts two threads that
   * run in parallel: one prepares the MediaPlayer and the other decodes the file with
   * onLoadProgress as its listener. Cancelling the dialog clears loading. The decoding thread then
   * finishes the activity instead of showing the waveform.
   */
  private void loadFile() {
    sourceFile = new File(sourcePath);
    fileExtension = getExtension(sourcePath);
    TrackInfoLoader trackInfo = new TrackInfoLoader(this, sourcePath);
    title = trackInfo.title;
    artist = trackInfo.artist;
    setTitle(artist != null && artist.length() > 0 ? title + " - " + artist : title);
    lastProgressTime = System.currentTimeMillis();
    loading = true;
    progressDialog = new ProgressDialog(this);
    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    progressDialog.setTitle(R.string.bestplayer_progress_dialog_loading);
    progressDialog.setCancelable(true);
    progressDialog.setOnCancelListener(this::onCancelLoad);

    progressDialog.show();
    loadCanceled = false;
    (new Thread(this::prepareMediaPlayer)).start();
    (new SoundFileLoadThread(this::onLoadProgress)).start();
  }

  private void onCancelLoad(DialogInterface di) {
    loading = false;
  }

  /**
   * Runs on its own thread. If opening the file throws an IOException, the error dialog is posted
   * to the main thread.
   */
  private void prepareMediaPlayer() {
    System.out.println("Seek test done, creating media player.");
    try {
      mediaPlayer = new MediaPlayer();
      mediaPlayer.setDataSource(sourceFile.getAbsolutePath());
      mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
      mediaPlayer.prepare();
      mediaPlayer.setOnPreparedListener(CutSongActivity::onPrepared);
    } catch (final IOException e) {
      uiHandler.post(this::showReadError);
    }
  }

  private void showReadError() {
    showErrorDialog(getString(R.string.bestplayer_read_error));
  }

  private boolean loading;

  /**
   * Called from the decoding thread. It updates the bar at most every 100 ms; for example, max 100
   * and fraction 0.37 give 37. Its return value reports whether loading is still wanted.
   */
  private boolean onLoadProgress(double fractionComplete) {
    long now = System.currentTimeMillis();
    if (now - lastProgressTime > 100) {
      progressDialog.setProgress((int) (progressDialog.getMax() * fractionComplete));
      lastProgressTime = now;
    }
    return this.loading;
  }

  /**
   * Runs on the main thread once decoding succeeds. It resets scrolling and selects the first 15
   * seconds, capping the end at maxPixel for shorter files. The info text is built once and shown
   * by updateWaveformDisplay.
   */
  private void onSoundFileLoaded() {
    mWaveformView.setSoundFile(soundFile);
    mWaveformView.setDensity(density);
    maxPixel = mWaveformView.getMaxPos();
    lastEndPixel = -1;
    lastStartPixel = -1;
    touchScrolling = false;
    scrollOffset = 0;
    targetOffset = 0;
    flingVelocity = 0;
    setDefaultRegion();
    if (endPos > maxPixel) {
      endPos = maxPixel;
    }
    infoText = soundFile.getChannelDescription() + ", " + soundFile.getSampleRate() + " Hz, " + soundFile
        .getBitrate() + " kbps, " + formatPixelTime(maxPixel) + " " + getString(R.string.bestplayer_time_seconds);
    updateWaveformDisplay();
    updateDurationDisplay();
  }
  private String infoText = "";
  /**
   * Central redraw, called after every change. It moves the playback cursor, enforces the preview
   * limits, advances a fling or the scroll easing, and then positions the markers and texts.
   */
  private synchronized void updateWaveformDisplay() {
    if (isPlaying()) {
      // The cursor follows the player, and the scroll target is set so the cursor stays centred.
      int position = mediaPlayer.getCurrentPosition() + seekOffset;
      int posInPixel = mWaveformView.millisToPixels(position);
      mWaveformView.setPlayback(posInPixel);
      setScrollOffset(posInPixel - viewWidth / 2);
      if (playState == 4) {
        // A trim preview stops once the cursor reaches the end of the selection.
        if (editMode == EDIT_MODE_TRIM) {
          if (posInPixel >= endPos) {
            stopPlayback();
            updatePlayButtons();
          }
        } else {
          // In the other modes, the preview jumps to endPos on the tick that enters the selection
          // from at or before startPos, which skips the removed section. A position that is
          // already inside without that crossing plays on.
          if (posInPixel > startPos && posInPixel < endPos) {
            if (lastPreviewPos <= startPos) {
              mediaPlayer.seekTo(mWaveformView.pixelsToMillis(endPos));
            }
          }
          lastPreviewPos = posInPixel;
        }
      }
    }
    if (!touchScrolling) {
      // A fling moves the view by a thirtieth of the speed per frame and decays the speed by 80.
      // It stops when the view's centre reaches maxPixel or the left edge reaches 0.
      if (flingVelocity != 0) {
        int flingOffset = flingVelocity / 30;
        if (flingVelocity > 80) {
          flingVelocity -= 80;
        } else if (flingVelocity < -80) {
          flingVelocity += 80;
        } else {
          flingVelocity = 0;
        }
        scrollOffset += flingOffset;
        if (scrollOffset + viewWidth / 2 > maxPixel) {
          scrollOffset = maxPixel - viewWidth / 2;
          flingVelocity = 0;
        }
        if (scrollOffset < 0) {
          scrollOffset = 0;
          flingVelocity = 0;
        }
        targetOffset = scrollOffset;
      } else {
        // Easing covers a tenth of the remaining distance per frame, with a minimum of 1 px. For
        // example, 250 px gives steps of 25, 22, 20 and so on, and a gap of 7 closes one pixel at
        // a time.
        int offsetDelta;
        offsetDelta = targetOffset - scrollOffset;
        if (offsetDelta > 10) {
          offsetDelta = offsetDelta / 10;
        } else if (offsetDelta > 0) {
          offsetDelta = 1;
        } else if (offsetDelta < -10) {
          offsetDelta = offsetDelta / 10;
        } else if (offsetDelta < 0) {
          offsetDelta = -1;
        } else {
          offsetDelta = 0;
        }
        scrollOffset += offsetDelta;
      }
    }
    // Passes the selection and scroll to the view and requests a redraw.
    mWaveformView.setSelection(startPos, endPos, scrollOffset);
    mWaveformView.invalidate();
    mStartMarker.setContentDescription(
        getString(R.string.bestplayer_start_marker) + " " + formatPixelTime(startPos));
    mEndMarker.setContentDescription(
        getString(R.string.bestplayer_end_marker) + " " + formatPixelTime(endPos));
    // Places the marker so its centre sits on its pixel in view coordinates. When a marker is
    // wholly past the left edge it is made transparent and pinned at x 0; it becomes visible again
    // through a posted runnable.
    int startXPos = 0 - mStartMarker.getWidth() / 2 + startPos - scrollOffset;
    if (startXPos + mStartMarker.getWidth() >= 0) {
      if (!startMarkerVisible) {
        uiHandler.postDelayed(new Runnable() {
          public void run() {
            startMarkerVisible = true;
            mStartMarker.setAlpha(1f);
          }
        }, 0);
      }
    } else {
      if (startMarkerVisible) {
        mStartMarker.setAlpha(0f);
        startMarkerVisible = false;
      }
      startXPos = 0;
    }
    int endXPos = 0 - mEndMarker.getWidth() / 2 + endPos - scrollOffset;
    if (endXPos + mEndMarker.getWidth() >= 0) {
      if (!endMarkerVisible) {
        uiHandler.postDelayed(new Runnable() {
          public void run() {
            endMarkerVisible = true;
            mEndMarker.setAlpha(1f);
          }
        }, 0);
      }
    } else {
      if (endMarkerVisible) {
        mEndMarker.setAlpha(0f);
        endMarkerVisible = false;
      }
      endXPos = 0;
    }
    RelativeLayout.LayoutParams startParams = new RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.WRAP_CONTENT,
        RelativeLayout.LayoutParams.WRAP_CONTENT);
    // The start marker hangs topPadding below the top of the waveform, and the end marker sits
    // bottomPadding above its bottom.
    startParams.setMargins(startXPos,
        topPadding,
        -mStartMarker.getWidth(),
        -mStartMarker.getHeight());
    mStartMarker.setLayoutParams(startParams);
    RelativeLayout.LayoutParams endParams = new RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.WRAP_CONTENT,
        RelativeLayout.LayoutParams.WRAP_CONTENT);
    endParams.setMargins(endXPos, mWaveformView.getMeasuredHeight() - mEndMarker.getHeight() - bottomPadding,
        -mStartMarker.getWidth(), -mStartMarker.getHeight());
    mEndMarker.setLayoutParams(endParams);
    // Refreshes the action bar and the name and info texts on every redraw. The name comes from
    // the database entry for sourcePath. Any exception from the lookup is printed, and the texts
    // after it are not updated.
    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setDisplayShowTitleEnabled(false);
      try {
        mAudioName.setText(DatabaseManager.getInstance().getDaoHelper().getSongByPath(sourcePath).title);
        mInfo.setText( infoText);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * The main button shows pause only in state 3, and the preview button shows pause only in state
   * 4. Every other state shows play on both.
   */
  private void updatePlayButtons() {
    switch (playState) {
      case 0: // Stopped
      case 1: // Full playback paused
      case 2: // Preview paused
        ivPlayPreview.setImageResource(R.drawable.ic_play_result);
        ivPlayPreview.setContentDescription(getString(R.string.bestplayer_play));
        mPlayButton.setBackgroundResource(R.drawable.ic_play_cut);
        mPlayButton.setContentDescription(getString(R.string.bestplayer_play));
        break;
      case 3: // Playing all
        mPlayButton.setBackgroundResource(R.drawable.ic_pause_cut);
        mPlayButton.setContentDescription(getString(R.string.bestplayer_stop));
        ivPlayPreview.setImageResource(R.drawable.ic_play_result);
        ivPlayPreview.setContentDescription(getString(R.string.bestplayer_play));
        break;
      case 4: // Playing preview
        ivPlayPreview.setImageResource(R.drawable.ic_pause_result);
        ivPlayPreview.setContentDescription(getString(R.string.bestplayer_stop));
        mPlayButton.setBackgroundResource(R.drawable.ic_play_cut);
        mPlayButton.setContentDescription(getString(R.string.bestplayer_play));
        break;
    }
  }

  /**
   * The default selection runs from 0 to 15 seconds. onSoundFileLoaded caps it for shorter files.
   */
  private void setDefaultRegion() {
    startPos = mWaveformView.secondsToPixels(0.0);
    endPos = mWaveformView.secondsToPixels(15.0);
  }

  /**
   * Limits a pixel to the range 0 to maxPixel. Before loading, maxPixel is 0, so every value
   * becomes 0.
   */
  private int clampToRange(int posToClamp) {
    if (posToClamp < 0) {
      return 0;
    }
    if (posToClamp > maxPixel) {
      return maxPixel;
    }
    return posToClamp;
  }

  /**
   * The scrollTo variants redraw at once, while the moveScroll variants only set the target and
   * leave the movement to later redraws.
   */
  private void scrollToStartMarker() {
    scrollTo(startPos - viewWidth / 2);
  }

  private void moveScrollToStartMarker() {
    setScrollOffset(startPos - viewWidth / 2);
  }

  private void scrollToEndMarker() {
    scrollTo(endPos - viewWidth / 2);
  }

  private void moveScrollToEndMarker() {
    setScrollOffset(endPos - viewWidth / 2);
  }

  private void scrollTo(int offset) {
    setScrollOffset(offset);
    updateWaveformDisplay();
  }

  /**
   * Sets only the target. Easing in updateWaveformDisplay moves the view there. The call is
   * ignored during a touch, and the target is clamped so the view's centre stays within the
   * waveform. For example, with maxPixel 1000 and width 400, the largest target is 800.
   */
  private void setScrollOffset(int offset) {
    if (touchScrolling) {
      return;
    }
    targetOffset = offset;
    if (targetOffset + viewWidth / 2 > maxPixel) {
      targetOffset = maxPixel - viewWidth / 2;
    }
    if (targetOffset < 0) {
      targetOffset = 0;
    }
  }

  /**
   * Returns an empty string until the waveform has a loaded file.
   */
  private String formatPixelTime(int pixels) {
    if (mWaveformView == null) {
      return "";
    }
    if (!mWaveformView.isReady()) {
      return "";
    }
    return formatSeconds(mWaveformView.pixelsToSeconds(pixels));
  }

  /**
   * Formats seconds with two decimals, rounding the hundredths half up and carrying into the
   * seconds. For example, 3.456 gives "3.46", and 2.999 gives 100 hundredths, which carries to
   * "3.00".
   */
  private String formatSeconds(double seconds) {
    int secondsInt = (int) (seconds);
    int milliseconds = (int) (((seconds - secondsInt) * 100) + 0.5);
    if (milliseconds >= 100) {
      secondsInt++;
      milliseconds -= 100;
      if (milliseconds < 10) {
        milliseconds = milliseconds * 10;
      }
    }
    if (milliseconds < 10) {
      return secondsInt + ".0" + milliseconds;
    } else {
      return secondsInt + "." + milliseconds;
    }
  }

  /**
   * Pauses without moving the position, so resumePlayback continues from the same point. Setting
   * playState is left to the caller.
   */
  private synchronized void pausePlayback() {
    if (mediaPlayer == null) {
      return;
    }
    if (mediaPlayer.isPlaying()) {
      mediaPlayer.pause();
    }
  }

  /**
   * Stops the player, hides the cursor with -1, sets playState to 0 and resets the timer. A
   * stopped MediaPlayer needs preparing again, which startPlayback does on every start.
   */
  private synchronized void stopPlayback() {
    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
      mediaPlayer.stop();
    }
    mWaveformView.setPlayback(-1);
    playState = 0;
    resetTimerDisplay();
    updateWaveformDisplay();
  }

  private void resetTimerDisplay() {
    mTimerCurrentPreview.setText("0.00");
    mSeekbar.setProgress(0);
  }

  /**
   * Continues a paused player from its current position, after audio focus is granted.
   */
  private synchronized boolean resumePlayback() {
    if (!requestAudioFocus()) {
      return false;
    }
    mediaPlayer.start();
    updateWaveformDisplay();
    return true;
  }

  /**
   * Takes a start position in waveform pixels. On each call it records the selection in ms,
   * reopens and prepares the source, seeks, and sets completion to stop playback. It returns false
   * if there is no player or focus is refused. On an exception it also shows an alert whose OK
   * button finishes the activity, and then returns false.
   */
  private synchronized boolean startPlayback(int startPosition) {
    if (mediaPlayer == null) {
      return false;
    }
    try {
      loopStartMs = mWaveformView.pixelsToMillis(startPos);
      loopEndMs = mWaveformView.pixelsToMillis(endPos);
      int startPositionInMillisecond = mWaveformView.pixelsToMillis(startPosition);
      mediaPlayer.reset();
      mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
      mediaPlayer.setDataSource(sourceFile.getAbsolutePath());
      mediaPlayer.prepare();
      seekOffset = 0;
      if (seekOffset == 0) {
        mediaPlayer.seekTo(startPositionInMillisecond);
      }
      mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
        public synchronized void onCompletion(MediaPlayer arg0) {
          stopPlayback();
          updatePlayButtons();
        }
      });
      if (!requestAudioFocus()) {
        return false;
      }
      mediaPlayer.start();
      updateWaveformDisplay();
    } catch (final Exception e) {
      showAlertResId(e, R.string.bestplayer_play_error);
      return false;
    }
    return true;
  }

  private boolean isPlaying() {
    return mediaPlayer != null && mediaPlayer.isPlaying();
  }

  private static void onPrepared(MediaPlayer mediaPlayer) {
  }

  /**
   * The title depends on whether an exception is given, and a failure also sets RESULT_CANCELED.
   * The dialog cannot be dismissed without pressing OK, which always finishes the activity.
   */
  private void showAlert(final Exception exception, final CharSequence message) {
    String title = exception != null ?
        getString(R.string.bestplayer_alert_title_failure) :
        getString(R.string.bestplayer_alert_title_success);
    if (exception != null) {
      setResult(RESULT_CANCELED, new Intent());
    }
    new AlertDialog.Builder(this).setTitle(title)
        .setMessage(message)
        .setPositiveButton(R.string.bestplayer_alert_ok_button, this::onAlertOk)
        .setCancelable(false)
        .show();
  }

  private void onAlertOk(DialogInterface dialog, int whichButton) {
    finish();
  }

  private void showAlertResId(final Exception e, int messageResourceId) {
    showAlert(e, getString(messageResourceId));
  }

  /**
   * Picks a subfolder of external storage by ringtoneType and creates it. It then tries names
   * until one cannot be opened for reading: "Song.mp3", then "Song1.mp3", "Song2.mp3" and so on.
   * The counter is appended directly before the extension.
   */
  private String buildOutputPath(CharSequence title, String extension) {
    String sdcardPath = Environment.getExternalStorageDirectory()
        .getAbsolutePath();
    String outputDirectory;
    switch (ringtoneType) {
      case 1:
        outputDirectory = sdcardPath + "/RingtoneMaker/alarms";
        break;
      case 2:
        outputDirectory = sdcardPath + "/RingtoneMaker/notifications";
        break;
      case 3:
        outputDirectory = sdcardPath + "/RingtoneMaker/ringtones";
        break;
      default:
        outputDirectory = sdcardPath + "/RingtoneMaker/music";
        break;
    }
    File outputDirectoryFile = new File(outputDirectory);
    outputDirectoryFile.mkdirs();
    String filename = title.toString();
    int increaseIndex = 0;
    // Find the first name that does not exist yet
    while (true) {
      String outputPath;
      if (increaseIndex > 0) {
        outputPath = outputDirectory + "/" + filename + increaseIndex + extension;
      } else {
        outputPath = outputDirectory + "/" + filename + extension;
      }
      try {
        new RandomAccessFile(new File(outputPath), "r").close();
        increaseIndex++;
      } catch (Exception e) {
        return outputPath;
      }
    }
  }

  private void saveFile(CharSequence title) {
    final String outputFilename = buildOutputPath(title, fileExtension);

    if (outputFilename == null) {
      showAlertResId(new Exception(), R.string.bestplayer_no_unique_filename);
      return;
    }
    // The selection is converted to seconds, and then to frame numbers for the chosen mode. A
    // start past the end is pulled back to the end.
    double startTime = mWaveformView.pixelsToSeconds(startPos);
    double endTime = mWaveformView.pixelsToSeconds(endPos);
    if (startTime > endTime) {
      startTime = endTime;
    }
    int totalDuration;
    int startOffset, endOffset, secondStartFrame, secondEndFrame;
    double duration;
    switch (editMode) {
      // Trim writes one range from start to end frame, and its duration is rounded to the nearest
      // whole second.
      case EDIT_MODE_TRIM:
        startOffset = mWaveformView.secondsToFrames(startTime);
        endOffset = mWaveformView.secondsToFrames(endTime);
        duration = endTime - startTime;
        totalDuration = (int) (duration + 0.5);
        secondStartFrame = 0;
        secondEndFrame = 0;
        break;
      // The middle mode keeps 0..start and end..file end. SaveThread receives the second part as a
      // start plus a length (secondEndFrame - secondStartFrame). The duration is the whole file minus
      // the selection, truncated to whole seconds.
      case EDIT_MODE_CUT_MIDDLE:
        double fileDuration = mWaveformView.pixelsToSeconds(maxPixel);
        startOffset = mWaveformView.secondsToFrames(0.0);
        endOffset = mWaveformView.secondsToFrames(startTime);
        secondStartFrame = mWaveformView.secondsToFrames(endTime);
        secondEndFrame = mWaveformView.secondsToFrames(fileDuration);
        duration = fileDuration - (endTime - startTime);
        totalDuration = (int) duration;
        break;
      // Repeat mode passes a first part from frame 0 to the selection end and a second part
      // beginning at the selection start. Its duration adds the selection length to the seconds
      // from startPos to the end of the file.
      case EDIT_MODE_REPEAT_SELECTION:
        duration = mWaveformView.pixelsToSeconds(maxPixel - startPos);
        double selectionDuration = endTime - startTime;
        startOffset = mWaveformView.secondsToFrames(0.0);
        endOffset = mWaveformView.secondsToFrames(endTime);
        secondStartFrame = mWaveformView.secondsToFrames(startTime);
        secondEndFrame = mWaveformView.secondsToFrames(duration);
        duration = duration + selectionDuration;
        totalDuration = (int) duration;
        break;
      default:
        startOffset = 0;
        endOffset = 0;
        secondStartFrame = 0;
        totalDuration = 0;
        secondEndFrame = 0;
        break;
    }
    // The spinner cannot be cancelled; SaveThread dismisses it when writing ends.
    progressDialog = new ProgressDialog(CutSongActivity.this);
    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    progressDialog.setTitle(R.string.bestplayer_progress_dialog_saving);
    progressDialog.setIndeterminate(true);
    progressDialog.setCancelable(false);
    progressDialog.show();
    new SaveThread(editMode, outputFilename, startOffset, endOffset,
        secondStartFrame, secondEndFrame, title, totalDuration).start();
  }

  /**
   * A result of 512 bytes or less counts as failed, so it is deleted and reported.
   */
  private void onSaveComplete(CharSequence title, String outputFile, File file, int duration) {
    if (file.length() <= 512) {
      file.delete();
      new AlertDialog.Builder(CutSongActivity.this).setTitle(R.string.bestplayer_alert_title_failure)
          .setMessage(R.string.bestplayer_too_small_error)
          .setPositiveButton(R.string.bestplayer_alert_ok_button, null)
          .setCancelable(false)
          .show();
      return;
    }
    long fileSize = file.length();
    String mimeType = "audio/mpeg";
    String artist = getString(R.string.bestplayer_artist_name) + "";
    // Registers the file in MediaStore. Exactly one of the ringtone, notification, alarm and music
    // flags is true when ringtoneType is 0 to 3.
    ContentValues cv = new ContentValues();
    cv.put(MediaStore.MediaColumns.DATA, outputFile);
    cv.put(MediaStore.MediaColumns.TITLE, title.toString());
    cv.put(MediaStore.MediaColumns.SIZE, fileSize);
    cv.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
    cv.put(MediaStore.Audio.Media.ARTIST, artist);
    cv.put(MediaStore.Audio.Media.DURATION, duration);
    cv.put(MediaStore.Audio.Media.IS_RINGTONE, this.ringtoneType == 3);
    cv.put(MediaStore.Audio.Media.IS_NOTIFICATION, this.ringtoneType == 2);
    cv.put(MediaStore.Audio.Media.IS_ALARM, this.ringtoneType == 1);
    cv.put(MediaStore.Audio.Media.IS_MUSIC, this.ringtoneType == 0);

    Uri uri = MediaStore.Audio.Media.getContentUriForPath(outputFile);

    final Uri newUri = getContentResolver().insert(uri, cv);
    savedUri = newUri;
    setResult(RESULT_OK, new Intent().setData(newUri));

    // Counts successful saves in this activity's preferences.
    SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
    int successCount = prefs.getInt("success_count", 0);
    SharedPreferences.Editor prefsEditor = prefs.edit();
    prefsEditor.putInt("success_count", successCount + 1);
    prefsEditor.commit();

    // Music (0) and alarm (1) finish straight away. A notification (2) asks whether to make it the
    // default. Any other type shows AfterSaveActionDialog, whose reply goes to
    // DefaultRingtoneHandler.
    if (ringtoneType == 0 || ringtoneType == 1) {
      CommonUtils.showMessage(this, R.string.bestplayer_save_success_message);
      finishWithResult();
    } else if (ringtoneType == 2) {
      new AlertDialog.Builder(CutSongActivity.this).setTitle(R.string.bestplayer_alert_title_success)
          .setMessage(R.string.bestplayer_set_default_notification)
          .setPositiveButton(R.string.bestplayer_alert_ok_button, this::onSetDefaultNotification)
          .setNegativeButton(R.string.bestplayer_file_save_button_cancel, this::onSkipDefault)
          .setCancelable(false)
          .show();
    } else {
      new AfterSaveActionDialog(this, Message.obtain(new DefaultRingtoneHandler(newUri))).show();
    }
  }

  /**
   * On API 23 and later, sets the default notification directly if write permission is held.
   * Otherwise it opens the settings screen, and onActivityResult finishes the job with the
   * notification code. Below API 23 it does nothing.
   */
  private void onSetDefaultNotification(DialogInterface dialog, int whichButton) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      if (Settings.System.canWrite(this)) {
        RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_NOTIFICATION, savedUri);
        CommonUtils.showMessage(this, R.string.bestplayer_default_ringtone_success_message);
        finishWithResult();
      } else {
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
        intent.setData(Uri.parse("package:" + this.getPackageName()));
        this.startActivityForResult(intent, ACTIVITY_REQUEST_CODE_DEFAULT_NOTIFICATION);
      }
    }
  }

  private void onSkipDefault(DialogInterface dialog, int whichButton) {
    finishWithResult();
  }

  /**
   * Used for load and save errors. Its only button cancels and finishes the activity.
   */
  private void showErrorDialog(CharSequence message) {
    new AlertDialog.Builder(this).setTitle(R.string.bestplayer_alert_title_failure)
        .setMessage(message)
        .setPositiveButton(R.string.bestplayer_alert_ok_button, this::onErrorOk)
        .setCancelable(false)
        .show();
  }

  private void onErrorOk(DialogInterface dialog, int whichButton) {
    setResult(RESULT_CANCELED, new Intent());
    finish();
  }

  /**
   * FileSaveDialog replies with a Message carrying the type in arg1 and the file name in obj. The
   * handler is created on the main thread, so saveFile runs there.
   */
  private void showSaveDialog() {
    new FileSaveDialog(this, title, Message.obtain(new Handler() {
      @Override
      public void handleMessage(Message response) {
        ringtoneType = response.arg1;
        CharSequence newFileName = (CharSequence) response.obj;
        saveFile(newFileName);
      }
    })).show();
  }

  private void updateZoomButtons() {
    mZoomInButton.setEnabled(mWaveformView.canZoomIn());
    mZoomOutButton.setEnabled(mWaveformView.canZoomOut());
  }

  /**
   * Returns the text from the last dot, with the dot included; for example, "/music/a.mp3" gives
   * ".mp3". A string with no dot gives ".null".
   */
  private String getExtension(String s) {
    String ext;
    if (s.contains(".")) {
      ext = s.substring(s.lastIndexOf('.'), s.length());
    } else {
      ext = ".null";
    }
    return ext;
  }

  /**
   * Reads the DATA column of the first row. It returns null when the query finds no rows, and
   * getColumnIndexOrThrow throws if the column is missing.
   */
  private String getPathFromUri(Uri uri) {
    Cursor cursor = getContentResolver().query(uri, null, "", null, null);
    if (cursor.getCount() == 0) {
      cursor.close();
      return null;
    }
    cursor.moveToFirst();
    int dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
    String path = cursor.getString(dataIndex);
    cursor.close();
    return path;
  }

  private void finishWithResult() {
    setResult(RESULT_OK, new Intent());
    finish();
  }

  /**
   * Whole-file playback always starts from the beginning, except that state 1 resumes the paused
   * position. A running or paused preview is stopped first. In state 3 the button pauses.
   */
  @OnClick(R.id.bestplayer_play)
  public void onPlayAllClick(View v) {
    switch (playState) {
      case 0:
        if (startPlayback(0)) {
          playState = 3;
        }
        break;
      case 1:
        if (resumePlayback()) {
          playState = 3;
        }
        break;
      case 2:
        stopPlayback();
        if (startPlayback(0)) {
          playState = 3;
        }
        break;
      case 3:
        pausePlayback();
        playState = 1;
        break;
      case 4:
        stopPlayback();
        if (startPlayback(0)) {
          playState = 3;
        }
        break;
    }
    updatePlayButtons();
  }

  @Override
  @OnClick({R.id.bestplayer_ffwd, R.id.bestplayer_rew, R.id.bestplayer_cut_stop})
  public void onClick(View v) {
    // Fast forward jumps 5 s. During a trim preview the jump is capped at the selection end. In
    // the other preview modes, landing inside the selection jumps straight to its end.
    if (v.getId() == R.id.bestplayer_ffwd) {
      if (isPlaying()) {
        int newPos = mediaPlayer.getCurrentPosition() + 5000;
        if (playState == 4) {
          int internalStartPos = mWaveformView.pixelsToMillis(startPos);
          int internalEndPos = mWaveformView.pixelsToMillis(endPos);
          if (editMode == EDIT_MODE_TRIM) {
            if (newPos > internalEndPos) {
              newPos = internalEndPos;
            }
          } else if (newPos > internalStartPos && newPos < internalEndPos) {
            newPos = internalEndPos;
          }
        }
        mediaPlayer.seekTo(newPos);
      }
    } else if (v.getId() == R.id.bestplayer_rew) {
      // Rewind jumps 5 s. During a trim preview it does not go before the selection start. In the
      // other modes, landing inside the selection goes to 5 s before its start. For example, with
      // a selection of 10000–20000 ms and the player at 22000, it goes to 5000, and lastPreviewPos
      // is reset so the skip fires again.
      if (isPlaying()) {
        int newPos = mediaPlayer.getCurrentPosition() - 5000;
        if (playState == 4) {
          int internalStartPos = mWaveformView.pixelsToMillis(startPos);
          int internalEndPos = mWaveformView.pixelsToMillis(endPos);
          if (editMode == EDIT_MODE_TRIM) {
            if (newPos < internalStartPos) {
              newPos = internalStartPos;
            }
          } else {
            if (newPos > internalStartPos && newPos < internalEndPos) {
              newPos = internalStartPos - 5000;
              if (newPos < 0) {
                newPos = 0;
              }
            }
            if (newPos <= internalStartPos) {
              lastPreviewPos = 0;
            }
          }
        }
        mediaPlayer.seekTo(newPos);
      }
    } else if (v.getId() == R.id.bestplayer_cut_stop) {
      stopPlayback();
      updatePlayButtons();
    }
  }

  @OnClick(R.id.bestplayer_save)
  public void onBtSaveClick(View v) {
    // Stops playback and resets the buttons before asking for a file name.
    stopPlayback();
    updatePlayButtons();
    showSaveDialog();
  }

  /**
   * Preview toggles with state 4. State 2 resumes. States 0, 1 and 3 start the preview from the
   * beginning, stopping other playback first. Each start also begins the progress ticks.
   */
  @OnClick(R.id.bestplayer_cut_iv_play_preview)
  public void onPlayPreviewClick(View v) {
    switch (playState) {
      case 0:
        if (startPreview()) {
          playState = 4;
          startProgressUpdates();
        }
        break;
      case 1:
        stopPlayback();
        if (startPreview()) {
          playState = 4;
          startProgressUpdates();
        }
        break;
      case 2:
        if (resumePlayback()) {
          playState = 4;
          startProgressUpdates();
        }
        break;
      case 3:
        stopPlayback();
        if (startPreview()) {
          playState = 4;
          startProgressUpdates();
        }
        break;
      case 4:
        pausePlayback();
        playState = 2;
        break;
    }
    updatePlayButtons();
  }

  /**
   * Trim previews the selection only when it is not empty. The other modes play from the start of
   * the file, and updateWaveformDisplay skips the selection during playback.
   */
  private boolean startPreview() {
    if (editMode == EDIT_MODE_TRIM) {
      if (startPos < endPos) {
        return startPlayback(startPos);
      }
    } else {
      return startPlayback(0);
    }
    return false;
  }

  /**
   * Returning true tells the view this listener consumed the touch.
   */
  @OnTouch(R.id.bestplayer_activity_edit)
  public boolean onTouch(View v, MotionEvent event) {
    return true;
  }

  /**
   * Decodes the source into the shared soundFile field off the main thread and posts each result
   * to uiHandler. A null result means the format was not recognised.
   */
  class SoundFileLoadThread extends Thread {
    final SoundFile.ProgressListener progressListener;

    SoundFileLoadThread(SoundFile.ProgressListener progressListener) {
      this.progressListener = progressListener;
    }

    @Override
    public void run() {
      try {
        soundFile = SoundFile.load(sourceFile.getAbsolutePath(), progressListener);
        if (soundFile == null) {
          progressDialog.dismiss();
          // Builds the message from the file name; for example, "song.xyz" reports "xyz", and a
          // name without a dot gets the no-extension message.
          String[] components = sourceFile.getName()
              .toLowerCase(Locale.getDefault())
              .split("\\.");
          String message;
          if (components.length < 2) {
            message = getString(R.string.bestplayer_no_extension_error);
          } else {
            message = getString(R.string.bestplayer_bad_extension_error) + " " + components[components.length - 1];
          }
          uiHandler.post(() -> showExtensionError(message));
          return;
        }
        progressDialog.dismiss();
        // If the user cancelled the dialog while loading, the activity finishes instead of showing
        // the waveform.
        if (loading) {
          uiHandler.post(this::showLoadedUi);
        } else {
          finish();
        }
      } catch (final Exception e) {
        progressDialog.dismiss();
        e.printStackTrace();
        uiHandler.post(this::showReadErrorUi);
      }
    }

    private void showExtensionError(String message) {
      showErrorDialog(message);
    }

    private void showLoadedUi() {
      onSoundFileLoaded();
    }

    private void showReadErrorUi() {
      showErrorDialog(getString(R.string.bestplayer_read_error));
    }
  }

  /**
   * Carries the frame ranges for one save. The write methods receive each part as a start frame
   * and a length, obtained by subtracting start from end.
   */
  class SaveThread extends Thread {

    final String outputFile;
    final int startFrame;
    final int endFrame;
    final CharSequence title;
    final int duration;
    final int secondStartFrame;
    final int secondEndFrame;
    final int mode;

    SaveThread(
        int editMode,
        String outputFile,
        int startFrame,
        int endFrame,
        int secondStartFrame,
        int secondEndFrame,
        CharSequence title,
        int duration) {
      this.outputFile = outputFile;
      this.startFrame = startFrame;
      this.endFrame = endFrame;
      this.title = title;
      this.duration = duration;
      this.secondStartFrame = secondStartFrame;
      this.secondEndFrame = secondEndFrame;
      this.mode = editMode;

    }

    @Override
    public void run() {
      File outFile = new File(outputFile);
      try {
        switch (mode) {
          case EDIT_MODE_TRIM:
            soundFile.writeSegment(outFile, startFrame, endFrame - startFrame);
            break;

          case EDIT_MODE_CUT_MIDDLE:
            soundFile.writeSegmentCutMiddle(outFile, startFrame, endFrame - startFrame, secondStartFrame, secondEndFrame - secondStartFrame);
            break;
          case EDIT_MODE_REPEAT_SELECTION:
            soundFile.writeSegmentRepeatSelection(outFile, startFrame, endFrame - startFrame, secondStartFrame, secondEndFrame - secondStartFrame);
            break;
        }

        // Reloading the written file with an always-continue listener means a file that fails to
        // decode goes to the error path.
        SoundFile.ProgressListener listener = fraction -> {
          return true;
        };
        SoundFile.load(outputFile, listener);
        progressDialog.dismiss();
        uiHandler.post(() -> onSavedFile(outFile));
      } catch (Exception e) {
        progressDialog.dismiss();
        // Chooses the message by comparing the exception text; any other failure gets the general
        // write error.
        CharSequence errorMessage = "No space left on device".equals(e.getMessage())
            ? getString(R.string.bestplayer_no_space_error)
            : getString(R.string.bestplayer_write_error);

        uiHandler.post(() -> onSaveError(errorMessage));
      }
    }

    private void onSavedFile(File outFile) {
      // The duration is in whole seconds and is multiplied by 1000, because MediaStore stores
      // durations in milliseconds.
      onSaveComplete(title, outputFile, outFile, duration * 1000);
    }

    private void onSaveError(CharSequence errorMessage) {
      showErrorDialog(errorMessage);
    }
  }

  /**
   * Receives AfterSaveActionDialog's reply, with the clicked button's id in arg1.
   */
  class DefaultRingtoneHandler extends Handler {

    final Uri uri;

    DefaultRingtoneHandler(Uri uri) {
      this.uri = uri;
    }

    @Override
    public void handleMessage(Message response) {
      // The make-default button sets the saved file as the ringtone, or opens the write-settings
      // screen; onActivityResult then finishes with the ringtone code. Any other button simply
      // finishes.
      if (response.arg1 == R.id.bestplayer_button_make_default) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
          if (Settings.System.canWrite(CutSongActivity.this)) {
            RingtoneManager.setActualDefaultRingtoneUri(CutSongActivity.this, RingtoneManager.TYPE_RINGTONE, uri);
            CommonUtils.showMessage(CutSongActivity.this, R.string.bestplayer_default_ringtone_success_message);
            finishWithResult();
          } else {
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            intent.setData(Uri.parse("package:" + CutSongActivity.this.getPackageName()));
            CutSongActivity.this.startActivityForResult(intent, ACTIVITY_REQUEST_CODE_DEFAULT_RINGTONE);
          }
        }
      } else {
        finishWithResult();
      }
    }
  }

}
