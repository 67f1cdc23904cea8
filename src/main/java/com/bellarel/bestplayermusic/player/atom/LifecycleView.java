/*
 * View contract adding an onCreate hook to ActivityView for lifecycle-aware views.
 */
package com.bellarel.bestplayermusic.player.atom;

public interface LifecycleView extends ActivityView {

    void onCreate();

}
