/*
 * Shows a list of songs with pull-to-refresh, an inline search box, sort and shuffle buttons, and
 * an empty-state panel. Once the view is bound, it creates a SongListPresenter and asks it to load
 * songs. The presenter answers through hideRefreshing and showSongs, which refill the songs list
 * the SongAdapter reads. Typing or submitting in the search box sends the text to the presenter. A
 * swipe starts a media scan. A row tap either opens the player screen or starts playback from that
 * position.
 */
package com.bellarel.bestplayermusic.player.song;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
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

import com.bellarel.bestplayermusic.R;
import com.bellarel.bestplayermusic.command.SongPopupMenu;
import com.bellarel.bestplayermusic.command.SortMenu;
import com.bellarel.bestplayermusic.common.CommonUtils;
import com.bellarel.bestplayermusic.object.playeritem.Song;
import com.bellarel.bestplayermusic.player.atom.SongListFragment;
import com.bellarel.bestplayermusic.player.ui.PlayerDetailActivity;
import com.bellarel.bestplayermusic.service.MusicPlayer;
import com.utility.UtilsLib;

import java.util.ArrayList;
import java.util.List;

public class SongsFragment extends SongListFragment implements SongsView {
  @BindView(R.id.bestplayer_rv_songs)
  RecyclerView rvSongs;
  @BindView(R.id.bestplayer_swipe_refresh_songs)
  SwipeRefreshLayout swipeRefreshSongs;
  @BindView(R.id.bestplayer_iv_no_data)
  ImageView ivSongNoSong;
  @BindView(R.id.bestplayer_tv_no_data)
  TextView tvSongNoSong;
  @BindView(R.id.bestplayer_ll_ads_container_empty)
  LinearLayout llAdsContainerEmptySong;
  @BindView(R.id.bestplayer_ib_song_search)
  ImageView ibSongSearch;
  @BindView(R.id.bestplayer_txt_search_title)
  TextView txtSearchTitle;
  @BindView(R.id.bestplayer_actv_song_search_track)
  AutoCompleteTextView actvSongSearchTrack;
  @BindView(R.id.bestplayer_rl_song_search)
  RelativeLayout rlSongSearch;
  @BindView(R.id.bestplayer_box_search)
  View boxSearch;
  @BindView(R.id.bestplayer_btn_sort_list)
  View btnSortList;
  @BindView(R.id.bestplayer_btn_shuft_list)
  View btnShuffleList;

  /**
   * Shared with the adapter, so showSongs refills this same instance in place instead of assigning
   * a new list.
   */
  private ArrayList<Song> songs = new ArrayList<>();
  private SongPopupMenu songMenu;
  private SongListPresenter presenter;
  private Context context;
  /**
   * Last text typed in the search box; while it is non-empty, showSongs leaves the search title
   * and hint untouched.
   */
  private String searchQuery = "";
  private SortMenu sortDialog;

  private Unbinder unbinder;

  /**
   * Factory for a new fragment with empty arguments.
   */
  public static SongsFragment newInstance() {
    Bundle args = new Bundle();
    SongsFragment fragment = new SongsFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Used for the adapter, presenter and menus; onSongClick casts it to Activity, so the fragment
    // must be attached to one.
    context = getContext();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.frag_list_song, container, false);
    // Binding must come first, because every view field below is null until it runs. The unbinder
    // is kept for onDestroyView().
    unbinder = ButterKnife.bind(this, view);
    // The presenter is created for each view and detached in onDestroyView().
    presenter = new SongListPresenter(context);
    presenter.attachView(this);

    ivSongNoSong.setImageResource(R.drawable.ic_no_song);
    tvSongNoSong.setText(R.string.bestplayer_tab_song_no_song);

