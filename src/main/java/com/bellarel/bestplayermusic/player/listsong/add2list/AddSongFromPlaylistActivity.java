/*
 * Lets the user pick songs to add to a playlist, reusing the playlist-picker layout with the
 * create button hidden and a no-songs empty state. onCreate binds the views, attaches a
 * PlaylistSongsPresenter and builds the list. It then gives the intent extras to the presenter,
 * which answers through showTitle, showSongs and finishNow. The songs field is the list the
 * adapter was built with and is refilled in place on each update. The Save menu item sends the
 * adapter's selected songs to presenter.addSongs, and a banner fills the bottom bar outside
 * landscape.
 */
package com.bellarel.bestplayermusic.player.listsong.add2list;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bellarel.bestplayermusic.FeatureFlags;
import com.bellarel.bestplayermusic.R;
import com.bellarel.bestplayermusic.common.AdLoader;
import com.bellarel.bestplayermusic.common.AdManager;
import com.bellarel.bestplayermusic.common.CommonUtils;
import com.bellarel.bestplayermusic.object.playeritem.Song;
import com.bellarel.bestplayermusic.player.atom.ParentActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class AddSongFromPlaylistActivity extends ParentActivity implements PlaylistSongsView {

    @BindView(R.id.bestplayer_container_add_song_to_playlist)
    View container;

    @BindView(R.id.bestplayer_toolbar)
    Toolbar toolbarSongToPl;

    @BindView(R.id.bestplayer_app_bar_song_to_pl)
    AppBarLayout appBarSongToPl;

    @BindView(R.id.bestplayer_rv_song_to_pl_data)
    RecyclerView rvSongToPlData;

    @BindView(R.id.bestplayer_fab_create_playlist)
    FloatingActionButton fabCreatePlaylist;
    @BindView(R.id.bestplayer_iv_no_data)
    ImageView ivSongToPlNoPl;
    @BindView(R.id.bestplayer_tv_no_data)
    TextView tvSongToPlNoPl;

    @BindView(R.id.bestplayer_ll_banner_bottom)
    LinearLayout llBannerBottom;
    @BindView(R.id.bestplayer_ll_ads_container_empty)
    LinearLayout llAdsContainerEmptySong;

    private Context context;

    private PlaylistSongsPresenter presenter;
    private SongSelectAdapter adapter;
    /**
     * Shared with the adapter, so it is only cleared and refilled.
     */
    private List<Song> songs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_song2playlist);
        ButterKnife.bind(this);
        context = this;
        // These are replaced by the no-songs image and text inside setupViews right after.
        ivSongToPlNoPl.setImageResource(R.drawable.ic_no_playlist);
        tvSongToPlNoPl.setText(R.string.bestplayer_tab_playlist_no_playlist);
        presenter = new PlaylistSongsPresenter(context);
        presenter.attachView(this);

        // Builds the adapter before loadPlaylist so that a showSongs callback has an adapter to
        // notify.
        setupViews();

        presenter.loadPlaylist(getIntent().getExtras());

        // In landscape the banner is not requested at this point.
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            onContentReady();
        }
    }

    private void setupViews() {
        setSupportActionBar(toolbarSongToPl);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        applyTheme(container);
        try {
            Field titleField = toolbarSongToPl.getClass().getDeclaredField("mTitleTextView"); //Field mTitleTextView in Toolbar
            // The field is private, so access is forced; if it is missing or blocked, the title
            // keeps its default look and setup continues after the catch.
            titleField.setAccessible(true);
            TextView barTitleView = (TextView) titleField.get(toolbarSongToPl);
            barTitleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            barTitleView.setFocusable(true);
            barTitleView.setFocusableInTouchMode(true);
            barTitleView.requestFocus();
            barTitleView.setSingleLine(true);
            // A marquee scrolls only while its view is selected, and -1 repeats it without end.
            barTitleView.setSelected(true);
            barTitleView.setMarqueeRepeatLimit(-1);
            barTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        } catch (NoSuchFieldException | IllegalAccessException ignored) {}
        // This screen hides the create-playlist button and switches the empty view to the no-songs
        // image with white text.
        fabCreatePlaylist.setVisibility(View.GONE);
        ivSongToPlNoPl.setImageResource(R.drawable.ic_no_song);
        tvSongToPlNoPl.setText(getString(R.string.bestplayer_lbl_no_songs));
        tvSongToPlNoPl.setTextColor(getResources().getColor(R.color.white));
        // The adapter is built with the songs field itself, not a copy made here.
        adapter = new SongSelectAdapter(
                context, songs
        );
        rvSongToPlData.setLayoutManager(new LinearLayoutManager(context));
        rvSongToPlData.setAdapter(adapter);
    }

    /**
     * An empty list shows the image, the text and the ad container and asks for the empty-state
     * ad; otherwise all three are hidden.
     */
    private void updateEmptyView() {
        if (songs.isEmpty()) {
            llAdsContainerEmptySong.setVisibility(View.VISIBLE);
            tvSongToPlNoPl.setVisibility(View.VISIBLE);
            ivSongToPlNoPl.setVisibility(View.VISIBLE);
            loadEmptyAds();
        } else {
            llAdsContainerEmptySong.setVisibility(View.GONE);
            tvSongToPlNoPl.setVisibility(View.GONE);
            ivSongToPlNoPl.setVisibility(View.GONE);
        }
    }

    @Override
    public void showSongs(List<Song> songs) {
        // A null list is treated as empty, so the rows clear and the empty view appears.
        if (songs == null) {
            songs = new ArrayList<>();
        }
        // Refilled in place so the adapter keeps seeing the same list object.
        this.songs.clear();
        this.songs.addAll(songs);
        adapter.notifyDataSetChanged();
        updateEmptyView();
    }

    @Override
    public void showTitle(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    @Override
    public void finishNow() {
        CommonUtils.showToast(context, R.string.bestplayer_msg_add_song_to_playlist_ok);
        onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_song_to_pl, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Save passes the songs the adapter has marked as selected.
        if (id == R.id.bestplayer_action_save) {
            presenter.addSongs(adapter.getSelectedSongs());
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation behaves like Back.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops presenter callbacks to this finished screen.
        presenter.detachView();
    }

    @Override
    protected void onContentReady() {

        loadBannerAd(llBannerBottom, getString(R.string.bestplayer_banner_id));
    }
    public void loadEmptyAds() {
        try {
            // Runs only with the empty-ads flag on and no songs. A medium banner that exists and
            // is visible replaces the image; otherwise the image stays. Exceptions are printed and
            // ignored.
            if ( FeatureFlags.emptyAdsEnabled && songs.isEmpty()) {
                AdLoader.showIn( llAdsContainerEmptySong,AdManager.mediumBanner);
                if (AdManager.mediumBanner != null && AdManager.mediumBanner.getVisibility() == View.VISIBLE) {
                    ivSongToPlNoPl.setVisibility(View.GONE);
                } else {
                    ivSongToPlNoPl.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
