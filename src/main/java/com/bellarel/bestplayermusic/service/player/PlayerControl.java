/*
 * Defines the control surface of a player engine: setting the current and next sources, querying
 * state, volume and position, releasing it, and a listener for playback start and stop.
 */
package com.bellarel.bestplayermusic.service.player;

public interface PlayerControl {
    interface PlayerListener
    {
        void onPlaybackStarted();

        void onPlaybackStopped();
    }

    int getSongIndex(int offset);

    void setListener(PlayerListener listener);

    boolean isPrepared();

    boolean setVolume(float volume);

    boolean setDataSource(String path);

    void setNextDataSource(String path);

    boolean isPlaying();

    void release();

    boolean isPaused();

    boolean isStopped();

    int getCurrentPosition();

    int getDuration();

    int getAudioSessionId();

    void pause();
}
