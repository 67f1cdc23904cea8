package com.bellarel.bestplayermusic.service.callback;

/**
 * The same service listener under the name the player controls import.
 */
public interface PlaybackListener extends com.bellarel.bestplayermusic.service.listener.PlaybackListener {
}
