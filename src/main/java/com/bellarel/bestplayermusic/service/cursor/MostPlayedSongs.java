/*
 * Returns the most played songs by passing the call straight to TopPlayedSongs, which caps them at
 * 99.
 */
package com.bellarel.bestplayermusic.service.cursor;

import android.content.Context;

import com.bellarel.bestplayermusic.object.playeritem.Song;

import java.util.List;

public class MostPlayedSongs {
    public static List<Song> getMostPlayedSongs(Context context) {
        return TopPlayedSongs.getTopPlayedSongs(context);
    }
}
