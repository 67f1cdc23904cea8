/*
 * Lets the user choose playlists to receive songs and save that choice, or create a new playlist
 * first. onCreate binds the views, attaches a SongToPlaylistPresenter and builds the toolbar and
 * list. It then hands the intent extras to the presenter, which reports back through showTitle,
 * showPlaylists and finishNow. The playlists field is the same list the adapter was built with, so
 * every refresh rewrites it in place. The Save menu item sends the adapter's selected ids to the
 * presenter, the floating button opens a naming dialog whose checked name goes to
 * presenter.createPlaylist, and the bottom banner is hidden while the soft keyboard is up.
 */
package com.bellarel.bestplayermusic.player.listsong.add2list;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bellarel.bestplayermusic.FeatureFlags;
import com.bellarel.bestplayermusic.R;
import com.bellarel.bestplayermusic.common.AdLoader;
import com.bellarel.bestplayermusic.common.AdManager;
import com.bellarel.bestplayermusic.common.CommonUtils;
import com.bellarel.bestplayermusic.object.playeritem.Playlist;
import com.bellarel.bestplayermusic.player.atom.ParentActivity;
import com.utility.KeyboardUtils;
import com.utility.UtilsLib;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class AddSong2PlaylistActivity extends ParentActivity implements PlaylistPickView {

    @BindView(R.id.bestplayer_toolbar)
    Toolbar toolbarSongToPl;
    @BindView(R.id.bestplayer_app_bar_song_to_pl)
    AppBarLayout appBarSongToPl;
    @BindView(R.id.bestplayer_rv_song_to_pl_data)
    RecyclerView rvSongToPlData;
    @BindView(R.id.bestplayer_fab_create_playlist)
    FloatingActionButton fabCreatePlaylist;
    @BindView(R.id.bestplayer_ll_banner_bottom)
    LinearLayout llBannerBottom;
    @BindView(R.id.bestplayer_container)
    View container;
    private Context context;
    @BindView(R.id.bestplayer_ll_ads_container_empty)
    LinearLayout llAdsContainerEmptySong;
    @BindView(R.id.bestplayer_iv_no_data)
    ImageView ivSongToPlNoPl;
    @BindView(R.id.bestplayer_tv_no_data)
    TextView tvSongToPlNoPl;

    /**
     * Receives view callbacks from attachView in onCreate until detachView in onDestroy.
     */
    private SongToPlaylistPresenter presenter;

    private SongToPlaylistAdapter adapter;

    /**
     * Kept so that a second tap on the floating button while the dialog is open does not stack
     * another dialog.
     */
    private MaterialDialog createDialog;
    /**
     * Shared with the adapter, so it is only cleared and refilled and never reassigned.
     */
    private List<Playlist> playlists = new ArrayList<>();
    /**
     * These are the intent extras; setupToolbar reads PLAYLIST_ID from them, so they must be
     * assigned before that call.
     */
    private Bundle arguments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_song2playlist);
        ButterKnife.bind(this);
        context = this;

        presenter = new SongToPlaylistPresenter(context);
        presenter.attachView(this);

        ivSongToPlNoPl.setImageResource(R.drawable.ic_no_playlist);
        tvSongToPlNoPl.setText(R.string.bestplayer_tab_playlist_no_playlist);


        arguments = getIntent().getExtras();

        // Runs before loadArguments because it creates the adapter that showPlaylists notifies.
        setupToolbar();

        presenter.loadArguments(arguments);

        registerKeyboardListener();

        // In landscape the banner is not requested at this point.
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            onContentReady();
        }
    }

    /**
     * Does nothing when the banner toggle flag is set; otherwise every keyboard change reaches
     * onKeyboardToggled.
     */
    public void registerKeyboardListener() {
        if ( FeatureFlags.bannerToggleDisabled) {
            return;
        }
        KeyboardUtils.addKeyboardToggleListener(this, this::onKeyboardToggled);
    }


    /**
     * Last keyboard state seen, so that repeated reports of the same state are ignored.
     */
    private boolean keyboardShown = false;


    // Hides the bottom banner while the soft keyboard is shown
    private void onKeyboardToggled(boolean shown) {
        // Acts only on a change. False to true hides the banner, true to false shows it again 250
        // ms later, and a second true in a row does nothing. The banner's visibility is left alone
        // when AdManager has no banner view.
        if (shown != keyboardShown) {
            if (shown) {
                if (AdManager.bannerView != null) {
                    llBannerBottom.setVisibility(View.GONE);
                }
            } else {
                new Handler().postDelayed(
                        this::showBanner,
                        250
                );
            }
            keyboardShown = shown;
        }
    }

    private void showBanner() {
        if (AdManager.bannerView != null) {
            llBannerBottom.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onContentReady() {

        loadBannerAd(llBannerBottom, getString(R.string.bestplayer_banner_id));
    }

    private void setupToolbar() {
        setSupportActionBar(toolbarSongToPl);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        applyTheme(container);
        try {
            // Make the toolbar title scroll as a marquee
            Field titleField = toolbarSongToPl.getClass().getDeclaredField("mTitleTextView");
            // The field is private inside Toolbar, so access has to be forced; if the field is
            // missing or blocked, the title keeps its default look.
            titleField.setAccessible(true);
            TextView barTitleView = (TextView) titleField.get(toolbarSongToPl);
            barTitleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            barTitleView.setFocusable(true);
            barTitleView.setFocusableInTouchMode(true);
            barTitleView.requestFocus();
            barTitleView.setSingleLine(true);
            // A marquee only scrolls while its view is selected, and a repeat limit of -1 keeps it
            // scrolling without end.
            barTitleView.setSelected(true);
            barTitleView.setMarqueeRepeatLimit(-1);
            barTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        } catch (NoSuchFieldException | IllegalAccessException ignored) {
        }

        // The adapter gets this same playlists list and the PLAYLIST_ID extra, with -1 when the
        // extra is absent.
        adapter = new SongToPlaylistAdapter(
                context,
                playlists,
                arguments.getLong("PLAYLIST_ID", -1L)
        );
        rvSongToPlData.setLayoutManager(new LinearLayoutManager(context));
        rvSongToPlData.setAdapter(adapter);
    }

    /**
     * An empty list shows the no-playlist image, the text and the ad container and asks for the
     * empty-state ad; otherwise all three are hidden.
     */
    private void updateEmptyView() {
        if (playlists.isEmpty()) {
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
    public void showTitle(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }


    @Override
    public void showPlaylists(List<Playlist> playlists) {
        // A null list is treated as empty, which clears the rows and shows the empty view.
        if (playlists == null) {
            playlists = new ArrayList<>();
        }
        // Refilled in place so the adapter's list stays the same object as this field.
        this.playlists.clear();
        this.playlists.addAll(playlists);
        adapter.notifyDataSetChanged();
        updateEmptyView();
    }

    @Override
    public void finishNow() {
        CommonUtils.showToast(context, R.string.bestplayer_msg_add_song_to_playlist_ok);
        onBackPressed();
    }

    @OnClick(R.id.bestplayer_fab_create_playlist)
    void onCreatePlaylist() {

        // Ignore the tap while the earlier dialog is still on screen.
        if (createDialog != null && createDialog.isShowing()) {
            return;
        }

        // The dialog is not cancelable, so only its buttons close it, and with autoDismiss off,
        // Add leaves it open until onCreateConfirmed accepts the name.
        createDialog = new MaterialDialog.Builder(context)
                .title(R.string.bestplayer_add_new_playlist_title)
                .cancelable(false)
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
                .input(
                        context.getString(R.string.bestplayer_add_new_playlist_hint), "",
                        (dialog, input) -> onNameInputChanged(dialog, input)
                )
                .negativeText(R.string.bestplayer_msg_cancel)
                .onNegative(this::onCreateCancelled)
                .positiveText(R.string.bestplayer_msg_add)
                .autoDismiss(false)
                .onPositive(this::onCreateConfirmed)
                .build();
        // Keeps the input inside the dialog instead of a full-screen editor when the keyboard
        // opens in landscape.
        createDialog.getInputEditText().setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        createDialog.show();
    }

    /**
     * Does nothing per keystroke; the name is checked only when Add is pressed.
     */
    private static void onNameInputChanged(MaterialDialog dialog, CharSequence input) {

    }

    private void onCreateCancelled(MaterialDialog dialog, DialogAction which) {
        // Hides the keyboard first so it does not stay up after the dialog goes.
        UtilsLib.hideKeyboard(context, dialog.getInputEditText());
        dialog.dismiss();
    }

    private void onCreateConfirmed(MaterialDialog dialog, DialogAction which) {
        // Surrounding spaces are dropped, so "  Rock " becomes "Rock" and "   " becomes empty.
        String playlistName = dialog.getInputEditText().getText().toString().trim();
        // An empty or duplicate name shows a toast and leaves the dialog open for another try.
        if (playlistName.isEmpty()) {
            CommonUtils.showToast(context, R.string.bestplayer_msg_playlist_name_empty);
            return;
        }

        if (presenter.playlistExists(playlistName)) {
            CommonUtils.showToast(context, R.string.bestplayer_msg_playlist_name_exist);
            return;
        }

        // Only a new, non-empty name reaches the presenter, and the dialog closes after the
        // request.
        presenter.createPlaylist(playlistName);
        dialog.dismiss();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_song_to_pl, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Save passes the ids the adapter has marked as selected, and the presenter decides what
        // follows.
        if (id == R.id.bestplayer_action_save) {
            presenter.addSongsToPlaylists(adapter.getSelectedIds());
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
    public void loadEmptyAds() {
        try {
            // Runs only with the empty-ads flag on and no playlists. A medium banner that exists
            // and is visible takes the illustration's place, so the image is hidden; otherwise the
            // image stays. Any exception is printed and the views keep their current state.
            if ( FeatureFlags.emptyAdsEnabled && playlists.isEmpty()) {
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
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detached after the base teardown so the presenter stops calling back into this finished
        // screen.
        presenter.detachView();
    }
}
