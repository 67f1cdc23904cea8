/*
 * Shows the device's albums as a list or a three-column grid, with a search row, a sort menu, an
 * empty state that holds a banner ad slot, and a child screen for one album's details.
 * AlbumListPresenter does the loading and filtering: this fragment calls loadAlbums or search on
 * it, and results come back through showAlbums, which refills the albums list the adapter was
 * given. Views are bound in onCreateView and unbound in onDestroyView, so the bound fields are
 * null outside that window. While an album's details screen is open, onShown forwards to it, and
 * onBackPressed drops it.
 */
package com.bellarel.bestplayermusic.player.album;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import com.bellarel.bestplayermusic.FeatureFlags;
import com.bellarel.bestplayermusic.R;
import com.bellarel.bestplayermusic.command.ContextMenu;
import com.bellarel.bestplayermusic.command.SortMenu;
import com.bellarel.bestplayermusic.common.AdLoader;
import com.bellarel.bestplayermusic.common.AdManager;
import com.bellarel.bestplayermusic.common.CommonUtils;
import com.bellarel.bestplayermusic.common.FragmentNavigator;
import com.bellarel.bestplayermusic.object.data.SortPreferences.AppSettings;
import com.bellarel.bestplayermusic.object.playeritem.Album;
import com.bellarel.bestplayermusic.player.atom.BaseFragment;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import java.util.ArrayList;
import java.util.List;

public class AlbumFragment extends BaseFragment implements AlbumListView {
  @BindView(R.id.bestplayer_rv_albums) RecyclerView rvAlbums;
  private AlbumAdapter adapter;
  /**
   * Non-null only while a details screen is open: set in onItemClick and cleared in onBackPressed.
   */
  private AlbumDetailsFragment detailsFragment;
  private AlbumListPresenter presenter;
  private ContextMenu albumMenu;
  /**
   * The same list object the adapter receives in setupViews; showAlbums clears and refills it in
   * place rather than assigning a new list.
   */
  private List<Album> albums = new ArrayList<>();
  private SortMenu sortMenu;
  private Context context;
  @BindView(R.id.bestplayer_swipe_refresh_albums) SwipeRefreshLayout swipeRefreshAlbums;
  @BindView(R.id.bestplayer_iv_no_data) ImageView ivAlbumNoAlbum;
  @BindView(R.id.bestplayer_tv_no_data) TextView tvAlbumNoAlbum;
  @BindView(R.id.bestplayer_ll_ads_container_empty) LinearLayout llAdsContainerEmptyAlbum;
  @BindView(R.id.bestplayer_ib_song_search) ImageView ibAlbumSearch;
  @BindView(R.id.bestplayer_txt_search_title) TextView tvAlbumSearchTitle;
  @BindView(R.id.bestplayer_actv_song_search_track) AutoCompleteTextView actvAlbumSearch;
  @BindView(R.id.bestplayer_rl_song_search) RelativeLayout rlAlbumSearch;
  /**
   * The current search box text; while it is non-empty, showAlbums leaves the title and hint
   * alone, so the album count they show is not overwritten during a search.
   */
  private String searchText = "";
  @BindView(R.id.bestplayer_box_search) View boxAlbumSearch;
  @BindView(R.id.bestplayer_btn_sort_list) View btnSortList;
  private Unbinder unbinder;

  public static AlbumFragment newInstance() {
    Bundle args = new Bundle();

    AlbumFragment fragment = new AlbumFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Captured once here and used by the presenter, the sort menu, the adapter and the context
    // menu, so it must be set before onCreateView runs.
    context = getContext();
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.frag_album_list, container, false);
    // Fills every @BindView field, so all view access below depends on this running first.
    unbinder = ButterKnife.bind(this, view);
    // One presenter per view, attached here; detachView runs in onDestroyView.
    presenter = new AlbumListPresenter(context);
    presenter.attachView(this);

    ivAlbumNoAlbum.setImageResource(R.drawable.ic_no_album);
    tvAlbumNoAlbum.setText(R.string.bestplayer_tab_album_no_artist);

    sortMenu = new SortMenu(context);

