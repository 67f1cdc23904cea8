package com.bellarel.bestplayermusic.player.artist;

import android.view.View;

import com.bellarel.bestplayermusic.object.playeritem.Artist;

/**
 * Callbacks for tapping an artist's overflow button and for choosing an artist.
 */
public interface ArtistClickListener {
    void onMoreClick(View view, Artist artist, int position);
    void onArtistSelected(Artist artist);
}