    sortDialog = new SortMenu(context);
    return view;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The adapter must exist before loadSongs, because showSongs calls notifyDataSetChanged on it.
    setupRecyclerView();
    loadSongs();
  }

  public void loadSongs() {
    // The spinner is turned on by hand here, and showSongs or hideRefreshing turns it off.
    swipeRefreshSongs.setRefreshing(true);
    presenter.loadSongs();
  }

  private void setupRecyclerView() {
    // adapter is an inherited field; passing this fragment as the listener selects the pressable
    // row layout.
    adapter = new SongAdapter(context, songs, this);
    rvSongs.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
    rvSongs.setAdapter(adapter);
    swipeRefreshSongs.setOnRefreshListener(this::onSwipeRefresh);

    setupSearch();
    // Shuffle starts visible, and setEmptyVisible hides it again if the loaded list is empty.
    btnShuffleList.setVisibility(View.VISIBLE);
  }

  private void onSwipeRefresh() {
    // A swipe turns the spinner on by itself; a later hideRefreshing or showSongs clears it.
    presenter.startMediaScan();
  }

  private void setupSearch() {
    CommonUtils.showOrHideKeyboard(getActivity(), false);
    // SRC_IN keeps the background drawable's shape but replaces its colour with white.
    actvSongSearchTrack.getBackground().setColorFilter(ContextCompat.getColor(getActivity(), R.color.white), PorterDuff.Mode.SRC_IN);
    actvSongSearchTrack.setOnEditorActionListener(this::onSearchAction);
  }

  private boolean onSearchAction(TextView v, int actionId, KeyEvent event) {
    // Any of these IME actions submits the search
    if (actionId == EditorInfo.IME_ACTION_SEARCH
        || actionId == EditorInfo.IME_ACTION_DONE
        || actionId == EditorInfo.IME_ACTION_GO
        || actionId == EditorInfo.IME_ACTION_NEXT
        || actionId == EditorInfo.IME_ACTION_SEND) {

      searchSongs(actvSongSearchTrack.getText().toString());
      UtilsLib.showOrHideKeyboard(getParentActivity(), false);
      // Focus returns to the field 200 ms after the keyboard is asked to hide, so the field stays
      // active for more typing.
      new Handler().postDelayed(this::focusSearchField, 200);
    }
    // Returning false leaves the action unconsumed, so the view's default handling for that IME
    // action still runs.
    return false;
  }

  private void focusSearchField() {
    actvSongSearchTrack.requestFocus();
  }

  public void searchSongs(String query) {
    presenter.submitSearch(query);
  }

  @Override
  public void onShown() {
    super.onShown();
  }

  private void setEmptyVisible(boolean isVisible) {
    if (isVisible) {
      btnSortList.setVisibility(View.GONE);
      btnShuffleList.setVisibility(View.GONE);
      tvSongNoSong.setVisibility(View.VISIBLE);
      ivSongNoSong.setVisibility(View.VISIBLE);
      llAdsContainerEmptySong.setVisibility(View.VISIBLE);
      // onShown is called only when the empty panel appears, not when songs are present.
      onShown();
    } else {
      btnSortList.setVisibility(View.VISIBLE);
      btnShuffleList.setVisibility(View.VISIBLE);
      tvSongNoSong.setVisibility(View.GONE);
      ivSongNoSong.setVisibility(View.GONE);
      llAdsContainerEmptySong.setVisibility(View.GONE);
    }
  }

  @Override
  public void hideRefreshing() {
    if (swipeRefreshSongs.isRefreshing()) {
      swipeRefreshSongs.setRefreshing(false);
    }
  }

  @Override
  public void showSongs(List<Song> data) {
    // A null list counts as empty. With no search query, the title and hint carry the count: 25
    // songs give the hint text followed by " (25)". An empty result shows the bare hint.
    if (swipeRefreshSongs.isRefreshing()) {
      swipeRefreshSongs.setRefreshing(false);
    }

    // The list is cleared and refilled rather than replaced, since the adapter holds this same
    // list.
    songs.clear();

    if (data != null) {
      songs.addAll(data);
    }

    adapter.notifyDataSetChanged();
    if (songs.isEmpty()) {
      setEmptyVisible(true);
      if (TextUtils.isEmpty(searchQuery)) {
        txtSearchTitle.setText(R.string.bestplayer_tab_song_search_hint);
        actvSongSearchTrack.setHint(R.string.bestplayer_tab_song_search_hint);
      }
    } else {
      setEmptyVisible(false);
      if (TextUtils.isEmpty(searchQuery)) {
        txtSearchTitle.setText(context.getString(R.string.bestplayer_tab_song_search_hint) + " (" + songs.size() + ")");
        actvSongSearchTrack.setHint(context.getString(R.string.bestplayer_tab_song_search_hint) + " (" + songs.size() + ")");
      }
    }
  }

  @Override
  public void onSongClick(Song song, int position) {
    // Tapping the song that is already current opens the player screen with request code 12
    // instead of restarting it. Any other song starts playback of the whole list from the tapped
    // position.
    if (MusicPlayer.getCurrentSong().cursorId == song.cursorId) {
      Intent launchPlayer = new Intent(context, PlayerDetailActivity.class);
      ((Activity) context).startActivityForResult(launchPlayer, 12);
    } else {
      MusicPlayer.playSongs(songs, position, true);
    }
  }

  @Override
  public void showSongMenu(View v, Song song, int position) {
    if (songMenu == null) {
      // The menu is created on first use and reused for later rows.
      songMenu = new SongPopupMenu(context, getChildFragmentManager());
    }
    songMenu.showSongMenu(v, song, position, songs);
  }

  @OnClick(R.id.bestplayer_btn_sort_list)
  void sortListSong() {
    sortDialog.showSortMenu(btnSortList, "SONG");
  }

  @OnClick(R.id.bestplayer_btn_shuft_list)
  void shuffAllSong() {
    MusicPlayer.shuffleSongs(songs, true);
  }

  @OnClick(R.id.bestplayer_btn_clear_search_text)
  void onClearBoxSearch() {
    // Clearing takes two steps. A tap while text is present empties the field, which fires
    // onTextChanged and so a search with an empty query. A tap on an empty field closes the search
    // box and makes the search icon clickable again.
    if (actvSongSearchTrack.getText() == null || actvSongSearchTrack.getText().toString().isEmpty()) {
      txtSearchTitle.setVisibility(View.VISIBLE);
      rlSongSearch.setVisibility(View.GONE);
      ibSongSearch.setClickable(true);
      CommonUtils.showOrHideKeyboard(getActivity(), false);
    } else {
      actvSongSearchTrack.setText(null);
    }
  }

  @OnClick({R.id.bestplayer_ib_song_search, R.id.bestplayer_txt_search_title})
  void onSearch() {
    // Opening the box focuses the field, shows the keyboard, hides the title and disables the
    // search icon; onClearBoxSearch re-enables the icon.
    if (rlSongSearch.getVisibility() == View.GONE) {
      rlSongSearch.setVisibility(View.VISIBLE);
      actvSongSearchTrack.requestFocus();
      CommonUtils.showOrHideKeyboard(getActivity(), true);
      txtSearchTitle.setVisibility(View.GONE);
      ibSongSearch.setClickable(false);
    } else {
      rlSongSearch.setVisibility(View.GONE);
      txtSearchTitle.setVisibility(View.VISIBLE);
      CommonUtils.showOrHideKeyboard(getActivity(), false);
    }
  }

  @OnTextChanged(R.id.bestplayer_actv_song_search_track)
  void onTextChanged(CharSequence text, int start, int before, int count) {
    // Every edit, including a clear, records the query and searches at once, with no delay between
    // keystrokes.
    searchQuery = text.toString();
    searchSongs(searchQuery);
  }

  @Override
  public void onStop() {
    super.onStop();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // The presenter is detached before unbind nulls the view fields that showSongs and
    // hideRefreshing use.
    presenter.detachView();
    unbinder.unbind();
  }
}
