/*
 * Connects AlbumDetailsFragment's view fields and click handlers to views found by id, and undoes
 * both in unbind. The base binding sets up the parent class's bindings first. Each click handler
 * is wrapped in DebouncingOnClickListener, which ignores clicks that come too quickly after one
 * another. unbind clears the fields, removes the listeners, and lastly lets the base class clear
 * its own.
 */
package com.bellarel.bestplayermusic.player.album;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bellarel.bestplayermusic.R;
import com.bellarel.bestplayermusic.player.atom.BaseFragment_ViewBinding;

public class AlbumDetailsFragment_ViewBinding extends BaseFragment_ViewBinding {
  private AlbumDetailsFragment target;

  /**
   * The clickable views are kept so that unbind can remove their listeners.
   */
  private View sortListView;

  private View shuffleAllView;

  private View backView;

  private View rootContainerView;

  public AlbumDetailsFragment_ViewBinding(final AlbumDetailsFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.tvAlbumDetailTitle = Utils.findRequiredViewAsType(source, R.id.bestplayer_tv_album_detail_title, "field 'tvAlbumDetailTitle'", TextView.class);
    target.rvAlbumDetail = Utils.findRequiredViewAsType(source, R.id.bestplayer_rv_album_detail, "field 'rvAlbumDetail'", RecyclerView.class);
    target.swipeRefreshAlbumDetail = Utils.findRequiredViewAsType(source, R.id.bestplayer_swipe_refresh_album_detail, "field 'swipeRefreshAlbumDetail'", SwipeRefreshLayout.class);
    // One view is both the btnShuffleAll field and the shuffle click target. The description names
    // both, for the error thrown if the id is missing.
    view = Utils.findRequiredView(source, R.id.bestplayer_btn_shuft_list, "field 'btnShuffleAll' and method 'shuffAllSong'");
    target.btnShuffleAll = view;
    shuffleAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.shuffAllSong();
      }
    });
    // Required, so a layout without the sort button makes this lookup throw.
    view = Utils.findRequiredView(source, R.id.bestplayer_btn_sort_list, "method 'sortListSong'");
    sortListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.sortListSong(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.bestplayer_ib_album_detail_back, "method 'onBack'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onBack();
      }
    });
    // This listener exists only to make the root clickable; fakeClick does nothing.
    view = Utils.findRequiredView(source, R.id.bestplayer_root_container, "method 'fakeClick'");
    rootContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.fakeClick();
      }
    });
  }

  @Override
  public void unbind() {
    AlbumDetailsFragment target = this.target;
    // A second unbind finds the target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAlbumDetailTitle = null;
    target.rvAlbumDetail = null;
    target.swipeRefreshAlbumDetail = null;
    target.btnShuffleAll = null;

    // Removing the listeners drops the anonymous handlers, which hold a reference to the fragment.
    shuffleAllView.setOnClickListener(null);
    shuffleAllView = null;
    sortListView.setOnClickListener(null);
    sortListView = null;
    backView.setOnClickListener(null);
    backView = null;
    rootContainerView.setOnClickListener(null);
    rootContainerView = null;

    // The base class is cleared last, the reverse of the order used in the constructor.
    super.unbind();
  }
}
