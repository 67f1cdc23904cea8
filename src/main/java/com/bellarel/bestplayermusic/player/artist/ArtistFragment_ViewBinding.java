/*
 * Wires ArtistFragment's annotated fields and handler methods to the views of its inflated layout.
 * ButterKnife.bind in onCreateView produces this binding. Its constructor looks up each required
 * id, assigns the fields, and attaches debounced click listeners and a text watcher that call back
 * into the fragment. unbind, reached from the fragment's onDestroyView, reverses every step and
 * may run only once.
 */
package com.bellarel.bestplayermusic.player.artist;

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

public class ArtistFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Null after unbind; a second unbind finds it null and throws.
   */
  private ArtistFragment target;

  /**
   * Each listener-bearing view is also kept here so unbind can detach its listener after the
   * fragment's own fields have been nulled.
   */
  private View viewBtnClearSearchText;

  private View viewActvArtistSearch;

  /**
   * Kept because removeTextChangedListener needs the same watcher instance that was added.
   */
  private TextWatcher viewActvArtistSearchTextWatcher;

  private View viewTvArtistSearchTitle;

  private View viewIbArtistSearch;

  private View viewBtnSortList;

  public ArtistFragment_ViewBinding(final ArtistFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or has the wrong type; the quoted
    // description goes into that error message.
    target.rvArtists = Utils.findRequiredViewAsType(source, R.id.bestplayer_rv_artists, "field 'rvArtists'", RecyclerView.class);
    target.swipeRefreshArtists = Utils.findRequiredViewAsType(source, R.id.bestplayer_swipe_refresh_artists, "field 'swipeRefreshArtists'", SwipeRefreshLayout.class);
    target.ivArtistNoArtist = Utils.findRequiredViewAsType(source, R.id.bestplayer_iv_no_data, "field 'ivArtistNoArtist'", ImageView.class);
    target.tvArtistNoArtist = Utils.findRequiredViewAsType(source, R.id.bestplayer_tv_no_data, "field 'tvArtistNoArtist'", TextView.class);
    target.llAdsContainerEmptyArtist = Utils.findRequiredViewAsType(source, R.id.bestplayer_ll_ads_container_empty, "field 'llAdsContainerEmptyArtist'", LinearLayout.class);
    // One lookup serves both the field and the click handler; the view is cast only for the field.
    view = Utils.findRequiredView(source, R.id.bestplayer_ib_song_search, "field 'ibArtistSearch' and method 'onArtistsSearch'");
    target.ibArtistSearch = Utils.castView(view, R.id.bestplayer_ib_song_search, "field 'ibArtistSearch'", ImageView.class);
    viewIbArtistSearch = view;
    // The debouncing listener drops clicks that arrive right after another, so rapid taps don't
    // toggle the search box twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onArtistsSearch();
      }
    });
    // Tapping the title text toggles search just as the icon does.
    view = Utils.findRequiredView(source, R.id.bestplayer_txt_search_title, "field 'tvArtistSearchTitle' and method 'onArtistsSearch'");
    target.tvArtistSearchTitle = Utils.castView(view, R.id.bestplayer_txt_search_title, "field 'tvArtistSearchTitle'", TextView.class);
    viewTvArtistSearchTitle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onArtistsSearch();
      }
    });
    view = Utils.findRequiredView(source, R.id.bestplayer_actv_song_search_track, "field 'actvArtistSearch' and method 'onArtistsTextChanged'");
    target.actvArtistSearch = Utils.castView(view, R.id.bestplayer_actv_song_search_track, "field 'actvArtistSearch'", AutoCompleteTextView.class);
    viewActvArtistSearch = view;
    // Only onTextChanged is forwarded, so the fragment searches on every keystroke; the before and
    // after callbacks do nothing.
    viewActvArtistSearchTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onArtistsTextChanged(p0, p1, p2, p3);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(viewActvArtistSearchTextWatcher);
    target.rlArtistSearch = Utils.findRequiredViewAsType(source, R.id.bestplayer_rl_song_search, "field 'rlArtistSearch'", RelativeLayout.class);
    // Bound as a plain View, with no cast.
    target.boxArtistSearch = Utils.findRequiredView(source, R.id.bestplayer_box_search, "field 'boxArtistSearch'");
    view = Utils.findRequiredView(source, R.id.bestplayer_btn_sort_list, "field 'btnSortList' and method 'sortListArtist'");
    target.btnSortList = view;
    viewBtnSortList = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sortListArtist();
      }
    });
    // The clear button has a click handler but no field in the fragment.
    view = Utils.findRequiredView(source, R.id.bestplayer_btn_clear_search_text, "method 'onClearArtistSearch'");
    viewBtnClearSearchText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearArtistSearch();
      }
    });
  }

  @Override
  public void unbind() {
    ArtistFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvArtists = null;
    target.swipeRefreshArtists = null;
    target.ivArtistNoArtist = null;
    target.tvArtistNoArtist = null;
    target.llAdsContainerEmptyArtist = null;
    target.ibArtistSearch = null;
    target.tvArtistSearchTitle = null;
    target.actvArtistSearch = null;
    target.rlArtistSearch = null;
    target.boxArtistSearch = null;
    target.btnSortList = null;

    viewIbArtistSearch.setOnClickListener(null);
    viewIbArtistSearch = null;
    viewTvArtistSearchTitle.setOnClickListener(null);
    viewTvArtistSearchTitle = null;
    ((TextView) viewActvArtistSearch).removeTextChangedListener(viewActvArtistSearchTextWatcher);
    viewActvArtistSearchTextWatcher = null;
    viewActvArtistSearch = null;
    viewBtnSortList.setOnClickListener(null);
    viewBtnSortList = null;
    viewBtnClearSearchText.setOnClickListener(null);
    viewBtnClearSearchText = null;

    super.unbind();
  }
}
