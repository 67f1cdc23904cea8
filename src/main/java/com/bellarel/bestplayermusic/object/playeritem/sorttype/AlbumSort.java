/*
 * Lists the ways albums can be sorted, each paired with a fixed string key that getValue returns.
 */
package com.bellarel.bestplayermusic.object.playeritem.sorttype;

public enum AlbumSort {
    NAME("Name"),
    NO_OF_TRACKS("No_of_tracks"),
    ;
    protected String value;

    public String getValue() {
        return value;
    }

    AlbumSort(String value) {
        this.value = value;
    }
}
