/*
 * Assigns the fragment's RecyclerView, empty-state image, text and ad container, and the add
 * button, from the inflated layout after the parent binding has run. The add button comes from a
 * single lookup that serves both the field and the click handler. unbind reverses this once: it
 * clears the fields, detaches the click listener and then lets the parent unbind.
 */
package com.bellarel.bestplayermusic.player.blacklist;

import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bellarel.bestplayermusic.R;
import com.bellarel.bestplayermusic.player.atom.BaseFragment_ViewBinding;

/**
 * Binds the fragment's views and sends clicks on the add button to openIncludeList.
 */
public class ExcludeFoldersFragment_ViewBinding extends BaseFragment_ViewBinding {
    private ExcludeFoldersFragment target;

    /**
     * Kept so unbind can remove the click listener after target.fab has already been nulled.
     */
    private View fabView;

    public ExcludeFoldersFragment_ViewBinding(final ExcludeFoldersFragment target, View source) {
        super(target, source);

        this.target = target;

        // Each required lookup throws if the id is missing or the view has another type, and the
        // message names the field.
        target.rvExInSongs = Utils.findRequiredViewAsType(source, R.id.bestplayer_rv_ex_in_songs, "field 'rvExInSongs'", RecyclerView.class);
        target.ivSongNoSong = Utils.findRequiredViewAsType(source, R.id.bestplayer_iv_no_data, "field 'ivSongNoSong'", ImageView.class);
        target.tvSongNoSong = Utils.findRequiredViewAsType(source, R.id.bestplayer_tv_no_data, "field 'tvSongNoSong'", TextView.class);
        target.llAdsContainerEmptySong = Utils.findRequiredViewAsType(source, R.id.bestplayer_ll_ads_container_empty, "field 'llAdsContainerEmptySong'", LinearLayout.class);

        View view;
        // The error message names both the field and the method, since a missing view would break
        // both of them.
        view = Utils.findRequiredView(source, R.id.bestplayer_fab_add_exclude_folder, "field 'fab' and method 'openIncludeList'");
        target.fab = Utils.castView(view, R.id.bestplayer_fab_add_exclude_folder, "field 'fab'", FloatingActionButton.class);
        fabView = view;
        // DebouncingOnClickListener ignores a click that follows right after another, so a quick
        // double tap calls openIncludeList once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.openIncludeList(p0);
            }
        });
    }

    @Override
    public void unbind() {
        ExcludeFoldersFragment target = this.target;
        // Unbinding twice throws; target is nulled first so the check catches any repeat call.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.rvExInSongs = null;
        target.ivSongNoSong = null;
        target.tvSongNoSong = null;
        target.llAdsContainerEmptySong = null;
        target.fab = null;

        // Removing the listener drops the reference to the fragment that the anonymous listener
        // holds through target.
        fabView.setOnClickListener(null);
        fabView = null;

        super.unbind();
    }
}
