/*
 * Activity lifecycle stages that LifecycleDispatcher forwards to registered frame views.
 */
package com.bellarel.bestplayermusic.player.atom;

public enum LifecycleEvent {

    ON_CREATE,
    ON_START,
    ON_RESUME,
    ON_PAUSE,
    ON_STOP,
    ON_DESTROY
}
