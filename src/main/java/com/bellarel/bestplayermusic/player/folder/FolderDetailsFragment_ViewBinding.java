/*
 * Wires the folder details layout to FolderDetailsFragment. It looks up the title, list, shuffle
 * button and swipe-refresh views and stores them in the fragment's fields. It attaches debounced
 * click listeners that call shuffAllSong, sortListSong, onBack and fakeClick. unbind undoes this
 * in order: it clears the fragment fields, removes each listener, and then lets the base class
 * unbind. An instance can be unbound once.
 */
package com.bellarel.bestplayermusic.player.folder;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bellarel.bestplayermusic.R;
import com.bellarel.bestplayermusic.player.atom.BaseFragment_ViewBinding;

public class FolderDetailsFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Non-null until unbind, where its null value also marks the bindings as cleared.
   */
  private FolderDetailsFragment target;

  /**
   * These four view references are kept only so unbind can remove their click listeners. The
   * fragment itself holds just the shuffle button.
   */
  private View shuffleAllView;

  private View sortListView;

  private View backView;

  private View rootContainerView;

  public FolderDetailsFragment_ViewBinding(final FolderDetailsFragment target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or has another type, so
    // the layout must contain every id listed here.
    target.tvFolderDetailTitle = Utils.findRequiredViewAsType(source, R.id.bestplayer_tv_folder_detail_title, "field 'tvFolderDetailTitle'", TextView.class);
    target.rvFolderDetail = Utils.findRequiredViewAsType(source, R.id.bestplayer_rv_folder_detail, "field 'rvFolderDetail'", RecyclerView.class);
    View view;
    // One lookup fills both the btnShuffleAll field and the click handler.
    view = Utils.findRequiredView(source, R.id.bestplayer_btn_shuft_list, "field 'btnShuffleAll' and method 'shuffAllSong'");
    target.btnShuffleAll = view;
    shuffleAllView = view;
    // The debouncing listener lets rapid repeated taps reach the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.shuffAllSong();
      }
    });
    target.swipeRefreshFolderDetail = Utils.findRequiredViewAsType(source, R.id.bestplayer_swipe_refresh_folder_detail, "field 'swipeRefreshFolderDetail'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.bestplayer_btn_sort_list, "method 'sortListSong'");
    sortListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Of the four handlers, only sortListSong receives the clicked view, the sort button.
        target.sortListSong(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bestplayer_ib_folder_detail_back, "method 'onBack'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBack();
      }
    });
    // Clicks on the root container go to fakeClick.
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
    FolderDetailsFragment target = this.target;
    // A second unbind call throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvFolderDetailTitle = null;
    target.rvFolderDetail = null;
    target.btnShuffleAll = null;
    target.swipeRefreshFolderDetail = null;

    // Removing the listeners stops the views from holding the fragment through the anonymous
    // listener objects.
    shuffleAllView.setOnClickListener(null);
    shuffleAllView = null;
    sortListView.setOnClickListener(null);
    sortListView = null;
    backView.setOnClickListener(null);
    backView = null;
    rootContainerView.setOnClickListener(null);
    rootContainerView = null;

    // The base unbind runs last, after this class has cleared its own bindings.
    super.unbind();
  }
}
