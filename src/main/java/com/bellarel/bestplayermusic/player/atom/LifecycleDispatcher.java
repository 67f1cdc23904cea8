/*
 * Keeps the frame views registered by an activity, in registration order, and forwards each
 * lifecycle event to all of them by calling the matching method on each view.
 */
package com.bellarel.bestplayermusic.player.atom;

import java.util.ArrayList;
import java.util.List;

public class LifecycleDispatcher {

    private final List<BaseFrameView> children;

    public LifecycleDispatcher() {
        children = new ArrayList<BaseFrameView>();
    }

    public void addView(BaseFrameView view) {
        children.add(view);
    }

    /**
     * Views are visited in insertion order; a view added twice receives the event twice, and an
     * event with no matching branch does nothing.
     */
    public void dispatchEvent(LifecycleEvent event) {
        if (children != null) {
            for (int i=0; i<children.size(); i++) {
                if (event == LifecycleEvent.ON_CREATE) {
                    children.get(i).onCreate();
                } else if (event == LifecycleEvent.ON_START) {
                    children.get(i).onStart();
                } else if (event == LifecycleEvent.ON_RESUME) {
                    children.get(i).onResume();
                } else if (event == LifecycleEvent.ON_PAUSE) {
                    children.get(i).onPause();
                } else if (event == LifecycleEvent.ON_STOP) {
                    children.get(i).onStop();
                } else if (event == LifecycleEvent.ON_DESTROY) {
                    children.get(i).onDestroy();
                }
            }
        }
    }

}
