// Stand-in for com.utility.KeyboardUtils, the soft-keyboard watcher of an in-house utility library
// that no registry serves. It compares the activity's content view with the visible window frame
// on each layout pass and reports when the keyboard appears or goes away.
package com.utility;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardUtils implements ViewTreeObserver.OnGlobalLayoutListener {

    private static final int KEYBOARD_MIN_HEIGHT_DP = 200;

    public interface SoftKeyboardToggleListener {
        void onToggleSoftKeyboard(boolean isVisible);
    }

    private final View rootView;
    private final SoftKeyboardToggleListener listener;
    private final float density;
    private boolean visible = false;

    private KeyboardUtils(Activity activity, SoftKeyboardToggleListener listener) {
        this.listener = listener;
        this.rootView = activity.findViewById(android.R.id.content);
        this.density = activity.getResources().getDisplayMetrics().density;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public static void addKeyboardToggleListener(Activity activity, SoftKeyboardToggleListener listener) {
        new KeyboardUtils(activity, listener);
    }

    @Override
    public void onGlobalLayout() {
        Rect frame = new Rect();
        rootView.getWindowVisibleDisplayFrame(frame);
        int hiddenPx = rootView.getRootView().getHeight() - frame.height();
        boolean nowVisible = hiddenPx / density > KEYBOARD_MIN_HEIGHT_DP;
        if (nowVisible != visible) {
            visible = nowVisible;
            listener.onToggleSoftKeyboard(nowVisible);
        }
    }
}
