/*
 * Looks up the four views of one artist row inside the row's view and stores them on the holder's
 * fields, then clears those fields again in unbind. Each lookup is required, so a layout missing
 * one of the ids makes construction fail, with the quoted field text naming the missing field.
 */
package com.bellarel.bestplayermusic.player.artist;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bellarel.bestplayermusic.R;

public class ArtistAdapter$ViewHolder_ViewBinding implements Unbinder {

    private ArtistAdapter.ViewHolder target;

    public ArtistAdapter$ViewHolder_ViewBinding(ArtistAdapter.ViewHolder target, View source) {
        this.target = target;

        target.ivItemArtistArt = Utils.findRequiredViewAsType(source,
                R.id.bestplayer_iv_item_artist_art, "field 'ivItemArtistArt'", ImageView.class);
        target.tvItemArtistName = Utils.findRequiredViewAsType(source,
                R.id.bestplayer_tv_item_artist_name, "field 'tvItemArtistName'", TextView.class);
        target.tvItemArtistInfo = Utils.findRequiredViewAsType(source,
                R.id.bestplayer_tv_item_artist_info, "field 'tvItemArtistInfo'", TextView.class);
        target.ibItemArtistMore = Utils.findRequiredViewAsType(source,
                R.id.bestplayer_ib_item_artist_more, "field 'ibItemArtistMore'", ImageButton.class);
    }

    @Override
    public void unbind() {
        ArtistAdapter.ViewHolder target = this.target;
        // A second unbind call fails here, since target is nulled on the first one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the holder's references to the row's views.
        target.ivItemArtistArt = null;
        target.tvItemArtistName = null;
        target.tvItemArtistInfo = null;
        target.ibItemArtistMore = null;
    }
}
