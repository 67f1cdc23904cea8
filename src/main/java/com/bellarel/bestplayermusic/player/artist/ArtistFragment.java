/*
 * Shows the device's artists in a vertical list with pull-to-refresh, an inline search box, a sort
 * menu, a per-row context menu and a child details screen. onCreateView binds the views and
 * attaches a new ArtistPresenter. onViewCreated then builds the adapter over the shared artists
 * list and asks the presenter to load. Results, including those of each search, come back through
 * showArtists, which refills the list, updates the title count and switches the empty state.
 * onDestroyView must run unbind before detachView; after it the bound view fields are null.
 */
package com.bellarel.bestplayermusic.player.artist;

import android.content.Context;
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

import com.bellarel.bestplayermusic.FeatureFlags;
import com.bellarel.bestplayermusic.R;
import com.bellarel.bestplayermusic.command.ContextMenu;
import com.bellarel.bestplayermusic.command.SortMenu;
import com.bellarel.bestplayermusic.common.AdLoader;
import com.bellarel.bestplayermusic.common.AdManager;
import com.bellarel.bestplayermusic.common.CommonUtils;
import com.bellarel.bestplayermusic.common.FragmentNavigator;
import com.bellarel.bestplayermusic.object.playeritem.Artist;
import com.bellarel.bestplayermusic.player.atom.BaseFragment;
import com.utility.UtilsLib;

import java.util.ArrayList;
import java.util.List;

public class ArtistFragment extends BaseFragment implements ArtistListView {
    @BindView(R.id.bestplayer_rv_artists)
    RecyclerView rvArtists;
    @BindView(R.id.bestplayer_swipe_refresh_artists)
    SwipeRefreshLayout swipeRefreshArtists;
    @BindView(R.id.bestplayer_iv_no_data)
    ImageView ivArtistNoArtist;
    @BindView(R.id.bestplayer_tv_no_data)
    TextView tvArtistNoArtist;
    @BindView(R.id.bestplayer_ll_ads_container_empty)
    LinearLayout llAdsContainerEmptyArtist;
    @BindView(R.id.bestplayer_ib_song_search)
    ImageView ibArtistSearch;
    @BindView(R.id.bestplayer_txt_search_title)
    TextView tvArtistSearchTitle;
    @BindView(R.id.bestplayer_actv_song_search_track)
    AutoCompleteTextView actvArtistSearch;
    @BindView(R.id.bestplayer_rl_song_search)
    RelativeLayout rlArtistSearch;
    @BindView(R.id.bestplayer_box_search)
    View boxArtistSearch;
    @BindView(R.id.bestplayer_btn_sort_list)
    View btnSortList;
    private Unbinder unbinder;

    private Context context;
    private ArtistPresenter presenter;
    private ArtistAdapter adapter;
    /**
     * Adapter data; showArtists refills this same list in place and then calls
     * notifyDataSetChanged, and the empty-state and ad checks read it.
     */
    private List<Artist> artists = new ArrayList<>();
    /**
     * Set when an artist is opened. While it is non-null and added, onShown forwards to it instead
     * of filling the empty-list ad slot; onBackPressed clears it.
     */
    private ArtistDetailsFragment detailsFragment;
    private ContextMenu artistMenu;
    private SortMenu sortMenu;

    // string for search query
    private String searchText = "";

    /**
     * The argument bundle is empty; nothing reads arguments back.
     */
    public static ArtistFragment newInstance() {
        Bundle args = new Bundle();
        ArtistFragment fragment = new ArtistFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Kept for the presenter, adapter, menus and string lookups, all of which run after this.
        context = getContext();
        sortMenu = new SortMenu(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_artist_list, container, false);
        unbinder = ButterKnife.bind(this, v);
        // The presenter is attached for each view and detached again in the teardown override at
        // the end of this class.
        presenter = new ArtistPresenter(context);
        presenter.attachView(this);

        ivArtistNoArtist.setImageResource(R.drawable.ic_no_artist);
        tvArtistNoArtist.setText(R.string.bestplayer_tab_artist_no_artist);

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupViews();
    }

