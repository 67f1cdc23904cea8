/*
 * Two album callbacks: onItemClick takes the album, onMoreClick also a view and position.
 */
package com.bellarel.bestplayermusic.player.album;

import android.view.View;

import com.bellarel.bestplayermusic.object.playeritem.Album;

public interface AlbumClickListener {
    void onItemClick(Album album);

    void onMoreClick(View view, Album album, int position);
}
