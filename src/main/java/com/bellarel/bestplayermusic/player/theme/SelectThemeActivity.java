/*
 * Screen for choosing an app theme and previewing it before saving. setupViews fills a horizontal
 * row of theme swatches from ThemeManager through ThemeColorAdapter, which recolours the preview
 * container, plus a fixed list of five sample songs. Saving from the menu looks up the chosen
 * theme by name, stores it through ThemeManager, notifies the running music player and posts
 * CHANGE_THEME on EventBus. The activity itself subscribes to that event and re-applies the theme
 * to its container; it registers in setupViews and unregisters in onDestroy. The preview card's
 * vertical margins are halved in landscape, based on the top margin captured at creation.
 */
package com.bellarel.bestplayermusic.player.theme;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bellarel.bestplayermusic.R;
import com.bellarel.bestplayermusic.events.EventType;
import com.bellarel.bestplayermusic.object.playeritem.Song;
import com.bellarel.bestplayermusic.player.atom.ParentActivity;
import com.bellarel.bestplayermusic.service.MusicPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SelectThemeActivity extends ParentActivity {
    @BindView(R.id.bestplayer_toolbar)
    Toolbar toolbarChangeTheme;
    @BindView(R.id.bestplayer_ll_banner_bottom )
    LinearLayout llBannerBottom;


    @BindView(R.id.bestplayer_container)
    View container;
    @BindView(R.id.bestplayer_rv_themes)
    RecyclerView rvThemes;
    @BindView(R.id.bestplayer_iv_selected_theme)
    CardView previewHolder;
    @BindView(R.id.bestplayer_preview_container)
    LinearLayout previewContainer;

    @BindView(R.id.bestplayer_preview_rv_list_song)
    RecyclerView rvListSong;

    /**
     * Same object as this activity, kept as a Context for the adapters and layout managers.
     */
    private Context activity;
    private ThemeColorAdapter themeAdapter;
    /**
     * Top margin of the preview card as inflated, used as the full margin; landscape uses half, so
     * 24 becomes 12.
     */
    private int previewMargin;

    /**
     * Empty here; onCreate calls it only in the portrait branch.
     */
    @Override
    protected void onContentReady() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_theme);
        // Binding must come before setupViews, which reads the bound views.
        ButterKnife.bind(this);
        activity = this;
        setupViews();
        int orientation = getResources().getConfiguration().orientation;
        // The cast assumes the card's parent layout gives it margin layout params.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) previewHolder.getLayoutParams();
        previewMargin = marginLayoutParams.topMargin;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Bottom margin is set from the top margin too, so both end up equal to half of it in
            // landscape; portrait leaves the inflated margins untouched.
            marginLayoutParams.topMargin = marginLayoutParams.bottomMargin = previewMargin / 2;
        } else {
            onContentReady();
        }
    }

    private void setupViews() {
        setSupportActionBar(toolbarChangeTheme);
        // Non-null here because setSupportActionBar was just called with the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.bestplayer_act_change_app_theme);

        try {
            // Reaches the toolbar's private title view by reflection; if the field is absent or
            // inaccessible, the exception is swallowed and the title keeps its default look.
            Field titleField = toolbarChangeTheme.getClass().getDeclaredField("mTitleTextView");
            titleField.setAccessible(true);
            TextView barTitleView = (TextView) titleField.get(toolbarChangeTheme);

            // A marquee needs single-line, selected text to scroll; a repeat limit of -1 makes it
            // scroll without end.
            barTitleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            barTitleView.setFocusable(true);
            barTitleView.setFocusableInTouchMode(true);
            barTitleView.requestFocus();
            barTitleView.setSingleLine(true);
            barTitleView.setSelected(true);
            barTitleView.setMarqueeRepeatLimit(-1);
            barTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        } catch (NoSuchFieldException | IllegalAccessException e) {
        }
        applyTheme(container);
        // Giving the adapter the preview container lets a tap on a swatch recolour the preview
        // straight away.
        themeAdapter = new ThemeColorAdapter(activity, ThemeManager.getInstance().getThemes(), previewContainer);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvThemes.setLayoutManager(layoutManager);
        rvThemes.setAdapter(themeAdapter);

        // Display-only sample rows: each lasts 5 * 60 * 1000 = 300000 ms, or five minutes, and
        // uses its own default image, with the other arguments zero or empty.
        List<Song> songArrayList = new ArrayList<>(5);
        songArrayList.add(new Song(0, getString(R.string.bestplayer_song) + " 1", 0, 0, 5 * 60 * 1000, "", 0, R.drawable.default_image_2, "", 0, getString(R.string.bestplayer_artist) + " 1"));
        songArrayList.add(new Song(0, getString(R.string.bestplayer_song) + " 2", 0, 0, 5 * 60 * 1000, "", 0, R.drawable.default_image_3, "", 0, getString(R.string.bestplayer_artist) + " 2"));
        songArrayList.add(new Song(0, getString(R.string.bestplayer_song) + " 3", 0, 0, 5 * 60 * 1000, "", 0, R.drawable.default_image_4, "", 0, getString(R.string.bestplayer_artist) + " 3"));
        songArrayList.add(new Song(0, getString(R.string.bestplayer_song) + " 4", 0, 0, 5 * 60 * 1000, "", 0, R.drawable.default_image_5, "", 0, getString(R.string.bestplayer_artist) + " 4"));
        songArrayList.add(new Song(0, getString(R.string.bestplayer_song) + " 5", 0, 0, 5 * 60 * 1000, "", 0, R.drawable.default_image_6, "", 0, getString(R.string.bestplayer_artist) + " 5"));
        ThemePreviewSongAdapter themePreviewSongAdapter = new ThemePreviewSongAdapter(activity, songArrayList);
        rvListSong.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        rvListSong.setAdapter(themePreviewSongAdapter);
        // Header text matches the first sample row.
        TextView tvTitle = findViewById(R.id.bestplayer_tv_playing_song_title);
        tvTitle.setText(getString(R.string.bestplayer_song) + " 1");
        TextView tvSinger = findViewById(R.id.bestplayer_tv_playing_song_author);
        tvSinger.setText(getString(R.string.bestplayer_artist) + " 1");

        // Pairs with the unregister in onDestroy; registering the same instance twice makes
        // EventBus throw, so setupViews must run only once per instance.
        EventBus.getDefault().register(this);
    }

    // navigate-up handler
    @Override
    public boolean onSupportNavigateUp() {
        // Leaves the screen the same way as the back key, then lets the base class finish the up
        // navigation.
        onBackPressed();
        return super.onSupportNavigateUp();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates a menu that holds the save action handled below.
        getMenuInflater().inflate(R.menu.menu_add_song_to_pl, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.bestplayer_action_save) {

            // Saves whichever swatch the adapter has selected, then leaves the screen.
            changeTheme(themeAdapter.getSelectedThemeName());
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void changeTheme(String themeName) {
        // Matches by the theme's name field and stops at the first match; when no name matches,
        // nothing is stored, but CHANGE_THEME is still posted.
        for (ThemeColors themeColors : ThemeManager.getInstance().getThemes()) {
            if (themeColors.a.equals(themeName)) {
                ThemeManager.getInstance().setCurrentTheme(themeColors);
                // notify music player theme changed
                if (MusicPlayer.instance != null) {
                    // The player is told only when its service instance exists.
                    MusicPlayer.instance.notifyChange("com.bellarel.bestplayermusic.themechanged");
                }
                break;
            }
        }
        // notify subscribers of the theme change
        EventBus.getDefault().post(EventType.CHANGE_THEME);
    }

    /**
     * Runs on the main thread so views can be touched, and looks the container up by id again
     * instead of using the bound field.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventType type) {
        if (type == EventType.CHANGE_THEME) {
            applyTheme(findViewById(R.id.bestplayer_container));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters after the base teardown so events stop reaching a destroyed screen.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Uses the full captured margin in portrait and half of it in landscape, matching what
        // onCreate does.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) previewHolder.getLayoutParams();
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            marginLayoutParams.topMargin = marginLayoutParams.bottomMargin = previewMargin / 2;
        } else {
            marginLayoutParams.topMargin = marginLayoutParams.bottomMargin = previewMargin;
        }
    }
}
