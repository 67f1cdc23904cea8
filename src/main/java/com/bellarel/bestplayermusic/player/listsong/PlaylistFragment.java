/*
 * Shows the user's playlists in a vertical list. The list can be searched and sorted, shows an
 * empty state with an ad slot, and opens a playlist's details in a child container. onCreateView
 * binds views and creates the presenter, and onViewCreated then builds the adapter and asks the
 * presenter to load, so the presenter must exist before setupViews runs. The presenter answers
 * through showPlaylists, which refills the playlists list shared with the adapter and switches the
 * empty state and the count in the search title. When hosted by StartActivity, the activity's
 * floating menu adds playlists and toggles smart playlists. That menu is hidden while a details
 * fragment is open and shown again by onBackPressed.
 */
package com.bellarel.bestplayermusic.player.listsong;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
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

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.bellarel.bestplayermusic.FeatureFlags;
import com.bellarel.bestplayermusic.R;
import com.bellarel.bestplayermusic.command.ContextMenu;
import com.bellarel.bestplayermusic.command.SortMenu;
import com.bellarel.bestplayermusic.common.AdLoader;
import com.bellarel.bestplayermusic.common.AdManager;
import com.bellarel.bestplayermusic.common.CommonUtils;
import com.bellarel.bestplayermusic.common.FragmentNavigator;
import com.bellarel.bestplayermusic.object.data.SortPreferences.AppSettings;
import com.bellarel.bestplayermusic.object.playeritem.Playlist;
import com.bellarel.bestplayermusic.player.atom.BaseFragment;
import com.bellarel.bestplayermusic.player.start.StartActivity;
import com.utility.UtilsLib;

import java.util.ArrayList;
import java.util.List;

public class PlaylistFragment extends BaseFragment implements PlaylistListView {
    private Unbinder unbinder;
    private View rootView;
    /**
     * Captured in onCreate and reused by every later callback, including dialog, toast and
     * presenter construction.
     */
    private Context context;

    @BindView(R.id.bestplayer_iv_no_data)
    ImageView ivPlaylistNoPlaylist;
    @BindView(R.id.bestplayer_tv_no_data)
    TextView tvPlaylistNoPlaylist;
    @BindView(R.id.bestplayer_rv_playlist)
    RecyclerView rvPlaylist;
    @BindView(R.id.bestplayer_swipe_refresh_playlist)
    SwipeRefreshLayout swipeRefreshPlaylist;
    @BindView(R.id.bestplayer_ll_ads_container_empty)
    LinearLayout llAdsContainerEmptyPlaylist;
    @BindView(R.id.bestplayer_txt_search_title)
    TextView tvPlayListSearchTitle;
    @BindView(R.id.bestplayer_actv_song_search_track)
    AutoCompleteTextView actvPlayListSearch;
    @BindView(R.id.bestplayer_box_search)
    View boxPlayListSearch;
    @BindView(R.id.bestplayer_rl_song_search)
    RelativeLayout rlPlayListSearch;
    @BindView(R.id.bestplayer_ib_song_search)
    ImageView ibPlayListSearch;
    @BindView(R.id.bestplayer_btn_sort_list)
    View btnSortList;

    /**
     * showPlaylists clears and refills this same instance instead of replacing it, so the
     * reference handed to PlaylistAdapter in setupViews stays the one being updated.
     */
    private List<Playlist> playlists = new ArrayList<>();
    /**
     * Last text typed into the search field. While non-empty, showPlaylists leaves the title and
     * hint as they were rather than writing the total count.
     */
    private String searchQuery = "";
    private PlaylistAdapter adapter;
    /**
     * Set when a playlist is opened and set back to null by onBackPressed. onShown hands ad
     * display to it while it is added.
     */
    private PlaylistDetailsFragment detailsFragment;
    private MaterialDialog addPlaylistDialog;
    private PlaylistListPresenter presenter;
    private ContextMenu contextMenu;
    private FloatingActionMenu fabMenu;
    private SortMenu sortMenu;

