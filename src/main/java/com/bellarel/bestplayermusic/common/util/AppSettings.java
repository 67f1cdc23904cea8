package com.bellarel.bestplayermusic.common.util;

import android.content.Context;
import android.provider.MediaStore;

import com.bellarel.bestplayermusic.object.playeritem.sorttype.SongSort;

/**
 * The settings the media store queries need, read through the stored preferences of
 * object.data.SortPreferences.AppSettings.
 */
public class AppSettings {

    /** How far back "recently added" reaches. */
    private static final long RECENTLY_ADDED_SECONDS = 30L * 24 * 60 * 60;

    private static AppSettings instance;
    private final Context context;

    private AppSettings(Context context) {
        this.context = context.getApplicationContext();
    }

    public static AppSettings getInstance(Context context) {
        if (instance == null) {
            instance = new AppSettings(context);
        }
        return instance;
    }

    /** The earliest DATE_ADDED (epoch seconds) of a recently added song. */
    public long getMinDateAdded() {
        return System.currentTimeMillis() / 1000 - RECENTLY_ADDED_SECONDS;
    }

    /** ORDER BY clause for the saved song sort. */
    public String getSongSortOrder() {
        SongSort sort = com.bellarel.bestplayermusic.object.data.SortPreferences.AppSettings.getSongSort(context);
        String column;
        switch (sort) {
            case ALBUM:
                column = MediaStore.Audio.AudioColumns.ALBUM;
                break;
            case ARTIST:
                column = MediaStore.Audio.AudioColumns.ARTIST;
                break;
            case DURATION:
                column = MediaStore.Audio.AudioColumns.DURATION;
                break;
            case DATE_MODIFIED:
                column = MediaStore.Audio.AudioColumns.DATE_MODIFIED;
                break;
            default:
                column = MediaStore.Audio.AudioColumns.TITLE;
                break;
        }
        boolean ascending = com.bellarel.bestplayermusic.object.data.SortPreferences.AppSettings.isSongSortAscending(context);
        return column + (ascending ? " ASC" : " DESC");
    }
}
