/*
 * Connects ArtistDetailsFragment to its layout: the constructor looks up the list, refresh layout,
 * title and shuffle button into the fragment's fields, and wires four clicks to its shuffle, sort,
 * back and root handlers. Each click view is kept here so unbind can remove its listener before
 * handing over to the base binding.
 */
package com.bellarel.bestplayermusic.player.artist;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bellarel.bestplayermusic.R;
import com.bellarel.bestplayermusic.player.atom.BaseFragment_ViewBinding;

public class ArtistDetailsFragment_ViewBinding extends BaseFragment_ViewBinding {

    private ArtistDetailsFragment target;

    private View sortListView;
    private View shuffleAllView;
    private View backView;
    private View rootContainerView;

    public ArtistDetailsFragment_ViewBinding(final ArtistDetailsFragment target, View source) {
        // The base binding's lookups run before any of this class's.
        super(target, source);

        this.target = target;

        View view;
        target.rvArtistDetail = Utils.findRequiredViewAsType(source,
                R.id.bestplayer_rv_artist_detail, "field 'rvArtistDetail'", RecyclerView.class);
        target.swipeRefreshArtistDetail = Utils.findRequiredViewAsType(source,
                R.id.bestplayer_swipe_refresh_artist_detail, "field 'swipeRefreshArtistDetail'",
                SwipeRefreshLayout.class);
        target.tvArtistDetailTitle = Utils.findRequiredViewAsType(source,
                R.id.bestplayer_tv_artist_detail_title, "field 'tvArtistDetailTitle'",
                TextView.class);
        // The shuffle button is both a field and a click source, so one lookup serves both uses.
        view = Utils.findRequiredView(source, R.id.bestplayer_btn_shuft_list,
                "field 'btnShuffleAll' and method 'shuffAllSong'");
        target.btnShuffleAll = view;
        shuffleAllView = view;
        // A debouncing listener ignores further taps until the current one has been handled, so a
        // quick double tap starts only one call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.shuffAllSong();
            }
        });
        view = Utils.findRequiredView(source, R.id.bestplayer_btn_sort_list,
                "method 'sortListSong'");
        sortListView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The tapped view is passed on so the sort menu can be shown against it.
                target.sortListSong(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.bestplayer_ib_artist_detail_back,
                "method 'onBack'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBack();
            }
        });
        // The root container is bound only for its click and has no field on the fragment.
        view = Utils.findRequiredView(source, R.id.bestplayer_root_container, "method 'fakeClick'");
        rootContainerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.fakeClick();
            }
        });
    }

    @Override
    public void unbind() {
        ArtistDetailsFragment target = this.target;
        // A second unbind fails here because target is nulled by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvArtistDetail = null;
        target.swipeRefreshArtistDetail = null;
        target.tvArtistDetailTitle = null;
        target.btnShuffleAll = null;

        // Each listener is removed before its reference is dropped, so the views no longer call
        // back into this fragment.
        shuffleAllView.setOnClickListener(null);
        shuffleAllView = null;
        sortListView.setOnClickListener(null);
        sortListView = null;
        backView.setOnClickListener(null);
        backView = null;
        rootContainerView.setOnClickListener(null);
        rootContainerView = null;

        // The base binding is released last, after this class has cleared its own state.
        super.unbind();
    }
}
