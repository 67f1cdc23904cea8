package com.bellarel.bestplayermusic.object.playeritem;

/**
 * The background of one app widget. Stored with Gson by WidgetBlurStore, so the field names are
 * a stored format.
 */
public class WidgetBlur {
    public int id;
    public float opacity;
    public boolean isRound;

    public WidgetBlur(int id, float opacity, boolean isRound) {
        this.id = id;
        this.opacity = opacity;
        this.isRound = isRound;
    }
}
