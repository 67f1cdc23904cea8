/*
 * Contract the attached presenter uses to deliver artist lists; row clicks come through
 * ArtistClickListener.
 */
package com.bellarel.bestplayermusic.player.artist;

import com.bellarel.bestplayermusic.object.playeritem.Artist;
import com.bellarel.bestplayermusic.player.atom.ActivityView;

import java.util.List;

public interface ArtistListView extends ArtistClickListener, ActivityView {
    void showArtists(List<Artist> artists);
}