    return view;
  }

  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    setupViews();
  }

  private void setupViews() {
    tvAlbumSearchTitle.setText(R.string.bestplayer_title_search_album);
    actvAlbumSearch.setHint(R.string.bestplayer_title_search_album);

    boolean grid = AppSettings.isGridAlbum(context);
    adapter = new AlbumAdapter(context, albums, this);
    // The layout comes from the saved grid preference: GridLayoutManager with 3 spans in grid
    // mode, a vertical LinearLayoutManager otherwise. setGridMode rebuilds the same choice later.
    rvAlbums.setLayoutManager(grid ? new GridLayoutManager(context, 3) : new LinearLayoutManager(context));
    rvAlbums.setAdapter(adapter);
    adapter.setGridMode(grid);

    // First load. Results arrive through showAlbums, and a swipe refresh runs the same load again;
    // showAlbums stops the spinner.
    presenter.loadAlbums();
    swipeRefreshAlbums.setOnRefreshListener(() -> refreshAlbums());
    setupSearch();
  }

  private void refreshAlbums() {
    presenter.loadAlbums();
  }

  private void setupSearch() {
    CommonUtils.setKeyboardVisible(getActivity(), false);
    // SRC_IN keeps the background drawable's shape but paints it entirely white.
    actvAlbumSearch.getBackground().setColorFilter(ContextCompat.getColor(getActivity(), R.color.white),
        PorterDuff.Mode.SRC_IN);

    actvAlbumSearch.setOnEditorActionListener((textView, actionId, keyEvent) -> onEditorAction(textView, actionId, keyEvent));
  }

  /**
   * Any of the five listed IME actions runs a search on the current text, hides the keyboard and
   * requests focus again after 200 ms. Returning false does not consume the action, so the editor
   * can still apply its default handling.
   */
  private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    if (actionId == EditorInfo.IME_ACTION_SEARCH
        || actionId == EditorInfo.IME_ACTION_DONE
        || actionId == EditorInfo.IME_ACTION_GO
        || actionId == EditorInfo.IME_ACTION_NEXT
        || actionId == EditorInfo.IME_ACTION_SEND) {
      searchAlbums(actvAlbumSearch.getText().toString());
      UtilsLib.showOrHideKeyboard(getParentActivity(), false);
      new Handler().postDelayed(() -> focusSearch(), 200);
    }
    return false;
  }

  private void focusSearch() {
    // The view may be gone by the time this runs.
    if (actvAlbumSearch != null) actvAlbumSearch.requestFocus();
  }

  private void searchAlbums(String newText) {
    presenter.search(newText);
  }

  /**
   * true hides the sort button, shows the no-data image, text and ad container, then calls onShown
   * to try to load the ad; false reverses all four.
   */
  private void showEmptyState(boolean empty) {
    if (empty) {
      btnSortList.setVisibility(View.GONE);
      tvAlbumNoAlbum.setVisibility(View.VISIBLE);
      ivAlbumNoAlbum.setVisibility(View.VISIBLE);
      llAdsContainerEmptyAlbum.setVisibility(View.VISIBLE);
      onShown();
    } else {
      btnSortList.setVisibility(View.VISIBLE);
      tvAlbumNoAlbum.setVisibility(View.GONE);
      ivAlbumNoAlbum.setVisibility(View.GONE);
      llAdsContainerEmptyAlbum.setVisibility(View.GONE);
    }
  }

  @Override
  public void onShown() {
    super.onShown();
    // Any exception from the ad calls is printed and dropped, leaving the views as they were.
    try {
      // Ads are handled only when the flag is on and the fragment is visible to the user. With
      // details open, the call is forwarded; otherwise the medium banner loads only while the
      // album list is empty.
      if (FeatureFlags.adsEnabled && getUserVisibleHint()) {
        if (detailsFragment != null) { // details fragment
          detailsFragment.onShown();
        } else { // album list
          if (albums.isEmpty()) {
            AdLoader.loadAd(llAdsContainerEmptyAlbum, AdManager.mediumBanner);
            // The no-data image is hidden while the banner is visible, so the two never share the
            // empty screen; if the banner is null or not visible, the image shows.
            if (AdManager.mediumBanner != null && AdManager.mediumBanner.getVisibility() == View.VISIBLE) {
              ivAlbumNoAlbum.setVisibility(View.GONE);
            } else {
              ivAlbumNoAlbum.setVisibility(View.VISIBLE);
            }
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void updateEmptyState() {
    if (albums.isEmpty()) {
      showEmptyState(true);
    } else {
      showEmptyState(false);
    }
  }

  /**
   * Passes the ALBUM key to the shared sort menu, anchored to the sort button.
   */
  @OnClick(R.id.bestplayer_btn_sort_list) void sortListAlbum() {
    sortMenu.showSortMenu(btnSortList, "ALBUM");
  }

  @Override
  public void showAlbums(List<Album> list) {
    // Ends the spinner started by a swipe refresh; a plain load leaves it alone.
    if (swipeRefreshAlbums.isRefreshing())
      swipeRefreshAlbums.setRefreshing(false);

    albums.clear();
    // A null result is treated as an empty list.
    if (list != null) {
      albums.addAll(list);
    }
    DebugLog.loge("mAlbumList: " + albums.size());

    adapter.notifyDataSetChanged();

    // Title and hint change only when no search is active. For example, 12 albums with an empty
    // search box show the search label followed by " (12)"; zero albums restore the plain label
    // and show the empty state.
    if (albums.isEmpty()) {
      if (TextUtils.isEmpty(searchText)) {
        tvAlbumSearchTitle.setText(R.string.bestplayer_title_search_album);
        actvAlbumSearch.setHint(R.string.bestplayer_title_search_album);
      }
      showEmptyState(true);
    } else {
      if (TextUtils.isEmpty(searchText)) {
        tvAlbumSearchTitle.setText(
            context.getString(R.string.bestplayer_title_search_album) + " (" + albums.size()
                + ")");
        actvAlbumSearch.setHint(
            context.getString(R.string.bestplayer_title_search_album) + " (" + albums.size()
                + ")");
      }
      updateEmptyState();
    }
  }

  @Override
  public void setGridMode(boolean grid) {
    // Installs a new layout manager and re-attaches the same adapter so items are laid out again
    // in the new mode; adapter.setGridMode keeps the adapter's mode matched to that layout.
    rvAlbums.setLayoutManager(grid ? new GridLayoutManager(getContext(), 3) : new LinearLayoutManager(getContext()));
    rvAlbums.setItemAnimator(new DefaultItemAnimator());
    rvAlbums.setAdapter(adapter);
    adapter.setGridMode(grid);
  }

  @Override
  public void onItemClick(Album album) {
    // Kept so onShown and onBackPressed can route to the open details screen. onBackPressed
    // clears it.
    detailsFragment = AlbumDetailsFragment.newInstance(album);
    // Added to the child fragment manager under the tag ALBUM_DETAILS, inside the album details
    // container.
    FragmentNavigator.addFragment(detailsFragment, true, "ALBUM_DETAILS", getChildFragmentManager(),
        R.id.bestplayer_fr_album_details);
  }

  @Override
  public void onMoreClick(View view, Album album, int position) {
    // Created on first use and reused for every item's more button.
    if (albumMenu == null) {
      albumMenu = new ContextMenu(context);
    }
    albumMenu.show(view, album);
  }

  @OnClick(R.id.bestplayer_btn_clear_search_text) void onClearAlbumSearch() {
    // A press on a non-empty box only clears the text, which fires onAlbumTextChanged with "" and
    // reruns the search. A press on an empty box closes the search row, shows the title, makes the
    // icon clickable again and hides the keyboard.
    if (actvAlbumSearch.getText() == null
        || actvAlbumSearch.getText().toString().isEmpty()) {
      tvAlbumSearchTitle.setVisibility(View.VISIBLE);
      rlAlbumSearch.setVisibility(View.GONE);
      ibAlbumSearch.setClickable(true);
      CommonUtils.setKeyboardVisible(getActivity(), false);
    } else {
      actvAlbumSearch.setText(null);
    }
  }

  @OnClick({ R.id.bestplayer_ib_song_search, R.id.bestplayer_txt_search_title })
  void onAlbumSearch() {
    // Toggles the search row. Opening it focuses the box, shows the keyboard, hides the title and
    // makes the icon unclickable; closing it restores the title and hides the keyboard.
    if (rlAlbumSearch.getVisibility() == View.GONE) {
      rlAlbumSearch.setVisibility(View.VISIBLE);
      actvAlbumSearch.requestFocus();
      CommonUtils.setKeyboardVisible(getActivity(), true);
      tvAlbumSearchTitle.setVisibility(View.GONE);
      ibAlbumSearch.setClickable(false);
    } else {
      rlAlbumSearch.setVisibility(View.GONE);
      tvAlbumSearchTitle.setVisibility(View.VISIBLE);
      CommonUtils.setKeyboardVisible(getActivity(), false);
    }
  }

  @OnTextChanged(R.id.bestplayer_actv_song_search_track) void onAlbumTextChanged(CharSequence s,
      int start, int before, int count) {
    // Fires on every keystroke, including a clear to "", and records the text so that showAlbums
    // knows whether a search is active.
    searchText = s.toString();
    searchAlbums(s.toString());
  }

  @Override public synchronized boolean onBackPressed() {
    // The details fragment is destroyed and dropped before the base back handling runs.
    if (detailsFragment != null) { // details fragment
      detailsFragment.onDestroy();
      detailsFragment = null;
    }
    return super.onBackPressed();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // After this call the bound view fields are null, which is why focusSearch checks for null.
    unbinder.unbind();
    presenter.detachView();
  }
}
