package com.bellarel.bestplayermusic.player.atom;

/**
 * Root marker for views; it declares no methods.
 */
public interface MvpView {
}
