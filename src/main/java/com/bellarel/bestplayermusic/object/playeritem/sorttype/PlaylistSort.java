/*
 * Lists three playlist sort orders, by name or by date, each exposing its string key through
 * getValue.
 */
package com.bellarel.bestplayermusic.object.playeritem.sorttype;

public enum PlaylistSort {
    NAME("Name"),
    DATE_ADDED("DateAdded"),
    DATE_MODIFIED("DateModified"),
    ;
    protected String value;

    public String getValue() {
        return value;
    }

    PlaylistSort(String value) {
        this.value = value;
    }

}
