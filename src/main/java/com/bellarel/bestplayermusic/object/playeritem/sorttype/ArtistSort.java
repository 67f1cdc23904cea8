/*
 * Lists three artist sort orders, each carrying a fixed string key that getValue returns
 * unchanged.
 */
package com.bellarel.bestplayermusic.object.playeritem.sorttype;

public enum ArtistSort {
    NAME("Name"),
    NO_OF_ALBUMS("No_of_albums"),
    NO_OF_TRACKS("No_of_tracks"),
    ;
    protected String value;

    public String getValue() {
        return value;
    }

    ArtistSort(String value) {
        this.value = value;
    }

}
