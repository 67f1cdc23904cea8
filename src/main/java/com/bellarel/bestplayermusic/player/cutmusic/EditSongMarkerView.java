/*
 * Forwards each touch, each focus gain and each arrow or enter key on a marker to a
 * MarkerListener, which does the moving; the view itself stores no position. Until setListener is
 * given a non-null listener, touches and keys fall through to ImageView and focus gains are not
 * reported.
 */
package com.bellarel.bestplayermusic.player.cutmusic;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * A start or end marker over the waveform. Drags, arrow keys, focus and enter are handed to the
 * listener, which moves the marker.
 */
public class EditSongMarkerView extends ImageView {

  public interface MarkerListener {
    /**
     * x is the raw screen x of the touch.
     */
    void onMarkerDragStart(EditSongMarkerView marker, float x);

    void onMarkerDragMove(EditSongMarkerView marker, float x);

    void onMarkerDragEnd(EditSongMarkerView marker);

    /**
     * step is in waveform pixels.
     */
    void onMarkerStepLeft(EditSongMarkerView marker, int step);

    void onMarkerStepRight(EditSongMarkerView marker, int step);

    void onMarkerFocus(EditSongMarkerView marker);

    void onMarkerEnter(EditSongMarkerView marker);
  }

  private MarkerListener listener;

  public EditSongMarkerView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Focusable so the marker can hold focus and receive the arrow and enter keys handled in
    // onKeyDown.
    setFocusable(true);
  }

  public void setListener(MarkerListener listener) {
    this.listener = listener;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (listener == null) {
      return super.onTouchEvent(event);
    }
    // getActionMasked drops the pointer index bits, so these cases still match when more than one
    // finger is down.
    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        requestFocus();
        // Raw screen x stays steady while the listener moves the marker under the finger; an x
        // relative to this view would shift with every move.
        listener.onMarkerDragStart(this, event.getRawX());
        break;
      case MotionEvent.ACTION_MOVE:
        listener.onMarkerDragMove(this, event.getRawX());
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        listener.onMarkerDragEnd(this);
        break;
    }
    // True for every action, so the marker keeps receiving the rest of the gesture even for
    // actions not handled above.
    return true;
  }

  @Override
  protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
    // Only a gain of focus is reported; losing focus calls nothing.
    if (gainFocus && listener != null) {
      listener.onMarkerFocus(this);
    }
    super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
  }

  /**
   * Each arrow key press moves the marker by one pixel.
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (listener != null) {
      switch (keyCode) {
        case KeyEvent.KEYCODE_DPAD_LEFT:
          listener.onMarkerStepLeft(this, 1);
          return true;
        case KeyEvent.KEYCODE_DPAD_RIGHT:
          listener.onMarkerStepRight(this, 1);
          return true;
        case KeyEvent.KEYCODE_DPAD_CENTER:
        case KeyEvent.KEYCODE_ENTER:
          listener.onMarkerEnter(this);
          return true;
      }
    }
    // Other keys, and every key while there is no listener, go to ImageView.
    return super.onKeyDown(keyCode, event);
  }
}
