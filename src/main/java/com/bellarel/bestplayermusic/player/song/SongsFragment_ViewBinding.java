/*
 * Wires SongsFragment's view fields and handlers to its inflated layout. The constructor finds
 * each required view by id and assigns it to the fragment. It attaches click listeners that call
 * onSearch, sortListSong, shuffAllSong and onClearBoxSearch, plus a text watcher that forwards
 * edits to onTextChanged. Each view that got a listener is kept, so unbind can remove exactly
 * those listeners and null the fragment's fields. A second unbind throws.
 */
package com.bellarel.bestplayermusic.player.song;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.bellarel.bestplayermusic.R;
import com.bellarel.bestplayermusic.player.atom.BaseFragment_ViewBinding;

public class SongsFragment_ViewBinding extends BaseFragment_ViewBinding {
  private SongsFragment target;

  /**
   * These views are kept only so unbind can detach the listeners set on them; the fragment's own
   * fields are nulled separately.
   */
  private View songSearchView;

  private View searchTitleView;

  private View searchTrackView;

  /**
   * The same watcher instance is needed later, because removeTextChangedListener matches by
   * instance.
   */
  private TextWatcher searchTrackTextWatcher;

  private View sortListView;

  private View shuffleListView;

  private View clearSearchView;

  public SongsFragment_ViewBinding(final SongsFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.rvSongs = Utils.findRequiredViewAsType(source, R.id.bestplayer_rv_songs, "field 'rvSongs'", RecyclerView.class);
    target.swipeRefreshSongs = Utils.findRequiredViewAsType(source, R.id.bestplayer_swipe_refresh_songs, "field 'swipeRefreshSongs'", SwipeRefreshLayout.class);
    target.ivSongNoSong = Utils.findRequiredViewAsType(source, R.id.bestplayer_iv_no_data, "field 'ivSongNoSong'", ImageView.class);
    target.tvSongNoSong = Utils.findRequiredViewAsType(source, R.id.bestplayer_tv_no_data, "field 'tvSongNoSong'", TextView.class);
    target.llAdsContainerEmptySong = Utils.findRequiredViewAsType(source, R.id.bestplayer_ll_ads_container_empty, "field 'llAdsContainerEmptySong'", LinearLayout.class);
    // findRequiredView throws an IllegalStateException quoting this description if the id is
    // absent; castView then checks the view's type.
    view = Utils.findRequiredView(source, R.id.bestplayer_ib_song_search, "field 'ibSongSearch' and method 'onSearch'");
    target.ibSongSearch = Utils.castView(view, R.id.bestplayer_ib_song_search, "field 'ibSongSearch'", ImageView.class);
    songSearchView = view;
    // ButterKnife's debouncing listener ignores further clicks on any bound view until a runnable
    // it posts to the view has run, so a quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearch();
      }
    });
    view = Utils.findRequiredView(source, R.id.bestplayer_txt_search_title, "field 'txtSearchTitle' and method 'onSearch'");
    target.txtSearchTitle = Utils.castView(view, R.id.bestplayer_txt_search_title, "field 'txtSearchTitle'", TextView.class);
    searchTitleView = view;
    // The title text and the search icon both toggle the search box through onSearch.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSearch();
      }
    });
    view = Utils.findRequiredView(source, R.id.bestplayer_actv_song_search_track, "field 'actvSongSearchTrack' and method 'onTextChanged'");
    target.actvSongSearchTrack = Utils.castView(view, R.id.bestplayer_actv_song_search_track, "field 'actvSongSearchTrack'", AutoCompleteTextView.class);
    searchTrackView = view;
    searchTrackTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onTextChanged(p0, p1, p2, p3);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(searchTrackTextWatcher);
    target.rlSongSearch = Utils.findRequiredViewAsType(source, R.id.bestplayer_rl_song_search, "field 'rlSongSearch'", RelativeLayout.class);
    target.boxSearch = Utils.findRequiredView(source, R.id.bestplayer_box_search, "field 'boxSearch'");
    view = Utils.findRequiredView(source, R.id.bestplayer_btn_sort_list, "field 'btnSortList' and method 'sortListSong'");
    target.btnSortList = view;
    sortListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sortListSong();
      }
    });
    view = Utils.findRequiredView(source, R.id.bestplayer_btn_shuft_list, "field 'btnShuffleList' and method 'shuffAllSong'");
    target.btnShuffleList = view;
    shuffleListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shuffAllSong();
      }
    });
    // The clear button has no fragment field, only a click handler.
    view = Utils.findRequiredView(source, R.id.bestplayer_btn_clear_search_text, "method 'onClearBoxSearch'");
    clearSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearBoxSearch();
      }
    });
  }

  @Override
  public void unbind() {
    SongsFragment target = this.target;
    // target doubles as the bound flag, so a null value means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvSongs = null;
    target.swipeRefreshSongs = null;
    target.ivSongNoSong = null;
    target.tvSongNoSong = null;
    target.llAdsContainerEmptySong = null;
    target.ibSongSearch = null;
    target.txtSearchTitle = null;
    target.actvSongSearchTrack = null;
    target.rlSongSearch = null;
    target.boxSearch = null;
    target.btnSortList = null;
    target.btnShuffleList = null;

    // Removing the listeners drops the views' references back to the fragment.
    songSearchView.setOnClickListener(null);
    songSearchView = null;
    searchTitleView.setOnClickListener(null);
    searchTitleView = null;
    ((TextView) searchTrackView).removeTextChangedListener(searchTrackTextWatcher);
    searchTrackTextWatcher = null;
    searchTrackView = null;
    sortListView.setOnClickListener(null);
    sortListView = null;
    shuffleListView.setOnClickListener(null);
    shuffleListView = null;
    clearSearchView.setOnClickListener(null);
    clearSearchView = null;

    // The base binding is cleared last, after this class's own fields and listeners.
    super.unbind();
  }
}
