package com.bellarel.bestplayermusic.player.cutmusic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws the frame gains of a SoundFile. Positions are pixels on the zoomed waveform: at zoom
 * factor f, pixel p shows frame p / f. The selection, the scroll offset and the playhead are set by
 * the activity; touches are handed back to it through WaveformListener.
 */
public class SoundWaveformView extends View {

  public interface WaveformListener {
    void onScrollStart(float x);

    void onScrollMove(float x);

    /**
     * The finger left the waveform (not after a fling).
     */
    void onScrollEnd();

    void onFling(float velocityX);

    /**
     * Called at the end of every draw, so the listener can keep an animation going.
     */
    void onWaveformDraw();

    /**
     * Called after onScrollEnd, once a touch on the waveform is over.
     */
    void onWaveformTouchDone();

    /**
     * Called when a touch on the waveform is cancelled by the system.
     */
    void onWaveformIdle();
  }

  // Pixels per frame at each zoom level
  private static final float[] ZOOM_FACTORS = {0.125f, 0.25f, 0.5f, 1f, 2f, 4f};
  private static final int DEFAULT_ZOOM_LEVEL = 3;

  private final Paint selectedPaint = new Paint();
  private final Paint unselectedPaint = new Paint();
  private final Paint borderPaint = new Paint();
  private final Paint playbackPaint = new Paint();
  private final GestureDetector gestureDetector;
  private WaveformListener listener;
  private SoundFile soundFile;
  // Frame gains scaled to 0..1
  private float[] heights;
  private int zoomLevel = DEFAULT_ZOOM_LEVEL;
  private float density = 1f;
  private int selectionStart;
  private int selectionEnd;
  private int offset;
  private int playbackPos = -1;
  private int kind;
  private boolean flung;