    private void setupViews() {
        tvArtistSearchTitle.setText(R.string.bestplayer_title_search_artists);
        actvArtistSearch.setHint(R.string.bestplayer_title_search_artists);

        adapter = new ArtistAdapter(context, artists, this);
        rvArtists.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));

        rvArtists.setAdapter(adapter);

        // The result arrives asynchronously through showArtists, which also stops the refresh
        // spinner.
        presenter.loadArtists();

        // A pull-to-refresh reloads the whole list; showArtists turns the spinner off when the
        // data lands.
        swipeRefreshArtists.setOnRefreshListener(() -> onRefresh());
        setupSearch();
    }

    private void onRefresh() {
        presenter.loadArtists();
    }

    private void setupSearch() {
        // The screen starts with search mode off; onArtistsSearch turns it on when the box opens.
        CommonUtils.setSearchMode(getActivity(),false);

        // Tints the field's background white with SRC_IN, so the original colour is replaced.
        actvArtistSearch.getBackground().setColorFilter(
                ContextCompat.getColor(getActivity(),
                        R.color.white),
                PorterDuff.Mode.SRC_IN);
        actvArtistSearch.setOnEditorActionListener((v, actionId, event) -> onSearchAction(v, actionId, event));
    }

    private boolean onSearchAction(TextView v, int actionId, KeyEvent event) {
        // Any of these five IME actions counts as submit. Returning false still lets the editor
        // run its default handling for the action.
        if (actionId == EditorInfo.IME_ACTION_SEARCH
                || actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_ACTION_GO
                || actionId == EditorInfo.IME_ACTION_NEXT
                || actionId == EditorInfo.IME_ACTION_SEND) {
            search(actvArtistSearch.getText().toString());
            UtilsLib.showOrHideKeyboard(getParentActivity(), false);

            // Focus goes back to the field 200 ms later, after the keyboard has been hidden.
            new Handler().postDelayed(() -> focusSearchField(), 200);
        }

        return false;
    }

    private void focusSearchField() {
        actvArtistSearch.requestFocus();
    }

    private void search(String keyword) {
        presenter.search(keyword);
    }

    /**
     * When empty, it also calls onShown so an ad can be placed in the now-visible empty container.
     */
    private void showEmptyState(boolean isEmpty) {
        if (isEmpty) {
            btnSortList.setVisibility(View.GONE);
            tvArtistNoArtist.setVisibility(View.VISIBLE);
            ivArtistNoArtist.setVisibility(View.VISIBLE);
            llAdsContainerEmptyArtist.setVisibility(View.VISIBLE);
            onShown();
        } else {
            btnSortList.setVisibility(View.VISIBLE);
            tvArtistNoArtist.setVisibility(View.GONE);
            ivArtistNoArtist.setVisibility(View.GONE);
            llAdsContainerEmptyArtist.setVisibility(View.GONE);
        }
    }

    private void updateEmptyState() {
        if (artists.isEmpty())
            showEmptyState(true);
        else
            showEmptyState(false);
    }

    /**
     * Ads are only touched when the ads flag is on and the fragment is user-visible. An open
     * details screen takes priority; otherwise a banner is added only if the list is empty. Any
     * exception is printed and swallowed so that showing the tab never fails.
     */
    @Override
    public void onShown() {
        super.onShown();

        try {
            if (FeatureFlags.adsEnabled && getUserVisibleHint()) {
                if (detailsFragment != null && detailsFragment.isAdded()) {
                    detailsFragment.onShown();
                } else if (artists.isEmpty()) {
                    AdLoader.addAdView(llAdsContainerEmptyArtist, AdManager.mediumBanner);
                    // The placeholder image is hidden only when a shared banner exists and is
                    // visible, so the ad takes its place; otherwise the image stays.
                    if (AdManager.mediumBanner != null &&
                            AdManager.mediumBanner.getVisibility() == View.VISIBLE) {
                        ivArtistNoArtist.setVisibility(View.GONE);
                    } else {
                        ivArtistNoArtist.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showArtists(List<Artist> artists) {
        if (swipeRefreshArtists.isRefreshing())
            swipeRefreshArtists.setRefreshing(false);

        // A null list is treated as empty: the old entries are cleared and nothing is added.
        this.artists.clear();
        if (artists != null)
            this.artists.addAll(artists);

        adapter.notifyDataSetChanged();

        if (this.artists.isEmpty()) {
            // With no search text and no artists, the title drops its count and shows the plain
            // label.
            if (TextUtils.isEmpty(searchText)) {
                tvArtistSearchTitle.setText(R.string.bestplayer_title_search_artists);
                actvArtistSearch.setHint(R.string.bestplayer_title_search_artists);
            }
            showEmptyState(true);
        } else {
            if (TextUtils.isEmpty(searchText)) {
                // With no search text, the count is appended; for example, 12 artists gives the
                // title label followed by " (12)".
                tvArtistSearchTitle.setText(context.getString(R.string.bestplayer_title_search_artists) + " (" + this.artists.size() + ")");
                actvArtistSearch.setHint(context.getString(R.string.bestplayer_title_search_artists) + " (" + this.artists.size() + ")");
            }

            // The list is non-empty here, so this hides the empty-state views and shows the sort
            // button.
            updateEmptyState();
        }
    }

    @OnClick(R.id.bestplayer_btn_sort_list)
    void sortListArtist() {
        // The "ARTIST" key tells the shared sort menu which list it is sorting.
        sortMenu.showSortMenu(btnSortList, "ARTIST");
    }

    @Override
    public void onArtistSelected(Artist artist) {
        // A new details fragment is created for each selection and added to the child container
        // with the add-to-back-stack flag set. Its reference is kept so that onShown and
        // onBackPressed can reach it.
        detailsFragment = ArtistDetailsFragment.newInstance(artist);
        FragmentNavigator.addFragment(detailsFragment, true, "ARTIST_DETAILS",
                getChildFragmentManager(), R.id.bestplayer_fr_artist_details);
    }

    @Override
    public void onMoreClick(View v, Artist artist, int position) {
        // The context menu is created lazily on first use and reused for every later row.
        if (artistMenu == null)
            artistMenu = new ContextMenu(context);

        artistMenu.show(v, artist);
    }

    @OnClick(R.id.bestplayer_btn_clear_search_text)
    void onClearArtistSearch() {
        // The first tap clears the text, which fires onArtistsTextChanged with "" and so reloads
        // the full list. A tap on an already empty field closes the search box and turns search
        // mode off.
        if (actvArtistSearch.getText() != null && !actvArtistSearch.getText().toString().isEmpty())
            actvArtistSearch.setText(null);
        else {
            tvArtistSearchTitle.setVisibility(View.VISIBLE);
            rlArtistSearch.setVisibility(View.GONE);
            ibArtistSearch.setClickable(true);
            CommonUtils.setSearchMode(getActivity(), false);
        }
    }

    @OnClick({R.id.bestplayer_ib_song_search, R.id.bestplayer_txt_search_title})
    void onArtistsSearch() {
        // check state of search box
        if (rlArtistSearch.getVisibility() == View.GONE) {
            rlArtistSearch.setVisibility(View.VISIBLE);
            actvArtistSearch.requestFocus();
            CommonUtils.setSearchMode(getActivity(), true);
            tvArtistSearchTitle.setVisibility(View.GONE);
            ibArtistSearch.setClickable(false);
        } else {
            rlArtistSearch.setVisibility(View.GONE);
            tvArtistSearchTitle.setVisibility(View.VISIBLE);
            CommonUtils.setSearchMode(getActivity(), false);
        }
    }

    @OnTextChanged(R.id.bestplayer_actv_song_search_track)
    void onArtistsTextChanged(CharSequence s, int start, int before, int count) {
        // Stored before searching so that showArtists, when results return, knows whether a query
        // is active.
        searchText = s.toString();
        search(s.toString());
    }

    @Override
    public synchronized boolean onBackPressed() {
        // Destroys the details fragment directly and drops the reference, so later onShown calls
        // no longer forward to it.
        if(detailsFragment != null){
            detailsFragment.onDestroy();
            detailsFragment = null;
        }
        return super.onBackPressed();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls every bound view field; the presenter is detached afterwards so no late result
        // reaches the cleared views.
        unbinder.unbind();
        presenter.detachView();
    }
}
