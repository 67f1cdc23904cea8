package com.bellarel.bestplayermusic.service.listener;

/**
 * Callbacks of the music service, fanned out by MusicServiceActivity from the service's
 * connection and its state broadcasts. Every callback is optional.
 */
public interface PlaybackListener {

    default void onServiceConnected() {}

    default void onServiceDisconnected() {}

    default void onMetaChanged() {}

    default void onQueueChanged() {}

    default void onPlayStateChanged() {}

    default void onMediaStoreChanged() {}

    default void onRepeatModeChanged() {}

    default void onShuffleModeChanged() {}
}
