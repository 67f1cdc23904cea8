/*
 * Builds the most-played song list. It reads up to 99 song ids in play-count order, queries the
 * media store for those ids with an IN clause, and wraps the result in an OrderedCursor to restore
 * that order. Ids the media store no longer has are removed from the play count store.
 */
package com.bellarel.bestplayermusic.service.cursor;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.bellarel.bestplayermusic.object.playeritem.Song;
import com.bellarel.bestplayermusic.service.queue.PlayCountStore;

import java.util.ArrayList;

public class TopPlayedSongs {
    public static ArrayList<Song> getTopPlayedSongs(Context context) {
        return MediaStoreHelper.toSongList(loadTopPlayedCursor(context));
    }

    /**
     * May return null when no song has a play count or the query fails. As a side effect, play
     * counts of songs missing from the media store are removed.
     */
    public static Cursor loadTopPlayedCursor(Context context) {
        OrderedCursor songsCursor = queryTopPlayedCursor(context);
        if (songsCursor != null) {
            // Remove play counts whose songs are no longer in the media store
            final ArrayList<Long> extraids = songsCursor.getExtraIds();
            if (extraids != null && extraids.size() > 0) {
                for (long extraid : extraids) {
                    PlayCountStore.getInstance(context).remove(extraid);
                }
            }
        }
        return songsCursor;
    }

    private static OrderedCursor queryTopPlayedCursor(Context context) {
        // Caps the query at 99 songs.
        Cursor queueCursor = PlayCountStore.getInstance(context).getMostPlayed(99);
        try {
            final int idIndex = queueCursor.getColumnIndex("song_id");
            return buildOrderedCursor(context, queueCursor, idIndex);
        } finally {
            // The queue cursor can be closed here because its ids were already copied into the
            // order array and the selection string.
            if (queueCursor != null) queueCursor.close();
        }
    }

    private static OrderedCursor buildOrderedCursor(Context context, Cursor queueCursor, int idIndex) {
        if (queueCursor != null && queueCursor.moveToFirst()) {
            StringBuilder selection = new StringBuilder();
            selection.append(MediaStore.Audio.Media._ID);
            selection.append(" IN (");
            // order is indexed by queue position. The first id is appended before the loop so that
            // commas appear only between ids. For example, ids 12, 5 and 40 give "_ID IN
            // (12,5,40)" and order {12,5,40}.
            long[] order = new long[queueCursor.getCount()];
            long id = queueCursor.getLong(idIndex);
            selection.append(id);
            order[queueCursor.getPosition()] = id;
            while (queueCursor.moveToNext()) {
                selection.append(",");
                id = queueCursor.getLong(idIndex);
                order[queueCursor.getPosition()] = id;
                selection.append(String.valueOf(id));
            }
            selection.append(")");
            // The ids are inlined, so no selection values are needed. The sort order from the
            // settings is overridden by OrderedCursor's ordering.
            Cursor songCursor = MediaStoreHelper.queryWithSelection(context, selection.toString(), null);
            if (songCursor != null) {
                return new OrderedCursor(songCursor, order, MediaStore.Audio.Media._ID);
            }
        }
        // Returns null for a null or empty queue, or when the media store query is denied.
        return null;
    }
}
