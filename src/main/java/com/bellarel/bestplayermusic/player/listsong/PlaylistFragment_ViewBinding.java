/*
 * Looks up the playlist screen's views in the inflated source view, stores them in the
 * PlaylistFragment's fields, and wires clicks and text changes to its handler methods. The
 * constructor does every lookup and every listener at once. unbind detaches those listeners, nulls
 * the fragment's fields and then lets the base binding clear its own. The binding keeps its own
 * reference to each view that has a listener, so unbind can still reach those views after the
 * fragment's fields are nulled. unbind works once per binding.
 */
package com.bellarel.bestplayermusic.player.listsong;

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

public class PlaylistFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Held until unbind and null afterwards, which is how a second unbind call is detected.
   */
  private PlaylistFragment target;

  private View ibPlayListSearchView;

  private View tvPlayListSearchTitleView;

  private View actvPlayListSearchView;

  /**
   * Kept so unbind can remove this exact watcher instance, because removal matches by reference
   * and a new watcher would not match.
   */
  private TextWatcher actvPlayListSearchTextWatcher;

  private View btnSortListView;

  private View btnClearSearchTextView;

  public PlaylistFragment_ViewBinding(final PlaylistFragment target, View source) {
    // The base binding runs first and binds whatever it declares before this class adds the
    // playlist views.
    super(target, source);

    this.target = target;

    View view;
    // Each required lookup fails with the quoted field name if the id is missing from source. A
    // layout without one of these ids therefore fails at bind time rather than later with a null
    // field.
    target.rvPlaylist = Utils.findRequiredViewAsType(source, R.id.bestplayer_rv_playlist, "field 'rvPlaylist'", RecyclerView.class);
    target.swipeRefreshPlaylist = Utils.findRequiredViewAsType(source, R.id.bestplayer_swipe_refresh_playlist, "field 'swipeRefreshPlaylist'", SwipeRefreshLayout.class);
    target.ivPlaylistNoPlaylist = Utils.findRequiredViewAsType(source, R.id.bestplayer_iv_no_data, "field 'ivPlaylistNoPlaylist'", ImageView.class);
    target.tvPlaylistNoPlaylist = Utils.findRequiredViewAsType(source, R.id.bestplayer_tv_no_data, "field 'tvPlaylistNoPlaylist'", TextView.class);
    target.llAdsContainerEmptyPlaylist = Utils.findRequiredViewAsType(source, R.id.bestplayer_ll_ads_container_empty, "field 'llAdsContainerEmptyPlaylist'", LinearLayout.class);
    // The search icon and the search title both call onPlayListSearch, so tapping either one
    // starts the search.
    view = Utils.findRequiredView(source, R.id.bestplayer_ib_song_search, "field 'ibPlayListSearch' and method 'onPlayListSearch'");
    target.ibPlayListSearch = Utils.castView(view, R.id.bestplayer_ib_song_search, "field 'ibPlayListSearch'", ImageView.class);
    ibPlayListSearchView = view;
    // The debouncing listener turns a quick double tap into a single handler call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPlayListSearch();
      }
    });
    view = Utils.findRequiredView(source, R.id.bestplayer_txt_search_title, "field 'tvPlayListSearchTitle' and method 'onPlayListSearch'");
    target.tvPlayListSearchTitle = Utils.castView(view, R.id.bestplayer_txt_search_title, "field 'tvPlayListSearchTitle'", TextView.class);
    tvPlayListSearchTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPlayListSearch();
      }
    });
    view = Utils.findRequiredView(source, R.id.bestplayer_actv_song_search_track, "field 'actvPlayListSearch' and method 'onPlayListTextChanged'");
    target.actvPlayListSearch = Utils.castView(view, R.id.bestplayer_actv_song_search_track, "field 'actvPlayListSearch'", AutoCompleteTextView.class);
    actvPlayListSearchView = view;
    // Only onTextChanged is forwarded and the other two callbacks do nothing. Every edit to the
    // field, including a setText from code, reaches onPlayListTextChanged.
    actvPlayListSearchTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onPlayListTextChanged(s, start, before, count);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(actvPlayListSearchTextWatcher);
    target.rlPlayListSearch = Utils.findRequiredViewAsType(source, R.id.bestplayer_rl_song_search, "field 'rlPlayListSearch'", RelativeLayout.class);
    target.boxPlayListSearch = Utils.findRequiredView(source, R.id.bestplayer_box_search, "field 'boxPlayListSearch'");
    view = Utils.findRequiredView(source, R.id.bestplayer_btn_sort_list, "field 'btnSortList' and method 'sortListPlayList'");
    // Assigned without a cast, so btnSortList is typed as a plain View.
    target.btnSortList = view;
    btnSortListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.sortListPlayList();
      }
    });
    // This button has no fragment field and binds only a click handler. The view is kept here so
    // unbind can remove that listener.
    view = Utils.findRequiredView(source, R.id.bestplayer_btn_clear_search_text, "method 'onClearPlayListSearch'");
    btnClearSearchTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClearPlayListSearch();
      }
    });
  }

  @Override
  public void unbind() {
    PlaylistFragment target = this.target;
    // A second call finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's view fields lets the views be released while the fragment object
    // itself lives on.
    target.rvPlaylist = null;
    target.swipeRefreshPlaylist = null;
    target.ivPlaylistNoPlaylist = null;
    target.tvPlaylistNoPlaylist = null;
    target.llAdsContainerEmptyPlaylist = null;
    target.ibPlayListSearch = null;
    target.tvPlayListSearchTitle = null;
    target.actvPlayListSearch = null;
    target.rlPlayListSearch = null;
    target.boxPlayListSearch = null;
    target.btnSortList = null;

    ibPlayListSearchView.setOnClickListener(null);
    ibPlayListSearchView = null;
    tvPlayListSearchTitleView.setOnClickListener(null);
    tvPlayListSearchTitleView = null;
    ((TextView) actvPlayListSearchView).removeTextChangedListener(actvPlayListSearchTextWatcher);
    // Nulled only after the removal above, which needs this same watcher reference.
    actvPlayListSearchTextWatcher = null;
    actvPlayListSearchView = null;
    btnSortListView.setOnClickListener(null);
    btnSortListView = null;
    btnClearSearchTextView.setOnClickListener(null);
    btnClearSearchTextView = null;

    // The base binding's fields are cleared last, after this class's own cleanup.
    super.unbind();
  }
}
