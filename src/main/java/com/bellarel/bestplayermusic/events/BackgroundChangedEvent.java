package com.bellarel.bestplayermusic.events;

/**
 * The player background changed; data is the value stored by
 * AppSettings.setDefaultBackgroundPlayingPlayer.
 */
public class BackgroundChangedEvent {
    private EventType type;
    private int data;

    public BackgroundChangedEvent(EventType type, int data) {
        this.type = type;
        this.data = data;
    }

    public int getData() {
        return data;
    }
}
