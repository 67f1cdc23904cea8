package com.bellarel.bestplayermusic.object.playeritem;

import android.graphics.Bitmap;

/**
 * The new artwork of an album; a null artwork removes it.
 */
public class ArtworkInfo {
    public long albumId;
    public Bitmap artwork;

    public ArtworkInfo(long albumId, Bitmap artwork) {
        this.albumId = albumId;
        this.artwork = artwork;
    }
}
