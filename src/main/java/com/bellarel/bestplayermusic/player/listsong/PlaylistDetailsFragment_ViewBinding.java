/*
 * Binds the views of a PlaylistDetailsFragment's inflated layout into that fragment's fields and
 * routes clicks on five views to fragment methods. unbind undoes this. The constructor runs the
 * base binding first. It then looks up each view by id, stores it in the fragment field, and
 * attaches a listener that calls the matching fragment method. The clickable views are also kept
 * in this object's own fields so unbind can remove their listeners. unbind then clears the
 * fragment's fields and finally lets the base class clear its own bindings.
 */
package com.bellarel.bestplayermusic.player.listsong;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bellarel.bestplayermusic.R;
import com.bellarel.bestplayermusic.player.atom.BaseFragment_ViewBinding;

public class PlaylistDetailsFragment_ViewBinding
        extends BaseFragment_ViewBinding {
    /**
     * Non-null from construction until unbind. unbind nulls it first, so a second unbind call
     * throws instead of clearing twice.
     */
    private PlaylistDetailsFragment fragment;
    /**
     * These five fields exist only so unbind can detach listeners. Sort, back and the root
     * container have no field on the fragment at all, only a bound method.
     */
    private View moreButton;
    private View addButton;
    private View sortButton;
    private View backButton;
    private View rootContainer;

    public PlaylistDetailsFragment_ViewBinding(final PlaylistDetailsFragment fragment, View view) {
        // The base binding runs before any view here is looked up, and super.unbind runs last in
        // unbind, so the base bindings outlive this class's own.
        super(fragment, view);
        this.fragment = fragment;

        fragment.tvPlDetailTitle = Utils.findRequiredViewAsType(view, R.id.bestplayer_tv_pl_detail_title, "field 'tvPlDetailTitle'", TextView.class);
        fragment.rvPlDetail = Utils.findRequiredViewAsType(view, R.id.bestplayer_rv_pl_detail, "field 'rvPlDetail'", RecyclerView.class);
        fragment.swipeRefreshPlDetail = Utils.findRequiredViewAsType(view, R.id.bestplayer_swipe_refresh_pl_detail, "field 'swipeRefreshPlDetail'", SwipeRefreshLayout.class);
        fragment.ivPlDetailNoSong = Utils.findRequiredViewAsType(view, R.id.bestplayer_iv_no_data, "field 'ivPlDetailNoSong'", ImageView.class);

        // findRequiredView throws when the id is missing from the layout. The description string
        // names both the field and the method, so that error message points at the binding that
        // failed.
        View ivPlMore = Utils.findRequiredView(view, R.id.bestplayer_ib_pl_detail_more, "field 'ivPlMore' and method 'onShowPlaylistContextMenu'");
        // castView checks that the found view is an ImageView before storing it in the fragment.
        fragment.ivPlMore = Utils.castView(ivPlMore, R.id.bestplayer_ib_pl_detail_more, "field 'ivPlMore'", ImageView.class);
        moreButton = ivPlMore;

        // ButterKnife's debouncing listener filters out rapid repeated clicks, so a double tap
        // reaches onShowPlaylistContextMenu once.
        ivPlMore.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onShowPlaylistContextMenu();
            }
        });
        fragment.tvPlDetailNoSong = Utils.findRequiredViewAsType(view, R.id.bestplayer_tv_no_data, "field 'tvPlDetailNoSong'", TextView.class);

        View ivPlDetailAdd = Utils.findRequiredView(view, R.id.bestplayer_ib_pl_detail_add, "field 'ivPlDetailAdd' and method 'onAddSongToPlaylist'");
        fragment.ivPlDetailAdd = Utils.castView(ivPlDetailAdd, R.id.bestplayer_ib_pl_detail_add, "field 'ivPlDetailAdd'", ImageView.class);
        addButton = ivPlDetailAdd;
        ivPlDetailAdd.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onAddSongToPlaylist();
            }
        });
        fragment.llAdsContainerEmptyPlDetail = Utils.findRequiredViewAsType(view, R.id.bestplayer_ll_ads_container_empty, "field 'llAdsContainerEmptyPlDetail'", LinearLayout.class);

        // Bound only for its click, so the fragment never receives a reference to this button.
        sortButton = Utils.findRequiredView(view, R.id.bestplayer_btn_sort_list, "method 'sortListSong'");

        sortButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // This is the only handler that gets the clicked view, passed through unchanged.
                fragment.sortListSong(v);
            }
        });
        backButton = Utils.findRequiredView(view, R.id.bestplayer_ib_pl_detail_back, "method 'onBack'");

        backButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onBack();
            }
        });
        // Every click on the root container, including ones no child view handles, is routed to
        // fakeClick.
        rootContainer = Utils.findRequiredView(view, R.id.bestplayer_root_container, "method 'fakeClick'");
        rootContainer.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.fakeClick();
            }
        });
    }

    @Override
    public void unbind() {
        PlaylistDetailsFragment fragment = this.fragment;
        if (fragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.fragment = null;
            fragment.tvPlDetailTitle = null;
            fragment.rvPlDetail = null;
            fragment.swipeRefreshPlDetail = null;
            fragment.ivPlDetailNoSong = null;
            fragment.ivPlMore = null;
            fragment.tvPlDetailNoSong = null;
            fragment.ivPlDetailAdd = null;
            fragment.llAdsContainerEmptyPlDetail = null;
            // The anonymous listeners capture the fragment. Detaching them stops the views from
            // holding the fragment after unbinding.
            moreButton.setOnClickListener(null);
            moreButton = null;
            addButton.setOnClickListener(null);
            addButton = null;
            sortButton.setOnClickListener(null);
            sortButton = null;
            backButton.setOnClickListener(null);
            backButton = null;
            rootContainer.setOnClickListener(null);
            rootContainer = null;
            super.unbind();
        }
    }
}
