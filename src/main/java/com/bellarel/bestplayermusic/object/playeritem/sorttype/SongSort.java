/*
 * Lists six song sort options, HIDE_DURATION among them, each holding a string key that getValue
 * returns unchanged.
 */
package com.bellarel.bestplayermusic.object.playeritem.sorttype;

public enum SongSort {
    NAME("Name"),
    ALBUM("Album"),
    ARTIST("Artist"),
    DURATION("Duration"),
    DATE_MODIFIED("DateModified"),
    HIDE_DURATION("HideByDuration"),
    ;
    protected String value;

    public String getValue() {
        return value;
    }

    SongSort(String value) {
        this.value = value;
    }
}
