package com.bellarel.bestplayermusic.events;

import com.bellarel.bestplayermusic.service.player.PlayerState;

/**
 * Posted by the player on every state change.
 */
public class MusicEvent {
    private PlayerState state;

    public MusicEvent(PlayerState state) {
        this.state = state;
    }

    public PlayerState getState() {
        return state;
    }
}