    public static PlaylistFragment newInstance() {
        Bundle args = new Bundle();
        PlaylistFragment fragment = new PlaylistFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The context is read once here, so sortMenu and all later uses share the same instance.
        context = getContext();
        sortMenu = new SortMenu(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container, leaving attachment to the fragment
        // framework.
        rootView = inflater.inflate(R.layout.frag_playlist, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // One presenter per view; onDestroyView detaches it.
        presenter = new PlaylistListPresenter(context);
        presenter.attachView(this);
        ivPlaylistNoPlaylist.setImageResource(R.drawable.ic_no_playlist);
        tvPlaylistNoPlaylist.setText(R.string.bestplayer_tab_playlist_no_playlist);

        // The floating menu belongs to StartActivity. Under any other host fabMenu stays null,
        // which setUserVisibleHint checks for.
        if (isAdded() && getParentActivity() instanceof StartActivity) {
            fabMenu = ((StartActivity) getParentActivity()).fabCreatePlaylist;
            fabMenu.findViewById(R.id.bestplayer_fab_add_playlist).setOnClickListener(this::onAddPlaylistClick);
            // The icon shows the action the button will take: the hide icon while smart playlists
            // are shown, the show icon while they are hidden.
            if (AppSettings.isSmartPlaylistShow(context)) {
                ((FloatingActionButton) fabMenu.findViewById(R.id.bestplayer_fab_smart_playlist)).setImageResource(R.drawable.ic_hide_playlist);
            } else {
                ((FloatingActionButton) fabMenu.findViewById(R.id.bestplayer_fab_smart_playlist)).setImageResource(R.drawable.ic_show_playlist);
            }
            fabMenu.findViewById(R.id.bestplayer_fab_smart_playlist).setOnClickListener(this::onSmartPlaylistClick);
        }
        return rootView;
    }

    private void onAddPlaylistClick(View v) {
        showAddPlaylistDialog();
        fabMenu.close(true);
    }

    private void onSmartPlaylistClick(View v) {
        // Flips the stored setting and the icon together, then reloads so the list reflects the
        // new setting.
        if (AppSettings.isSmartPlaylistShow(context)) {
            AppSettings.hideSmartPlaylist(context);
            ((FloatingActionButton) fabMenu.findViewById(R.id.bestplayer_fab_smart_playlist)).setImageResource(R.drawable.ic_show_playlist);
        } else {
            AppSettings.showSmartPlaylist(context);
            ((FloatingActionButton) fabMenu.findViewById(R.id.bestplayer_fab_smart_playlist)).setImageResource(R.drawable.ic_hide_playlist);
        }
        presenter.loadPlaylists();
        fabMenu.close(true);
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // Hiding follows the tab losing visibility. Showing happens only when no details fragment
        // sits in the child container, so the menu never reappears over an open playlist.
        if (fabMenu != null) {
            if (!visible) {
                fabMenu.setVisibility(View.GONE);
            } else {
                if (getChildFragmentManager().findFragmentById(R.id.bestplayer_fr_playlist_details) == null) {
                    fabMenu.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
    }

    private void setupViews() {
        tvPlayListSearchTitle.setText(R.string.bestplayer_title_search_playlist);
        actvPlayListSearch.setHint(R.string.bestplayer_title_search_playlist);

        adapter = new PlaylistAdapter(context, playlists, this);
        rvPlaylist.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        rvPlaylist.setAdapter(adapter);

        swipeRefreshPlaylist.setOnRefreshListener(this::onRefresh);
        // Initial load. Results arrive through showPlaylists.
        presenter.loadPlaylists();
        setupSearch();
    }

    private void onRefresh() {
        presenter.loadPlaylists();
    }

    private void setupSearch() {
        CommonUtils.setKeyboardVisible(getActivity(), false);
        actvPlayListSearch.getBackground().setColorFilter(ContextCompat.getColor(getActivity(), R.color.white), PorterDuff.Mode.SRC_IN);
        actvPlayListSearch.setOnEditorActionListener(this::onSearchAction);
    }

    private boolean onSearchAction(TextView view, int actionId, KeyEvent event) {
        // Any of these five editor actions runs a search. Other action ids fall through with
        // nothing done.
        if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                actionId == EditorInfo.IME_ACTION_DONE ||
                actionId == EditorInfo.IME_ACTION_GO ||
                actionId == EditorInfo.IME_ACTION_NEXT ||
                actionId == EditorInfo.IME_ACTION_SEND) {

            searchPlaylists(actvPlayListSearch.getText().toString());
            UtilsLib.showOrHideKeyboard(getParentActivity(), false);
            // Focus goes back to the field 200 ms later, after the keyboard has been asked to
            // hide.
            new Handler().postDelayed(this::focusSearchField, 200);
        }
        // Returning false reports the action as not consumed, so the editor's default handling
        // still runs.
        return false;
    }

    private void focusSearchField() {
        actvPlayListSearch.requestFocus();
    }

    private void searchPlaylists(String query) {
        presenter.submitSearch(query);
    }

    /**
     * Toggles the sort button opposite to the empty-state views: an empty list hides sorting and
     * shows the image, text and ad container. When showing, onShown is called so the ad can be
     * placed.
     */
    private void showEmptyState(boolean show) {
        if (show) {
            btnSortList.setVisibility(View.GONE);
            tvPlaylistNoPlaylist.setVisibility(View.VISIBLE);
            ivPlaylistNoPlaylist.setVisibility(View.VISIBLE);
            llAdsContainerEmptyPlaylist.setVisibility(View.VISIBLE);
            onShown();
        } else {
            btnSortList.setVisibility(View.VISIBLE);
            tvPlaylistNoPlaylist.setVisibility(View.GONE);
            ivPlaylistNoPlaylist.setVisibility(View.GONE);
            llAdsContainerEmptyPlaylist.setVisibility(View.GONE);
        }
    }

    @Override
    public void onShown() {
        super.onShown();
        try {
            // With ads disabled or this tab not visible, nothing further is done.
            if (!FeatureFlags.adsEnabled || !getUserVisibleHint()) {
                return;
            }
            // While a playlist's details are open, ad display is delegated to that fragment
            // instead of the empty-state slot here.
            if (detailsFragment != null && detailsFragment.isAdded()) {
                detailsFragment.onShown();
            } else {
                if (playlists.isEmpty()) {
                    if (llAdsContainerEmptyPlaylist != null) {
                        AdLoader.showAd(llAdsContainerEmptyPlaylist, AdManager.mediumBanner);
                        try {
                            // The no-playlist image is hidden when the medium banner is visible
                            // and shown otherwise, so the ad and the image do not both appear.
                            if (AdManager.mediumBanner != null
                                    && AdManager.mediumBanner.getVisibility() == View.VISIBLE) {
                                ivPlaylistNoPlaylist.setVisibility(View.GONE);
                            } else {
                                ivPlaylistNoPlaylist.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showPlaylists(List<Playlist> playlists) {
        // Stops the pull-to-refresh spinner once results arrive, whether the load came from a
        // swipe or not.
        if (swipeRefreshPlaylist.isRefreshing()) {
            swipeRefreshPlaylist.setRefreshing(false);
        }
        this.playlists.clear();
        // A null result is treated like an empty one: the local list stays cleared.
        if (playlists != null) {
            this.playlists.addAll(playlists);
        }
        notifyAdapterLater(rvPlaylist, adapter);
        // The empty case resets the title and hint to the plain text with no count.
        if (this.playlists.isEmpty()) {
            tvPlayListSearchTitle.setText(R.string.bestplayer_title_search_playlist);
            actvPlayListSearch.setHint(R.string.bestplayer_title_search_playlist);
            showEmptyState(true);
        } else {
            showEmptyState(false);
            // Example: with no search text and 3 playlists, the title and hint read the search
            // title followed by " (3)". During a search the earlier text stays, so filtered
            // results do not overwrite the total.
            if (TextUtils.isEmpty(searchQuery)) {
                tvPlayListSearchTitle.setText(context.getString(R.string.bestplayer_title_search_playlist) + " (" + this.playlists.size() + ")");
                actvPlayListSearch.setHint(context.getString(R.string.bestplayer_title_search_playlist) + " (" + this.playlists.size() + ")");
            }
        }
    }

    @Override
    public void onPlaylistAction(Playlist playlist) {
        // The FAB stays hidden while details are shown. onBackPressed makes it visible again.
        detailsFragment = PlaylistDetailsFragment.newInstance(playlist.getId());
        fabMenu.setVisibility(View.GONE);
        // Added to the same child container that setUserVisibleHint checks before showing the
        // floating menu.
        FragmentNavigator.addFragment(detailsFragment, true, "PLAYLIST_DETAILS", getChildFragmentManager(), R.id.bestplayer_fr_playlist_details);
    }

    @Override
    public void onPlaylistItemAction(View anchor, Playlist playlist, int position) {
        // Created on first use and reused for every later item's menu.
        if (contextMenu == null) {
            contextMenu = new ContextMenu(context);
        }
        contextMenu.show(anchor, playlist);
    }

    @OnClick(R.id.bestplayer_btn_sort_list)
    void sortListPlayList() {
        // The sort menu is anchored to the sort button and given the "PLAYLIST" key.
        sortMenu.showSortMenu(btnSortList, "PLAYLIST");
    }

    void showAddPlaylistDialog() {
        // A second tap while the dialog is open does nothing, so duplicate dialogs cannot stack.
        if (addPlaylistDialog != null && addPlaylistDialog.isShowing()) {
            return;
        }
        // cancelable(false) and autoDismiss(false) keep the dialog open after a button press. Only
        // onAddPlaylistCancel and a successful onAddPlaylistConfirm dismiss it, so a rejected name
        // leaves the user editing.
        addPlaylistDialog = new MaterialDialog.Builder(context)
                .title(R.string.bestplayer_add_new_playlist_title)
                .cancelable(false)
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
                .input(context.getString(R.string.bestplayer_add_new_playlist_hint), "",
                        (dialog, input) -> onAddPlaylistInputChanged(dialog, input))
                .negativeText(R.string.bestplayer_msg_cancel)
                .onNegative(this::onAddPlaylistCancel)
                .positiveText(R.string.bestplayer_msg_add)
                .autoDismiss(false)
                .onPositive(this::onAddPlaylistConfirm)
                .build();
        // IME_FLAG_NO_EXTRACT_UI keeps the keyboard from switching to full-screen extracted
        // editing, so the dialog stays visible while typing.
        addPlaylistDialog.getInputEditText().setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        addPlaylistDialog.show();
    }

    /**
     * The input callback does nothing. The name is read only when the positive button is pressed.
     */
    private static void onAddPlaylistInputChanged(MaterialDialog dialog, CharSequence input) {
    }

    private void onAddPlaylistCancel(MaterialDialog dialog, DialogAction which) {
        UtilsLib.hideKeyboard(context, dialog.getInputEditText());
        dialog.dismiss();
    }

    private void onAddPlaylistConfirm(MaterialDialog dialog, DialogAction which) {
        // Example: "  Road  " becomes "Road". A name of only spaces trims to empty and is rejected
        // below with the dialog still open.
        String playlistName = dialog.getInputEditText().getText().toString().trim();
        if (playlistName.isEmpty()) {
            CommonUtils.showToast(context, R.string.bestplayer_msg_playlist_name_empty);
            return;
        }
        // A true result from editablePlaylistExists is rejected with the name-exists message.
        if (presenter.editablePlaylistExists(playlistName)) {
            CommonUtils.showToast(context, R.string.bestplayer_msg_playlist_name_exist);
            return;
        }
        // The dialog is dismissed only after both checks pass and creation has been requested.
        presenter.createPlaylist(playlistName);
        dialog.dismiss();
    }

    @OnClick(R.id.bestplayer_btn_clear_search_text)
    void onClearPlayListSearch() {
        // Works in two steps. The first press empties the text, which fires onPlayListTextChanged
        // and re-submits an empty search. A press on an already empty field closes the search row
        // and hides the keyboard.
        if (actvPlayListSearch.getText() != null && !actvPlayListSearch.getText().toString().isEmpty()) {
            actvPlayListSearch.setText(null);
        } else {
            tvPlayListSearchTitle.setVisibility(View.VISIBLE);
            rlPlayListSearch.setVisibility(View.GONE);
            ibPlayListSearch.setClickable(true);
            CommonUtils.setKeyboardVisible(getActivity(), false);
        }
    }

    @OnClick({R.id.bestplayer_ib_song_search_cancel, R.id.bestplayer_ib_song_search})
    void onPlayListSearch() {
        // Both the search icon and the cancel icon toggle the same row: opening it focuses the
        // field and shows the keyboard, closing it reverses each step.
        if (rlPlayListSearch.getVisibility() == View.GONE) {
            rlPlayListSearch.setVisibility(View.VISIBLE);
            actvPlayListSearch.requestFocus();
            CommonUtils.setKeyboardVisible(getActivity(), true);
            tvPlayListSearchTitle.setVisibility(View.GONE);
            // The search icon stays unclickable while the row is open. Closing the row
            // re-enables it.
            ibPlayListSearch.setClickable(false);
        } else {
            rlPlayListSearch.setVisibility(View.GONE);
            tvPlayListSearchTitle.setVisibility(View.VISIBLE);
            ibPlayListSearch.setClickable(true);
            CommonUtils.setKeyboardVisible(getActivity(), false);
        }
    }

    @OnTextChanged(value = R.id.bestplayer_actv_song_search_track, callback = OnTextChanged.Callback.TEXT_CHANGED)
    void onPlayListTextChanged(CharSequence s, int start, int before, int count) {
        // Each text change stores the query before submitting it, so showPlaylists can tell
        // whether a search is active when the results come back.
        searchQuery = s.toString();
        searchPlaylists(s.toString());
    }

    @Override
    public synchronized boolean onBackPressed() {
        // Calls onDestroy on the details fragment directly, drops the reference and shows the
        // floating menu again. The base class then decides the return value.
        if (detailsFragment != null) {
            detailsFragment.onDestroy();
            detailsFragment = null;
            fabMenu.setVisibility(View.VISIBLE);
        }
        return super.onBackPressed();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Views are unbound before the presenter is detached. A new presenter is created in the
        // next onCreateView.
        unbinder.unbind();
        presenter.detachView();
    }
}
