/*
 * Returns the recently added songs by passing the call straight through to
 * SongQuery.getRecentlyAddedSongs.
 */
package com.bellarel.bestplayermusic.service.cursor;

import android.content.Context;

import com.bellarel.bestplayermusic.object.playeritem.Song;

import java.util.List;

public class RecentlyAddedSongs {
    public static List<Song> getRecentlyAddedSongs(Context context) {
        return SongQuery.getRecentlyAddedSongs(context);
    }
}
