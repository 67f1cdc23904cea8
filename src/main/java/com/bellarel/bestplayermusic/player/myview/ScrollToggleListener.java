/*
 * Hides or shows controls by adding up scroll distance only in the direction that would flip the
 * current state, then clearing the total. The threshold is checked before the current dy is added,
 * so the flip fires on the callback after the total passes 80. For example, while visible, dy 50
 * then 40 gives 90, and the next scroll event calls onHide.
 */
package com.bellarel.bestplayermusic.player.myview;

import android.support.v7.widget.RecyclerView;

/**
 * Calls onHide or onShow once the vertical scroll in one direction exceeds 80 pixels.
 */
public abstract class ScrollToggleListener extends RecyclerView.OnScrollListener {

    private int scrollOffset = 0;
    private boolean controlsVisible = true;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        if (scrollOffset > 80 && controlsVisible) {
            onHide();
            controlsVisible = false;
            scrollOffset = 0;
        } else if (scrollOffset < -80 && !controlsVisible) {
            onShow();
            controlsVisible = true;
            scrollOffset = 0;
        }
        // Scrolling the other way is ignored, not subtracted: while visible, dy 50 then -30 leaves
        // the offset at 50.
        if ((controlsVisible && dy > 0) || (!controlsVisible && dy < 0)) {
            scrollOffset += dy;
        }
    }

    public abstract void onHide();
    public abstract void onShow();
}
