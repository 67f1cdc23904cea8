/*
 * Frame layout base that, when built with a ParentActivity context, registers itself with that
 * activity so it receives lifecycle callbacks, and then runs onCreate from its constructor. When
 * it gets destroy, it closes any progress or message dialog the activity still shows.
 */
package com.bellarel.bestplayermusic.player.atom;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class BaseFrameView extends FrameLayout implements LifecycleView {

    private ParentActivity activity;

    public BaseFrameView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        if (context instanceof ParentActivity) {
            activity = (ParentActivity)context;
            activity.addLifecycleView(this);
        }
        // Runs even for other contexts; such views are never registered and receive no later
        // lifecycle events.
        onCreate();
    }

    public ParentActivity getBaseActivity() {
        return activity;
    }

    public void onStart() {}

    public void onResume() {}

    public void onPause() {}

    public void onStop() {}

    public void onDestroy() {
        if (activity != null) {
            activity.dismissMessageDialog();
        }
        if (activity != null) {
            activity.dismissProgress();
        }
    }

}
