/*
 * Lists the states a player can be in.
 */
package com.bellarel.bestplayermusic.service.player;

public enum PlayerState {
    IDLE,
    RELEASE,
    ERROR,
    INITIALIZED,
    PREPARING,
    PREPARED,
    STARTED,
    PAUSED,
    STOPPED,
    COMPLETED
}
