/*
 * Runs the now-playing screen: a pager of player pages with an indicator, a controls view, a
 * background image, and an overflow popup of actions on the playing song. onCreate binds the views
 * and attaches a PlaylistPresenter, for which this activity is the view receiving playlists and
 * background changes; initPager then builds the pager and controls. The controls view receives
 * player events only while the music service is connected. Background ints read from AppSettings
 * mean a drawable id when positive, with bg_default meaning blurred album art of the playing song,
 * and the negated index into the custom wallpaper list when zero or less.
 */
package com.bellarel.bestplayermusic.player.ui;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.media.audiofx.AudioEffect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.PopupMenu;
import android.text.InputType;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AlignmentSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.vivchar.viewpagerindicator.ViewPagerIndicator;
import com.bellarel.bestplayermusic.FeatureFlags;
import com.bellarel.bestplayermusic.R;
import com.bellarel.bestplayermusic.command.RingtoneSetter;
import com.bellarel.bestplayermusic.command.ShareNotifier;
import com.bellarel.bestplayermusic.command.SongPopupMenu;
import com.bellarel.bestplayermusic.common.AdManager;
import com.bellarel.bestplayermusic.common.CommonUtils;
import com.bellarel.bestplayermusic.object.DatabaseManager;
import com.bellarel.bestplayermusic.object.data.SortPreferences.AppSettings;
import com.bellarel.bestplayermusic.object.playeritem.Playlist;
import com.bellarel.bestplayermusic.object.playeritem.Song;
import com.bellarel.bestplayermusic.player.atom.MusicServiceActivity;
import com.bellarel.bestplayermusic.player.theme.ThemeColors;
import com.bellarel.bestplayermusic.player.theme.ThemeManager;
import com.bellarel.bestplayermusic.service.MusicPlayer;
import com.utility.DebugLog;
import com.utility.KeyboardUtils;
import com.utility.UtilsLib;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PlayerDetailActivity extends MusicServiceActivity implements PlaylistView {
    @BindView(R.id.bestplayer_iv_player_background)
    AppCompatImageView ivPlayerBackground;
    @BindView(R.id.bestplayer_pager_player)
    ViewPager pagerPlayer;
    @BindView(R.id.bestplayer_ib_player_more)
    ImageButton ibPlayerMore;
    @BindView(R.id.bestplayer_view_pager_indicator)
    ViewPagerIndicator viewPagerIndicator;
    @BindView(R.id.bestplayer_fr_player_controls)
    FrameLayout frPlayerControls;
    @BindView(R.id.bestplayer_ll_banner_bottom)
    LinearLayout llBannerBottom;
    private Context context;
    private PlayerUIView playerUIView;
    private PlaylistPresenter presenter;
    private RingtoneSetter ringtoneSetter;
    /**
     * Filled through showPlaylists and read when the add-to-playlist menu is built; until the
     * presenter reports, the menu shows the no-playlist entry.
     */
    private List<Playlist> playlists = new ArrayList<>();
    private PlayerPagerAdapter pagerAdapter;
    /**
     * Latest overflow popup. Every item handler dismisses it, and onShowMoreOptions dismisses the
     * previous one before building a new one.
     */
    private PopupWindow popupWindow;
    /**
     * Kept so that showNewPlaylistDialog does not open a second dialog while one is showing.
     */
    private MaterialDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        context = this;

        // Views must be bound before initPager, which uses pagerPlayer, viewPagerIndicator and
        // frPlayerControls.
        ButterKnife.bind(PlayerDetailActivity.this);
        presenter = new PlaylistPresenter(this);
        presenter.attachView(this);
        ringtoneSetter = new RingtoneSetter(this);

        if (savedInstanceState != null) {
            // Page 1 is the default start page; onSaveInstanceState stores the current page under
            // the same key so a recreated activity returns to it.
            int position = savedInstanceState.getInt("position", 1);
            initPager(position);
        } else {
            initPager(1);
        }
    }

    public void setupKeyboardListener() {
        // The banner is not hidden or shown for the keyboard while FeatureFlags.playerBannerToggleDisabled is set.
        if (FeatureFlags.playerBannerToggleDisabled) return;
        KeyboardUtils.addKeyboardToggleListener(this, isVisible -> onKeyboardToggled(isVisible));
    }

    /**
     * The banner is hidden while the keyboard is up and shown again 250 ms after it closes, but
     * only when AdManager.bannerView exists.
     */
    private void onKeyboardToggled(boolean isVisible) {
        if (isVisible) {
            if (AdManager.bannerView != null) llBannerBottom.setVisibility(View.GONE);
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showBanner();
                }
            }, 250);
        }
    }

    private void showBanner() {
        if (AdManager.bannerView != null) llBannerBottom.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onContentReady() {
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("position", pagerPlayer.getCurrentItem());
    }

    private void initPager(int pagerIndex) {
        // Hides the pager at once. setPagerItem fades it back in after jumping to the wanted page,
        // so the adapter's first page is not shown before the jump.
        ViewCompat.animate(pagerPlayer).alpha(0.0F).setDuration(0L).start();
        pagerAdapter = new PlayerPagerAdapter(getSupportFragmentManager());
        pagerPlayer.setAdapter(pagerAdapter);
        viewPagerIndicator.setupWithViewPager(pagerPlayer);

        DebugLog.logd("init mPlayingPlayerView");
        playerUIView = new PlayerUIView(context);
        frPlayerControls.addView(playerUIView);

        // set default background
        int background = AppSettings.getDefaultBackgroundPlayingPlayer(this);
        // A custom wallpaper (zero or less) or the blurred-art default first gets the theme
        // gradient as the view's background, which stays behind the image until the real
        // background is loaded.
        if (background <= 0 || background == R.drawable.bg_default) {
            ThemeColors theme = ThemeManager.getInstance().getCurrentTheme();
            ivPlayerBackground.setBackground(CommonUtils.createGradientDrawable(this, theme.startColor, theme.endColor));
        }

        // Posting defers the presenter's background update until after the current main-thread
        // work, including the rest of onCreate, has finished.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                refreshBackground(); // update background
            }
        });

        // The page is selected 50 ms later, after the adapter has been attached, and the 500 ms
        // fade-in starts from that page.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setPagerItem(pagerIndex);
            }
        }, 50);

        setupKeyboardListener();
    }

    private void refreshBackground() {
        presenter.updateBackground();
    }

    private void setPagerItem(int position) {
        pagerPlayer.setCurrentItem(position);
        ViewCompat.animate(pagerPlayer).alpha(1.0F).setDuration(500L).start();
    }

    // open audio equalizer
    public void openEqualizer() {
        // startActivityForResult throws when no app handles the equalizer intent; the catch turns
        // that into a toast instead of a crash.
        try {
            final Intent effects = new Intent(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL);
            // Passes the player's audio session so the external equalizer acts on this playback.
            effects.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, MusicPlayer.getAudioSessionId());
            startActivityForResult(effects, 11);
        } catch (Exception e) {
            CommonUtils.showToast(context, R.string.bestplayer_msg_no_support_sound_effect);
        }
    }

    public void showNewPlaylistDialog() {
        if (dialog != null && dialog.isShowing()) return; // do nothing
        dialog = new MaterialDialog.Builder(context)
                .title(R.string.bestplayer_add_new_playlist_title)
                .cancelable(false)
                .inputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
                .input(context.getString(R.string.bestplayer_add_new_playlist_hint), "",
                        PlayerDetailActivity::onPlaylistInput)
                .negativeText(R.string.bestplayer_msg_cancel)
                .onNegative(this::onNewPlaylistCancel)
                .positiveText(R.string.bestplayer_msg_add)
                .autoDismiss(false) // prevent auto dismiss
                .onPositive(this::onNewPlaylistAdd).build();
        dialog.show();
    }

    /**
     * Does nothing on purpose; the text is read from the input field when the add button is
     * pressed.
     */
    private static void onPlaylistInput(MaterialDialog dialog, CharSequence input) {
    }

    private void onNewPlaylistCancel(MaterialDialog dialog, DialogAction which) {
        // The keyboard is hidden through the input field before the dialog closes.
        UtilsLib.hideKeyboard(context, dialog.getInputEditText());
        dialog.dismiss();
    }

    private void onNewPlaylistAdd(MaterialDialog dialog, DialogAction which) {
        // Leading and trailing spaces are dropped, so "  Road " is checked and created as "Road",
        // and an input of only spaces counts as empty.
        String playlistName = dialog.getInputEditText().getText().toString().trim();
        if (playlistName.isEmpty()) {
            CommonUtils.showToast(context, R.string.bestplayer_msg_playlist_name_empty);
        } else if (presenter.isPlaylistExist(playlistName)) {
            CommonUtils.showToast(context, R.string.bestplayer_msg_playlist_name_exist);
        } else {
            // The new playlist is created first so the playing song can be added to it by name
            // right away.
            presenter.createPlaylist(playlistName);
            presenter.addSongToPlaylist(MusicPlayer.getPlayingSong(), playlistName); // add to playlist
            dialog.dismiss();
        }
    }

    public void addToPlaylist(View view) {
        final PopupMenu popupMenu = new PopupMenu(this, view);
        Menu menu = popupMenu.getMenu();
        MenuItem menuItem;
        if (playlists.size() > 0) {
            for (int i = 0; i < playlists.size(); i++) {
                Playlist playlist = playlists.get(i);
                // Every item has id 0, so clicks are told apart by title. The favorite playlist
                // gets order 0 and the others get i + 1, so the favorite is listed first; for [A,
                // Fav, B] the orders are 1, 0, 3, giving Fav, A, B.
                menu.add(0, 0, playlist.getFavorite() ? 0 : i + 1, playlist.getShowedPlaylistName());
            }
        } else {
            // "No Playlist"
            menuItem = menu.add(0, 0, 0, "");
            SpannableString spannableString = new SpannableString(context.getString(R.string.bestplayer_tab_playlist_no_playlist));
            spannableString.setSpan(
                    new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER),
                    0,
                    spannableString.length(),
                    0);
            spannableString.setSpan(new RelativeSizeSpan(1f), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.RED), 0, spannableString.length(), 0);
            menuItem.setTitle(spannableString);
            menuItem.setEnabled(false);
        }

        // "+ New Playlists"
        menuItem = menu.add(0, 0, menu.size(), "+");
        SpannableString spannableString = new SpannableString(
                "  " + context.getString(R.string.bestplayer_btn_add_new_playlist) + "  "
        );
        spannableString.setSpan(new BackgroundColorSpan(ContextCompat.getColor(this, R.color.green_common)), 0, spannableString.length(), 0);
        spannableString.setSpan(
                new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER),
                0,
                spannableString.length(),
                0);
        spannableString.setSpan(new RelativeSizeSpan(1.2f), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.WHITE), 0, spannableString.length(), 0);
        menuItem.setTitle(spannableString);

        popupMenu.show();
        // Items are only clicked after the menu is shown, so setting the listener after show still
        // catches every click.
        popupMenu.setOnMenuItemClickListener((item) -> onPlaylistMenuItemClick(popupMenu, menu, item));
    }

    private boolean onPlaylistMenuItemClick(PopupMenu popupMenu, Menu menu, MenuItem item) {
        // The last item in the menu is the "+ New Playlist" entry added above.
        if (popupMenu.getMenu().getItem(menu.size() - 1).equals(item)) {
            // Add new playlist
            showNewPlaylistDialog();
        } else {
            // an existed playlist
            String playlist = item.getTitle().toString();
            presenter.addSongToPlaylist(MusicPlayer.getPlayingSong(), playlist); // add to playlist
        }
        return true;
    }

    @Override
    public void onMetaChanged() {
        // Only the blurred-art default depends on the song, so only that setting is redrawn when
        // the track changes; fixed and custom images stay as they are.
        int background = AppSettings.getDefaultBackgroundPlayingPlayer(context);
        if (background == R.drawable.bg_default) showBackground(background);
        super.onMetaChanged();
    }

    @Override
    public void onQueueChanged() {
        super.onQueueChanged();
    }

    @Override
    public void onPlayStateChanged() {
        super.onPlayStateChanged();
    }

    @Override
    public void onMediaStoreChanged() {
        super.onMediaStoreChanged();
    }

    @Override
    public void onRepeatModeChanged() {
        super.onRepeatModeChanged();
    }

    @Override
    public void onShuffleModeChanged() {
        super.onShuffleModeChanged();
    }

    @OnClick(R.id.bestplayer_ib_player_back)
    void onBack() {
        onBackPressed();
    }

    private void showPopupWindow(View parent, View contentView) {
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Outside touches, together with the background drawable, let a tap outside the popup
        // close it.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        // Anchor bounds in screen coordinates, which the showAtLocation offsets below are measured
        // against.
        Rect anchorRect = new Rect(location[0], location[1], location[0] + parent.getWidth(), location[1]
                + parent.getHeight());
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int oneItemHeight = (int) context.getResources().getDimension(R.dimen.dp_popup_threshold_one_item);
        // Room for about four menu items is needed above the anchor before the popup is placed
        // above it.
        final int threshold = oneItemHeight * 4;
        int shadowSize = (int) context.getResources().getDimension(R.dimen.dp_popup_arrow);

        // not enough room above the anchor: show below it, otherwise above it
        if (anchorRect.top < threshold + parent.getHeight()) {
            // For example, with an anchor top of 300 px, a height of 48 px and items of 100 px,
            // the threshold is 448, so the popup opens below with its top at the anchor bottom
            // minus the arrow size. The x offset of half the anchor width is measured from the
            // right edge.
            popupWindow.showAtLocation(parent, Gravity.TOP | Gravity.RIGHT, parent.getWidth() / 2, anchorRect.bottom - shadowSize);
        } else {
            // With BOTTOM gravity y is measured up from the screen bottom, so heightPixels minus
            // the anchor top puts the popup's bottom at the anchor's top, less the arrow size.
            popupWindow.showAtLocation(parent, Gravity.BOTTOM
                    | Gravity.RIGHT, parent.getWidth() / 2, displayMetrics.heightPixels - anchorRect.top - shadowSize);
        }
    }

    @OnClick(R.id.bestplayer_ib_player_more)
    void onShowMoreOptions() {
        // Closes any popup still open so only one is shown.
        if (popupWindow != null) popupWindow.dismiss();
        View contentView = LayoutInflater.from(context).inflate(R.layout.ctx_menu_player, null);
        showPopupWindow(ibPlayerMore, contentView);

        contentView.findViewById(R.id.bestplayer_mi_set_wallpaper).setOnClickListener(this::onWallpaperClick);
        contentView.findViewById(R.id.bestplayer_mi_sleep_timer).setOnClickListener(this::onSleepTimerClick);
        contentView.findViewById(R.id.bestplayer_mi_add_to_playlist).setOnClickListener(this::onAddToPlaylistClick);
        contentView.findViewById(R.id.bestplayer_mi_add_to_favorite).setOnClickListener(this::onFavoriteClick);
        contentView.findViewById(R.id.bestplayer_mi_ringtone).setOnClickListener(this::onRingtoneClick);
        contentView.findViewById(R.id.bestplayer_mi_effect).setOnClickListener(this::onEffectClick);
        contentView.findViewById(R.id.bestplayer_mi_song_share).setOnClickListener(this::onShareClick);
        contentView.findViewById(R.id.bestplayer_mi_song_smartshare).setOnClickListener(this::onSmartShareClick);
        contentView.findViewById(R.id.bestplayer_mi_song_properties).setOnClickListener(this::onPropertiesClick);

        final DatabaseManager dbManager = DatabaseManager.getInstance();
        try {
            // The database is set up lazily because this screen may be reached before it has been
            // initialized.
            if (!dbManager.isInitialized()) {
                dbManager.init(this);
            }
            // The favorite item and its separator are made visible only when the playing song is
            // not yet in favorites. Any failure during this check is logged, and the menu is left
            // as inflated.
            if (!dbManager.getDaoHelper().isExistSongInFavorites(MusicPlayer.getPlayingSong().getId())) {
                contentView.findViewById(R.id.bestplayer_mi_add_to_favorite).setVisibility(View.VISIBLE);
                contentView.findViewById(R.id.bestplayer_sp_favorite).setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            Log.e("music player", "check favorite err: " + e.getMessage(), e);
        }
    }

    private void onWallpaperClick(View view) {
        // popupWindow is non-null here, since these handlers are only attached to a popup that has
        // been shown.
        popupWindow.dismiss();
        onSetBackground();
    }

    private void onSleepTimerClick(View view) {
        popupWindow.dismiss();
        onSetTimer();
    }

    private void onAddToPlaylistClick(View view) {
        popupWindow.dismiss();
        // The playlist menu is anchored to the more button because the popup's own views close
        // with it.
        addToPlaylist(ibPlayerMore);
    }

    private void onFavoriteClick(View view) {
        popupWindow.dismiss();
        MusicPlayer.toggleFavorite(MusicPlayer.getPlayingSong());
    }

    private void onRingtoneClick(View v) {
        popupWindow.dismiss();
        ringtoneSetter.setRingtone(MusicPlayer.getPlayingSong());
    }

    private void onEffectClick(View v) {
        popupWindow.dismiss();
        openEqualizer();
    }

    private void onShareClick(View view) {
        popupWindow.dismiss();
        CommonUtils.shareSong(context, MusicPlayer.getPlayingSong());
    }

    private void onSmartShareClick(View view) {
        popupWindow.dismiss();
        // Shares the song's file found through its data path.
        new ShareNotifier(context).shareFile(new File(MusicPlayer.getPlayingSong().getData()));
    }

    private void onPropertiesClick(View view) {
        popupWindow.dismiss();
        SongPopupMenu.showProperties(context, MusicPlayer.getPlayingSong());
    }

    @OnClick(R.id.bestplayer_ib_player_timer)
    void onSetTimer() {
        // The dialog reads and writes the sleep end time only through this listener, which stores
        // it in AppSettings.
        SleepTimerDialog dialog = new SleepTimerDialog();
        dialog.setTimerListener(new SleepTimerDialog.TimerListener() {
            @Override
            public long getEndTime() {
                return AppSettings.getTimerSong(PlayerDetailActivity.this);
            }

            @Override
            public void setEndTime(long endTime) {
                AppSettings.setTimerSong(PlayerDetailActivity.this, endTime);
            }
        });
        dialog.show(getSupportFragmentManager(), "Timer Dialog");
    }

    @OnClick(R.id.bestplayer_ib_player_setting_background)
    void onSetBackground() {
        context.startActivity(new Intent(context, SetWallpaperActivity.class));
    }

    @OnClick(R.id.bestplayer_ib_player_effect)
    void onSetEffect() {
        openEqualizer();
    }

    @Override
    public void showBackground(int background) {
        // Positive values are drawable ids, and bg_default means blurred album art of the playing
        // song. Zero or less selects a custom slot, so -2 loads slot 2. An index past the list
        // loads nothing and leaves the current image.
        if (background > 0) {
            if (background == R.drawable.bg_default) {
                BlurArtworkTask blur = new BlurArtworkTask(this, ivPlayerBackground);
                Song playingSong = MusicPlayer.getPlayingSong();
                // Album art is looked up by the song's album id in the MediaStore album-art
                // content URI and blurred off the main thread by the task.
                blur.execute(ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), playingSong.albumId));
            } else {
                CommonUtils.loadImage(this, background, ivPlayerBackground);
            }
        } else {
            List<String> wallpapers = CustomWallpaperAdapter.loadWallpapers(context);
            int index = -background;
            if (index < wallpapers.size()) {
                CommonUtils.loadImage(context, wallpapers.get(index), ivPlayerBackground);
            }
        }
    }

    @Override
    public void showPlaylists(List<Playlist> playlists) {
        this.playlists = playlists;
        // A null list from the presenter is stored as empty, so addToPlaylist can call size()
        // safely.
        if (this.playlists == null) this.playlists = new ArrayList<>();
    }

    @Override
    public void onServiceConnected() {
        DebugLog.logd("onServiceConnected");
        // The controls view is registered before the base class handles the connection and removed
        // after it handles the disconnection, so it only hears events while the service is bound.
        addListener(playerUIView);
        super.onServiceConnected();
    }

    @Override
    public void onServiceDisconnected() {
        DebugLog.logd("onServiceDisconnected");
        super.onServiceDisconnected();
        removeListener(playerUIView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10 is the one the ringtone flow uses; other results are left to the base
        // class.
        if (requestCode == 10 && ringtoneSetter != null) {
            ringtoneSetter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // The presenter is detached before the activity is torn down so it stops calling back into
        // this view.
        presenter.detachView();
        super.onDestroy();
    }
}
