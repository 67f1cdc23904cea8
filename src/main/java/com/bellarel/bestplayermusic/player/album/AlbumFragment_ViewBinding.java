/*
 * Connects AlbumFragment's annotated fields and handlers to views in the inflated layout. The
 * constructor looks up each id in source, assigns the field, and for click ids installs a
 * DebouncingOnClickListener that calls the matching fragment method; the search box gets a
 * TextWatcher. unbind undoes this in the same order: it nulls each field, removes each listener,
 * then runs the base unbind. A second unbind throws.
 */
package com.bellarel.bestplayermusic.player.album;

import android.support.annotation.UiThread;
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

/**
 * Butter Knife binding for AlbumFragment. The view fields below keep each listened-to view so
 * unbind can remove its listener.
 */
public class AlbumFragment_ViewBinding extends BaseFragment_ViewBinding {
  private AlbumFragment target;

  private View viewIbAlbumSearch;

  private View viewTvAlbumSearchTitle;

  private View viewActvAlbumSearch;

  private TextWatcher textWatcher;

  private View viewBtnSortList;

  private View viewBtnClearSearchText;

  @UiThread
  public AlbumFragment_ViewBinding(final AlbumFragment target, View source) {
    // The base binding handles the fields BaseFragment declares before this class binds its own.
    super(target, source);

    this.target = target;

    View view;
    // A required lookup fails with an exception that names the field if the view is missing or is
    // not of the given type, so a layout without one of these ids cannot bind.
    target.rvAlbums = Utils.findRequiredViewAsType(source, R.id.bestplayer_rv_albums, "field 'rvAlbums'", RecyclerView.class);
    target.swipeRefreshAlbums = Utils.findRequiredViewAsType(source, R.id.bestplayer_swipe_refresh_albums, "field 'swipeRefreshAlbums'", SwipeRefreshLayout.class);
    target.ivAlbumNoAlbum = Utils.findRequiredViewAsType(source, R.id.bestplayer_iv_no_data, "field 'ivAlbumNoAlbum'", ImageView.class);
    target.tvAlbumNoAlbum = Utils.findRequiredViewAsType(source, R.id.bestplayer_tv_no_data, "field 'tvAlbumNoAlbum'", TextView.class);
    target.llAdsContainerEmptyAlbum = Utils.findRequiredViewAsType(source, R.id.bestplayer_ll_ads_container_empty, "field 'llAdsContainerEmptyAlbum'", LinearLayout.class);
    // A single lookup serves both the field and the click handler, and the description names both
    // so that an error points at what needed the view.
    view = Utils.findRequiredView(source, R.id.bestplayer_ib_song_search, "field 'ibAlbumSearch' and method 'onAlbumSearch'");
    target.ibAlbumSearch = Utils.castView(view, R.id.bestplayer_ib_song_search, "field 'ibAlbumSearch'", ImageView.class);
    viewIbAlbumSearch = view;
    // The debouncing wrapper ignores rapid repeat clicks before calling the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAlbumSearch();
      }
    });
    // The title calls the same onAlbumSearch as the icon, so tapping either one toggles the search
    // row.
    view = Utils.findRequiredView(source, R.id.bestplayer_txt_search_title, "field 'tvAlbumSearchTitle' and method 'onAlbumSearch'");
    target.tvAlbumSearchTitle = Utils.castView(view, R.id.bestplayer_txt_search_title, "field 'tvAlbumSearchTitle'", TextView.class);
    viewTvAlbumSearchTitle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAlbumSearch();
      }
    });
    view = Utils.findRequiredView(source, R.id.bestplayer_actv_song_search_track, "field 'actvAlbumSearch' and method 'onAlbumTextChanged'");
    target.actvAlbumSearch = Utils.castView(view, R.id.bestplayer_actv_song_search_track, "field 'actvAlbumSearch'", AutoCompleteTextView.class);
    viewActvAlbumSearch = view;
    // Only onTextChanged is forwarded, with its four arguments in order; the before and after
    // hooks do nothing.
    textWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onAlbumTextChanged(p0, p1, p2, p3);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(textWatcher);
    target.rlAlbumSearch = Utils.findRequiredViewAsType(source, R.id.bestplayer_rl_song_search, "field 'rlAlbumSearch'", RelativeLayout.class);
    // Bound as a plain View with no listener.
    target.boxAlbumSearch = Utils.findRequiredView(source, R.id.bestplayer_box_search, "field 'boxAlbumSearch'");
    view = Utils.findRequiredView(source, R.id.bestplayer_btn_sort_list, "field 'btnSortList' and method 'sortListAlbum'");
    target.btnSortList = view;
    viewBtnSortList = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sortListAlbum();
      }
    });
    // No field receives this view; it is looked up only to attach the clear handler, so no cast is
    // needed.
    view = Utils.findRequiredView(source, R.id.bestplayer_btn_clear_search_text, "method 'onClearAlbumSearch'");
    viewBtnClearSearchText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearAlbumSearch();
      }
    });
  }

  @Override
  public void unbind() {
    AlbumFragment target = this.target;
    // target also records whether the binding is live: null means unbind already ran, so a second
    // call throws before it touches the cleared listener views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvAlbums = null;
    target.swipeRefreshAlbums = null;
    target.ivAlbumNoAlbum = null;
    target.tvAlbumNoAlbum = null;
    target.llAdsContainerEmptyAlbum = null;
    target.ibAlbumSearch = null;
    target.tvAlbumSearchTitle = null;
    target.actvAlbumSearch = null;
    target.rlAlbumSearch = null;
    target.boxAlbumSearch = null;
    target.btnSortList = null;

    // Removing the listeners stops these views from calling into the fragment after unbind.
    viewIbAlbumSearch.setOnClickListener(null);
    viewIbAlbumSearch = null;
    viewTvAlbumSearchTitle.setOnClickListener(null);
    viewTvAlbumSearchTitle = null;
    ((TextView) viewActvAlbumSearch).removeTextChangedListener(textWatcher);
    textWatcher = null;
    viewActvAlbumSearch = null;
    viewBtnSortList.setOnClickListener(null);
    viewBtnSortList = null;
    viewBtnClearSearchText.setOnClickListener(null);
    viewBtnClearSearchText = null;

    // The base class unbinds last, after this class has cleared its own fields and listeners.
    super.unbind();
  }
}
