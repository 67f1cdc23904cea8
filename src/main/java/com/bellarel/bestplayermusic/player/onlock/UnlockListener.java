/*
 * Callback a lock-screen view fires when the user taps to open the app.
 */
package com.bellarel.bestplayermusic.player.onlock;

public interface UnlockListener {
    void onUnlock();
}