  public SoundWaveformView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setFocusable(false);
    selectedPaint.setColor(0xFFFFFFFF);
    unselectedPaint.setColor(0x80FFFFFF);
    borderPaint.setColor(0xFFFF5252);
    playbackPaint.setColor(0xFFFFEB3B);
    gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
      @Override
      public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        flung = true;
        if (listener != null) {
          listener.onFling(velocityX);
        }
        return true;
      }
    });
  }

  public void setListener(WaveformListener listener) {
    this.listener = listener;
  }

  public boolean isInitialized() {
    return soundFile != null;
  }

  public boolean isReady() {
    return heights != null;
  }

  public void setSoundFile(SoundFile soundFile) {
    this.soundFile = soundFile;
    int numFrames = soundFile.getNumFrames();
    int[] gains = soundFile.getFrameGains();
    int maxGain = 1;
    for (int i = 0; i < numFrames; i++) {
      maxGain = Math.max(maxGain, gains[i]);
    }
    float[] scaled = new float[numFrames];
    for (int i = 0; i < numFrames; i++) {
      scaled[i] = (float) gains[i] / maxGain;
    }
    heights = scaled;
    zoomLevel = DEFAULT_ZOOM_LEVEL;
  }

  public void setDensity(float density) {
    this.density = density;
    borderPaint.setStrokeWidth(1.5f * density);
    playbackPaint.setStrokeWidth(1.5f * density);
  }

  /**
   * The width of the whole waveform in pixels at the current zoom, rounded up so the last pixel
   * reaches the last frame.
   */
  public int getMaxPos() {
    return heights == null ? 0 : (int) Math.ceil(heights.length * ZOOM_FACTORS[zoomLevel]);
  }

  public boolean canZoomIn() {
    return zoomLevel < ZOOM_FACTORS.length - 1;
  }

  public boolean canZoomOut() {
    return zoomLevel > 0;
  }

  public void zoomIn() {
    if (canZoomIn()) {
      setZoomLevel(zoomLevel + 1);
    }
  }

  public void zoomOut() {
    if (canZoomOut()) {
      setZoomLevel(zoomLevel - 1);
    }
  }

  /**
   * Rescales the selection, the playhead and the offset so the same audio stays under the view
   * centre.
   */
  private void setZoomLevel(int level) {
    float ratio = ZOOM_FACTORS[level] / ZOOM_FACTORS[zoomLevel];
    int center = offset + getMeasuredWidth() / 2;
    zoomLevel = level;
    selectionStart = (int) (selectionStart * ratio);
    selectionEnd = (int) (selectionEnd * ratio);
    if (playbackPos >= 0) {
      playbackPos = (int) (playbackPos * ratio);
    }
    offset = Math.max(0, (int) (center * ratio) - getMeasuredWidth() / 2);
    invalidate();
  }

  public int getStart() {
    return selectionStart;
  }

  public int getEnd() {
    return selectionEnd;
  }

  public int getOffset() {
    return offset;
  }

  public void setSelection(int start, int end, int offset) {
    selectionStart = start;
    selectionEnd = end;
    this.offset = offset;
  }

  /**
   * -1 hides the playhead.
   */
  public void setPlayback(int pos) {
    playbackPos = pos;
  }

  public int getPlaybackPos() {
    return playbackPos;
  }

  /**
   * 0 highlights the selection (it is kept), 1 highlights what lies outside it (the selection is
   * removed), any other value highlights everything.
   */
  public void setKind(int kind) {
    this.kind = kind;
    invalidate();
  }

  private double framesPerSecond() {
    return (double) soundFile.getSampleRate() / soundFile.getSamplesPerFrame();
  }

  public int millisToPixels(int ms) {
    return (int) (ms / 1000.0 * framesPerSecond() * ZOOM_FACTORS[zoomLevel] + 0.5);
  }

  public int pixelsToMillis(int pixels) {
    return (int) (pixels * 1000.0 / (framesPerSecond() * ZOOM_FACTORS[zoomLevel]) + 0.5);
  }

  public double pixelsToSeconds(int pixels) {
    return pixels / (framesPerSecond() * ZOOM_FACTORS[zoomLevel]);
  }

  public int secondsToPixels(double seconds) {
    return (int) (seconds * framesPerSecond() * ZOOM_FACTORS[zoomLevel] + 0.5);
  }

  /**
   * Returns the SoundFile frame index at the given time, rounded; it does not depend on the zoom.
   * The save code passes these values to SoundFile as frames.
   */
  public int secondsToFrames(double seconds) {
    return (int) (seconds * framesPerSecond() + 0.5);
  }

  private boolean isHighlighted(int pixel) {
    if (kind == 0) {
      return pixel >= selectionStart && pixel < selectionEnd;
    }
    if (kind == 1) {
      return pixel < selectionStart || pixel >= selectionEnd;
    }
    return true;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (heights != null) {
      int width = getMeasuredWidth();
      int height = getMeasuredHeight();
      float center = height / 2f;
      float factor = ZOOM_FACTORS[zoomLevel];
      int maxPos = getMaxPos();
      for (int x = 0; x < width && offset + x < maxPos; x++) {
        int pixel = offset + x;
        if (pixel < 0) {
          continue;
        }
        // A pixel covers one or more frames when zoomed out; it shows the loudest of them
        int firstFrame = (int) (pixel / factor);
        int lastFrame = Math.min(heights.length, Math.max(firstFrame + 1, (int) ((pixel + 1) / factor)));
        float level = 0;
        for (int frame = firstFrame; frame < lastFrame; frame++) {
          level = Math.max(level, heights[frame]);
        }
        float half = Math.max(0.5f, level * (center - 2 * density));
        canvas.drawLine(x, center - half, x, center + half, isHighlighted(pixel) ? selectedPaint : unselectedPaint);
      }
      float startX = selectionStart - offset;
      float endX = selectionEnd - offset;
      canvas.drawLine(startX, 0, startX, height, borderPaint);
      canvas.drawLine(endX, 0, endX, height, borderPaint);
      if (playbackPos >= 0) {
        float playX = playbackPos - offset;
        canvas.drawLine(playX, 0, playX, height, playbackPaint);
      }
    }
    if (listener != null) {
      listener.onWaveformDraw();
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (listener == null) {
      return super.onTouchEvent(event);
    }
    if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
      flung = false;
    }
    gestureDetector.onTouchEvent(event);
    if (flung) {
      return true;
    }
    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        listener.onScrollStart(event.getX());
        break;
      case MotionEvent.ACTION_MOVE:
        listener.onScrollMove(event.getX());
        break;
      case MotionEvent.ACTION_UP:
        listener.onScrollEnd();
        listener.onWaveformTouchDone();
        break;
      case MotionEvent.ACTION_CANCEL:
        listener.onWaveformIdle();
        break;
    }
    return true;
  }
}
