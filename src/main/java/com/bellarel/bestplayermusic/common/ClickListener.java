package com.bellarel.bestplayermusic.common;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * A click listener that ignores a second tap arriving before the first one was handled.
 */
public abstract class ClickListener extends DebouncingOnClickListener {

    @Override
    public final void doClick(View v) {
        onViewClick(v);
    }

    public abstract void onViewClick(View v);
}
