/*
 * Looks up the activity's toolbar, bottom banner container and root container by id and assigns
 * them to its fields, after passing target and source to the parent binding. unbind clears the
 * fields and then lets the parent release its own bindings.
 */
package com.bellarel.bestplayermusic.player.blacklist;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.internal.Utils;

import com.bellarel.bestplayermusic.R;
import com.bellarel.bestplayermusic.player.atom.ParentActivity_ViewBinding;

public class BlacklistSongActivity_ViewBinding extends ParentActivity_ViewBinding {
    private BlacklistSongActivity target;

    public BlacklistSongActivity_ViewBinding(BlacklistSongActivity target, View source) {
        super(target, source);

        this.target = target;

        // Each required lookup throws, naming the field, if the layout lacks the id or the view
        // has another type, so the layout must contain all three.
        target.toolbarExcludeSongs = Utils.findRequiredViewAsType(source, R.id.bestplayer_toolbar, "field 'toolbarExcludeSongs'", Toolbar.class);
        target.llBannerBottom = Utils.findRequiredViewAsType(source, R.id.bestplayer_ll_banner_bottom, "field 'llBannerBottom'", LinearLayout.class);
        target.container = Utils.findRequiredView(source, R.id.bestplayer_container, "field 'container'");
    }

    @Override
    public void unbind() {
        BlacklistSongActivity target = this.target;
        // Unbinding twice throws; target is nulled before the views so that this check catches any
        // repeat call.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.toolbarExcludeSongs = null;
        target.llBannerBottom = null;
        target.container = null;

        // The parent's bindings are released only after this class's own fields.
        super.unbind();
    }
}
