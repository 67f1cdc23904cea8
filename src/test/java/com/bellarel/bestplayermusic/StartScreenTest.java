/*
 * Runs StartActivity through whole user journeys under Robolectric: the splash and ads at launch,
 * the tab pager and hiding tabs, the exit dialog, the full-version prompt counted across opens,
 * results coming back from other screens, the player's cover-page ad, and write access to an SD
 * card for a rename. Much state carries across launches in shared preferences keyed with PREFIX,
 * read with pref or SharedPreference, so a later launch() within a test sees what earlier opens
 * stored. DeviceWithCard shadows the context to add a removable card. askCardAccess walks the
 * rename and intro up to the folder picker, and sdCardWriteAccess answers that picker.
 */
package com.bellarel.bestplayermusic;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bellarel.bestplayermusic.object.DatabaseManager;
import com.bellarel.bestplayermusic.object.playeritem.Song;
import com.bellarel.bestplayermusic.player.cutmusic.CutSongActivity;
import com.bellarel.bestplayermusic.player.myview.IntroView;
import com.bellarel.bestplayermusic.player.start.DialogExitFragment;
import com.bellarel.bestplayermusic.player.start.StartActivity;
import com.bellarel.bestplayermusic.player.ui.AvatarPlayingFragment;
import com.bellarel.bestplayermusic.player.ui.PlayerDetailActivity;
import com.bellarel.bestplayermusic.service.PlayerController;
import com.utility.SharedPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static com.bellarel.bestplayermusic.UserSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen: launch, its ads, the tabs, leaving it, the full-version prompt and results. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartScreenTest {

    /**
     * The prefix of every preference key checked here and of the full version's store id (PREFIX +
     * ".pro").
     */
    private static final String PREFIX = "com.bellarel.bestplayermusic";

    /**
     * Reads a long from the default shared preferences. The default of 0 means never written, so >
     * 0 shows a value was stored.
     */
    private static long pref(String key) {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getLong(key, 0);
    }

    /** J1 J2: splash over the screen, the opening interstitial, then the tabs, the songs and the bottom banner. */
    @Test
    public void launchShowsSplashThenLibraryWithAds() throws Exception {
        Host.start(MORNING, NIGHT);
        // Only create runs at first, so the splash and the loading spinner can be caught visible
        // before start.
        ActivityController<StartActivity> c = Robolectric.buildActivity(StartActivity.class).create();
        StartActivity activity = c.get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bestplayer_rl_splash).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bestplayer_progress_loading).getVisibility());
        // The rest of the lifecycle runs, then 50 steps of run let the splash and the opening
        // interstitial play out.
        c.start().postCreate(null).resume().visible();
        run(activity, 50);

        assertFalse(activity.findViewById(R.id.bestplayer_rl_splash).isShown());
        assertFalse(activity.findViewById(R.id.bestplayer_progress_loading).isShown());
        // The interstitial's show time was recorded in preferences.
        assertTrue(pref(PREFIX + "AD_INTERSTITIAL_TIME") > 0);
        assertEquals(Arrays.asList("Songs", "Albums", "Artists", "Playlists", "Folders", "Settings"), tabTitles(activity));
        View songs = page(activity, 0);
        assertEquals(Arrays.asList("Songs (2)"), texts(songs, R.id.bestplayer_txt_search_title));
        assertEquals(Arrays.asList("Morning Tide", "Night Train"), texts(songs, R.id.bestplayer_tv_item_song_title));
        assertEquals("ca-app-pub-test/banner-bottom-0", adUnit(activity.findViewById(R.id.bestplayer_ll_banner_bottom)));

        // Opened again within the ads' interval: no second interstitial, the splash just ends.
        long shown = pref(PREFIX + "AD_INTERSTITIAL_TIME");
        // The first activity is torn down so that launch() makes a second open over the same
        // preferences.
        c.pause().stop().destroy();
        StartActivity again = launch().get();
        assertFalse(again.findViewById(R.id.bestplayer_rl_splash).isShown());
        // An unchanged time means no interstitial was shown on this open.
        assertEquals(shown, pref(PREFIX + "AD_INTERSTITIAL_TIME"));
        assertEquals(Arrays.asList("Morning Tide", "Night Train"), texts(page(again, 0), R.id.bestplayer_tv_item_song_title));
    }

    /** J1 J96 J4: an empty library; the empty Albums tab holds the medium banner. */
    @Test
    public void emptyLibraryShowsMediumBannerInEmptyTab() throws Exception {
        StartActivity activity = open().get();
        // With no songs the header drops the count: it reads "Songs", with no number.
        assertEquals(Arrays.asList("Songs"), texts(page(activity, 0), R.id.bestplayer_txt_search_title));
        tab(activity, 1);
        // The Albums page gets a few steps to load its empty view and banner.
        run(activity, 5);
        View albums = page(activity, 1);
        assertEquals("ca-app-pub-test/banner-medium-empty-0", adUnit(albums.findViewById(R.id.bestplayer_ll_ads_container_empty)));
        assertTrue(albums.findViewById(R.id.bestplayer_ll_ads_container_empty).isShown());
    }

    /** J4: tapping tabs shows albums and artists; a stored tab index past the titles adds no tab. */
    @Test
    public void switchTabs() throws Exception {
        StartActivity activity = open(MORNING, NIGHT).get();
        ViewPager pager = activity.findViewById(R.id.bestplayer_pager_main);
        // tab drives the pager: tapping tab 1 makes page 1 current.
        tab(activity, 1);
        assertEquals(1, pager.getCurrentItem());
        // Albums and artists come from the tags of the two fixture songs, one each.
        assertEquals(Arrays.asList("Coastlines", "Rails"), texts(page(activity, 1), R.id.bestplayer_tv_item_album_name));
        tab(activity, 2);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(Arrays.asList("Blue Harbor", "Iron Valley"), texts(page(activity, 2), R.id.bestplayer_tv_item_artist_name));

        // The stored list names tabs by index. 0 Songs and 2 Artists are kept, while 7 lies past
        // the six titles (0 to 5) and is dropped. Settings, which is not listed, is not shown.
        SharedPreference.setString(activity, PREFIX + "TAB_SHOWED", "[0,2,7]");
        assertEquals(Arrays.asList("Songs", "Artists"), tabTitles(launch().get()));
    }

    /** J5: Settings > hide tabs: two tabs hidden; leaving one tab only is refused with a toast. */
    @Test
    public void hideTabs() throws Exception {
        StartActivity activity = open(MORNING, NIGHT).get();
        // Tab 5 is Settings while all six tabs show.
        tap(tab(activity, 5).findViewById(R.id.bestplayer_ll_settings_hide_tabs));
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Tapping items 1 and 2 clears Albums and Artists.
        tapItems(dialog, 1, 2);
        tap(dialog.getActionButton(DialogAction.POSITIVE));
        run(activity, 3);
        assertEquals(Arrays.asList("Songs", "Playlists", "Folders", "Settings"), tabTitles(activity));

        // With two tabs hidden, Settings has moved to tab 3.
        tap(tab(activity, 3).findViewById(R.id.bestplayer_ll_settings_hide_tabs));
        dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Trace: the selection starts as {0, 3, 4, 5}. Tapping 0 leaves {3, 4, 5} and tapping 3
        // leaves {4, 5}. Tapping 4 would leave Settings alone, so it is refused and the selection
        // stays {4, 5}.
        tapItems(dialog, 0, 3, 4);
        assertEquals("Keep at least one tab shown", ShadowToast.getTextOfLatestToast());
        // The TreeSet sorts the selected indices so the compare does not depend on their order.
        assertEquals(Arrays.asList(4, 5), new java.util.TreeSet<>(Arrays.asList(dialog.getSelectedIndices())).stream().collect(java.util.stream.Collectors.toList()));
    }

    private static void tapItems(MaterialDialog dialog, int... positions) throws Exception {
        // Measures and lays out the dialog at 720 by 1280 px, the 360dp by 640dp screen at xhdpi's
        // factor of 2, so its RecyclerView binds rows. findViewHolderForAdapterPosition returns
        // null for a row that was never laid out.
        dialog.getWindow().getDecorView().measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        dialog.getWindow().getDecorView().layout(0, 0, 720, 1280);
        for (int position : positions) {
            tap(dialog.getRecyclerView().findViewHolderForAdapterPosition(position).itemView);
        }
    }

    /** J7 J2: back asks first (with the exit banner); Cancel stays; "never show again" + Exit leaves, and later backs leave at once. */
    @Test
    public void leaveWithConfirmation() throws Exception {
        StartActivity activity = open(MORNING, NIGHT).get();
        activity.onBackPressed();
        // The exit dialog is a fragment: idling the main looper lets its commit run before it is
        // looked up by tag.
        ShadowLooper.idleMainLooper();
        DialogExitFragment exit = (DialogExitFragment) activity.getSupportFragmentManager().findFragmentByTag("dialogExitApp");
        // The exit dialog holds its own banner.
        assertEquals("ca-app-pub-test/banner-exit-0", adUnit(exit.getView().findViewById(R.id.bestplayer_ll_ads_container_exit)));
        tap(exit.getView().findViewById(R.id.bestplayer_tv_cancel));
        // Cancel keeps the app open.
        run(activity, 3);
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        exit = (DialogExitFragment) activity.getSupportFragmentManager().findFragmentByTag("dialogExitApp");
        ((CheckBox) exit.getView().findViewById(R.id.bestplayer_cb_never_show_again)).setChecked(true);
        // With "never show again" checked, Exit finishes the activity, and the next launch no
        // longer asks.
        tap(exit.getView().findViewById(R.id.bestplayer_tv_exit));
        run(activity, 3);
        assertTrue(activity.isFinishing());

        StartActivity next = launch().get();
        // No dialog this time: one back press finishes the activity at once, with no looper
        // idling.
        next.onBackPressed();
        assertTrue(next.isFinishing());
    }

    /** J8: the full-version prompt comes on the third open, OK opens the store; never on the first open; never "bought". */
    @Test
    public void fullVersionPrompt() throws Exception {
        ActivityController<StartActivity> first = open(MORNING, NIGHT);
        // The first open shows no MaterialDialog at all, so there is no prompt.
        assertFalse(ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        first.pause().stop().destroy();
        // The second open is counted and closed at once.
        launch().pause().stop().destroy();

        // On the third open the prompt is the newest dialog and is showing.
        StartActivity third = launch().get();
        MaterialDialog prompt = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals("Get full version", prompt.getTitleView().getText().toString());
        tap(prompt.getActionButton(DialogAction.POSITIVE));
        Intent store = shadowOf(third).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // OK opens the store page of the full version, whose id is PREFIX + ".pro".
        assertTrue(store.getDataString().endsWith("id=" + PREFIX + ".pro"));
        // OK also sets the disable flag, so the prompt is not offered again.
        assertTrue(SharedPreference.getBoolean(third, PREFIX + "GET_PRO_APP_VERSION_DISABLE", false));
        // Opening the store does not mark the app as the full version.
        assertFalse(FeatureFlags.isProVersion);
    }

    /** J1 J8: leaving during the splash ends it there: the open left unfinished is not counted toward the prompt. */
    @Test
    public void leaveDuringSplash() throws Exception {
        Host.start(MORNING);
        // resume reaches the splash, and pause, stop and destroy follow before it ends. idle(40)
        // then gives any pending splash work its chance to run.
        ActivityController<StartActivity> c = Robolectric.buildActivity(StartActivity.class).create().start().resume();
        c.pause().stop().destroy();
        idle(40);
        // The open counter is still 0, so the unfinished open was never counted.
        assertEquals(0, SharedPreference.getInt(c.get(), PREFIX + "GET_PRO_APP_VERSION", 0));
    }

    /** J9: a saved cut refreshes the songs; "edit" opens the cutter on the returned song; a denied overlay says so. */
    @Test
    public void resultsComeBack() throws Exception {
        StartActivity activity = open(MORNING, NIGHT).get();
        File cut = new File(Host.musicFolder(), "tone_cut.wav");
        Files.copy(TONE.toPath(), cut.toPath());
        // The cut file is stored in the song database as well as on disk.
        DatabaseManager.getInstance().getDaoHelper().insertOrReplaceSong(
                new Song(99, "tone_cut", 0, 0, 3000, cut.getPath(), cut.lastModified(), 0, "", 0, ""));
        activity.startActivityForResult(new Intent(activity, CutSongActivity.class), 1234);
        // The cutter's RESULT_OK on request 1234 makes the start screen reload the songs, and
        // tone_cut joins the list.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, null);
        run(activity, 10);
        assertEquals(Arrays.asList("Morning Tide", "Night Train", "tone_cut"),
                texts(page(activity, 0), R.id.bestplayer_tv_item_song_title));

        Uri song = Uri.fromFile(cut);
        activity.startActivityForResult(new Intent(activity, CutSongActivity.class), 1234);
        // Result code 1000 with a song Uri means edit: the start screen sends ACTION_EDIT for that
        // Uri to CutSongActivity.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), 1000, new Intent().setData(song));
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        assertEquals(song, edit.getData());
        assertEquals(CutSongActivity.class.getName(), edit.getComponent().getClassName());

        // Request 1002 is the overlay permission screen. RESULT_CANCELED there gives the denied
        // toast.
        activity.startActivityForResult(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION"), 1002);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals("Permission to draw over other apps was denied", ShadowToast.getTextOfLatestToast());
    }
    /** J58: the player's cover page shows the medium ad in place of the cover; closing it brings the cover back; within the ads' interval the next opening shows the cover only. */
    @Test
    public void coverPageAd() throws Exception {
        StartActivity activity = open(MORNING, NIGHT).get();
        View songs = page(activity, 0);
        // Tapping the first song row and then the home player bar starts PlayerDetailActivity. Its
        // intent is kept so the player can be opened twice.
        tap(views(songs, android.support.v7.widget.RecyclerView.class).get(0).findViewById(R.id.bestplayer_rl_song));
        run(activity, 5);
        tap(activity.findViewById(R.id.bestplayer_rl_home_player_container));
        Intent open = shadowOf(activity).getNextStartedActivity();
        View cover = playerPage(open);
        // On the first opening the cover page holds the medium ad and hides the song's cover.
        assertEquals("ca-app-pub-test/banner-medium-player-0", adUnit(cover.findViewById(R.id.bestplayer_rlAdContainer)));
        assertTrue(cover.findViewById(R.id.bestplayer_rlAdContainer).isShown());
        assertFalse(cover.findViewById(R.id.bestplayer_iv_song_avatar).isShown());
        // Close hides the ad and shows the cover.
        tap(cover.findViewById(R.id.bestplayer_ivClose));
        assertFalse(cover.findViewById(R.id.bestplayer_rlAdContainer).isShown());
        assertTrue(cover.findViewById(R.id.bestplayer_iv_song_avatar).isShown());

        cover = playerPage(open);
        assertFalse(cover.findViewById(R.id.bestplayer_rlAdContainer).isShown());
        assertTrue(cover.findViewById(R.id.bestplayer_iv_song_avatar).isShown());
        tap(activity.findViewById(R.id.bestplayer_iv_playing_play));
    }

    /**
     * Builds a PlayerDetailActivity from the given intent, runs it for 5 steps and returns the
     * AvatarPlayingFragment's view, or null when none of its fragments is one.
     */
    private static View playerPage(Intent open) throws InterruptedException {
        PlayerDetailActivity player = Robolectric.buildActivity(PlayerDetailActivity.class, open).setup().visible().get();
        run(player, 5);
        for (android.support.v4.app.Fragment page : player.getSupportFragmentManager().getFragments()) {
            if (page instanceof AvatarPlayingFragment) {
                return page.getView();
            }
        }
        return null;
    }

    /** J95: renaming a song on the SD card asks for the card (intro, then the picker, request 1006): Cancel says the rename failed, a sub-folder is refused, the card's root is kept and the rename runs. */
    @Test
    @Config(shadows = DeviceWithCard.class)
    public void sdCardWriteAccess() throws Exception {
        // The card root from the shadow. The song file goes under its Music folder.
        File card = DeviceWithCard.card();
        StartActivity activity = open(MORNING).get();
        File file = new File(card, "Music/night_train.mp3");
        file.getParentFile().mkdirs();
        Files.copy(NIGHT.toPath(), file.toPath());
        // The song row points at the file on the card, so renaming it needs write access to the
        // card.
        Song song = new Song(7, "Night Train", 2, 2021, 5000, file.getPath(), 0, 0, "Rails", 0, "Iron Valley");
        DatabaseManager.getInstance().getDaoHelper().insertOrReplaceSong(song);

        // Cancelling the picker ends the rename with the failed toast.
        shadowOf(activity).receiveResult(askCardAccess(activity, song), Activity.RESULT_CANCELED, null);
        assertEquals(activity.getString(R.string.bestplayer_msg_rename_song_failed), ShadowToast.getTextOfLatestToast());
        // The card's root tree Uri. Adding "Music" to it makes a sub-folder tree.
        String tree = "content://com.android.externalstorage.documents/tree/1234-5678%3A";
        shadowOf(activity).receiveResult(askCardAccess(activity, song), Activity.RESULT_OK, new Intent().setData(Uri.parse(tree + "Music")));
        // The sub-folder is refused: no tree Uri is stored and the file is untouched.
        assertEquals("", SharedPreference.getString(activity, PREFIX + "TREE_URI", ""));
        assertTrue(file.exists());

        // Picking the root stores its Uri and the rename runs through it: night_train.mp3 becomes
        // Night Ride.mp3.
        shadowOf(activity).receiveResult(askCardAccess(activity, song), Activity.RESULT_OK, new Intent().setData(Uri.parse(tree)));
        run(activity, 3);
        assertEquals(tree, SharedPreference.getString(activity, PREFIX + "TREE_URI", ""));
        assertFalse(file.exists());
        assertTrue(new File(card, "Music/Night Ride.mp3").exists());
    }

    /** The host's part: a device with a removable SD card beside its shared storage. */
    @Implements(className = "android.app.ContextImpl")
    public static class DeviceWithCard extends ShadowContextImpl {
        static File card() {
            // The card sits beside the shared storage directory, in a folder named sdcard1.
            return new File(Environment.getExternalStorageDirectory().getParentFile(), "sdcard1");
        }

        @Implementation
        protected File[] getExternalFilesDirs(String type) {
            // The first entry stays the usual external files dir. The second, on the card, gives
            // the app a second, removable volume.
            return new File[]{getExternalFilesDir(type), new File(card(), "Android/data/" + PREFIX + "/files")};
        }
    }

    /** Renames the song as its menu does, then walks the intro to Done; returns the picker's request. */
    private static Intent askCardAccess(StartActivity activity, Song song) throws Exception {
        // The rename starts as it would from the song menu, and the name dialog takes "Night
        // Ride".
        PlayerController.renameSong(activity, song);
        MaterialDialog name = (MaterialDialog) ShadowDialog.getLatestDialog();
        name.getInputEditText().setText("Night Ride");
        tap(name.getActionButton(DialogAction.POSITIVE));
        View intro = views(activity.findViewById(android.R.id.content), IntroView.class).get(0);
        // The intro has two Next pages before Done. After Done it is removed from the view tree.
        tap(intro.findViewById(R.id.bestplayer_btn_next_intro));
        tap(intro.findViewById(R.id.bestplayer_btn_next_intro));
        tap(intro.findViewById(R.id.bestplayer_btn_done_intro));
        assertNull(intro.getParent());
        // The picker is the next activity started for result. Its Intent is returned so the caller
        // can answer it with receiveResult.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.getAction());
        assertEquals(1006, picker.requestCode);
        return picker.intent;
    }
}
