/*
 * Queries media store songs added after a minimum date taken from the settings, newest first, and
 * can convert them to a Song list.
 */
package com.bellarel.bestplayermusic.service.cursor;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.bellarel.bestplayermusic.common.util.AppSettings;
import com.bellarel.bestplayermusic.object.playeritem.Song;

import java.util.ArrayList;

public class SongQuery
{
    public static ArrayList<Song> getRecentlyAddedSongs(Context context)
    {
        // toSongList closes the cursor after converting it.
        return MediaStoreHelper.toSongList(buildSongCursor(context));
    }

    public static Cursor buildSongCursor(Context context)
    {
        final String selection = MediaStore.Audio.AudioColumns.DATE_ADDED + ">?";
        // The minimum date is passed as a bound argument for the "?" in the selection.
        final String[] selectionValues = {
                String.valueOf(AppSettings.getInstance(context).getMinDateAdded())
        };
        final String sortOrder = MediaStore.Audio.Media.DATE_ADDED + " DESC";
        return MediaStoreHelper.queryWithSortOrder(context, selection, selectionValues, sortOrder);
    }
}
