/*
 * Drives three Settings actions through the running app: rescanning storage for new files, hiding
 * and showing a folder through the hidden-folders screen, and hiding songs under a chosen length.
 * Each test opens the app with a chosen set of sample tracks, switches to the Settings tab, taps a
 * row and then checks the toast and the titles on the Songs tab, so a setting is judged by what
 * the list shows afterwards. Screens the app starts are taken from the shadow's record of started
 * intents and built by Robolectric from that same intent, and checks come after idle calls so the
 * work a tap starts has run.
 */
package com.bellarel.bestplayermusic;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bellarel.bestplayermusic.object.data.SortPreferences.AppSettings;
import com.bellarel.bestplayermusic.player.blacklist.BlacklistSongActivity;
import com.bellarel.bestplayermusic.player.config.ScanShortSongActivity;
import com.bellarel.bestplayermusic.player.start.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import static com.bellarel.bestplayermusic.UserSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings ▸ rescan storage, hidden folders and short songs (J76 J77 J78). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LibrarySettingsTest {

    @Test
    public void rescanFindsTheNewFileThenNothingNew() throws Exception {
        // Two songs are listed at start; chime.wav is copied into the music folder only after the
        // app has opened, so just a rescan can find it.
        StartActivity activity = open(MORNING, NIGHT).get();
        File chime = new File(Host.musicFolder(), "chime.wav");
        Files.copy(TONE.toPath(), chime.toPath());
        Host.tellLength(chime);
        View settings = tab(activity, 5);

        settings.findViewById(R.id.bestplayer_ll_settings_scan_music).performClick();
        idle(70);
        // 3 is the two starting songs plus chime, of which only chime is new.
        assertEquals("Found 3 songs, including 1 new song", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isProgressShowing());
        View songs = tab(activity, 0);
        // The new file is listed under its file name without the extension, first among the two
        // tagged titles.
        assertEquals(Arrays.asList("chime", "Morning Tide", "Night Train"), texts(songs, R.id.bestplayer_tv_item_song_title));

        // The settings view found earlier is still usable after switching tabs, so the same row is
        // tapped again; with nothing added since, the count stays 3 and new drops to 0.
        tab(activity, 5);
        settings.findViewById(R.id.bestplayer_ll_settings_scan_music).performClick();
        idle(70);
        assertEquals("Found 3 songs, including 0 new song", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hideAFolderThenShowItAgain() throws Exception {
        // Podcasts is made on emulated storage beside the music folder, with a copy of the night
        // track, before the app opens, so its first scan sees two folders.
        File podcasts = new File(Environment.getExternalStorageDirectory(), "Podcasts");
        podcasts.mkdirs();
        Files.copy(NIGHT.toPath(), new File(podcasts, "night_train.mp3").toPath());
        Host.tellLength(new File(podcasts, "night_train.mp3"));
        // The app opens with the morning and tone tracks; Night Train is present only through
        // Podcasts.
        StartActivity activity = open(MORNING, TONE).get();
        View songs = tab(activity, 0);
        View settings = tab(activity, 5);

        settings.findViewById(R.id.bestplayer_ll_settings_exclude_music).performClick();
        // The tap only records the intent; the hidden-folders screen is then built from that
        // intent so it gets the same extras.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(BlacklistSongActivity.class.getName(), started.getComponent().getClassName());
        BlacklistSongActivity blacklist = Robolectric.buildActivity(BlacklistSongActivity.class, started).setup().visible().get();
        idle(5);
        View screen = blacklist.getWindow().getDecorView();
        assertEquals(Collections.singletonList("No hidden folders"), texts(screen, R.id.bestplayer_tv_no_data));

        screen.findViewById(R.id.bestplayer_fab_add_exclude_folder).performClick();
        idle(5);
        View include = blacklist.findViewById(R.id.bestplayer_fr_normal_folder);
        // The add list offers each folder that holds songs, here Music and Podcasts, neither yet
        // hidden.
        assertEquals(Arrays.asList("Music", "Podcasts"), texts(include, R.id.bestplayer_tv_item_folder_title));
        // Saving with no folder ticked only says so.
        shadowOf(blacklist).clickMenuItem(R.id.bestplayer_action_save);
        idle(2);
        assertEquals("Select at least one folder to hide", ShadowToast.getTextOfLatestToast());

        RecyclerView rows = include.findViewById(R.id.bestplayer_rv_ex_in_songs);
        // The info button on the Music row opens a dialog listing that folder's songs without
        // changing what is hidden.
        rows.getChildAt(0).findViewById(R.id.bestplayer_btn_info).performClick();
        idle(2);
        View info = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(Collections.singletonList("Songs in 'Music'"), texts(info, R.id.bestplayer_tv_title_dialog_song_in_folder));
        assertEquals(Arrays.asList("Morning Tide", "tone"), texts(info, R.id.bestplayer_tv_item_song_title));
        ShadowDialog.getLatestDialog().dismiss();
        idle(2);
        // Show on the Podcasts row hides it straight away: it leaves this list, and the Songs tab
        // view captured before this screen opened keeps only the two Music songs.
        rows.getChildAt(1).findViewById(R.id.bestplayer_btn_show).performClick();
        idle(10);
        assertEquals("'Podcasts' is hidden", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singletonList("Music"), texts(include, R.id.bestplayer_tv_item_folder_title));
        assertEquals(Arrays.asList("Morning Tide", "tone"), texts(songs, R.id.bestplayer_tv_item_song_title));

        // Back leaves the add list for the hidden-folders list, which now holds Podcasts.
        blacklist.onBackPressed();
        idle(5);
        View exclude = blacklist.findViewById(R.id.bestplayer_fr_exclude_folder);
        assertEquals(Collections.singletonList("Podcasts"), texts(exclude, R.id.bestplayer_tv_item_folder_title));
        // Tick the row, then save.
        ((RecyclerView) exclude.findViewById(R.id.bestplayer_rv_ex_in_songs)).getChildAt(0).performClick();
        // Saving with the Podcasts row ticked shows the folder again, and Night Train returns to
        // the Songs tab between the other two.
        shadowOf(blacklist).clickMenuItem(R.id.bestplayer_action_save);
        idle(10);
        assertEquals("'Podcasts' is shown", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.singletonList("No hidden folders"), texts(exclude, R.id.bestplayer_tv_no_data));
        assertEquals(Arrays.asList("Morning Tide", "Night Train", "tone"), texts(songs, R.id.bestplayer_tv_item_song_title));
    }

    /** With short songs hidden, the hidden-folders screen and its add list may be left while their folders are still being filtered. */
    @Test
    public void leaveHiddenFoldersWhileFiltering() throws Exception {
        // Opening the app first sets up the settings and song data the hidden-folders screen
        // reads; the returned value is not needed.
        open(MORNING, TONE);
        AppSettings.setDurationHideSong(RuntimeEnvironment.getApplication(), 4000);
        AppSettings.setOnOffHideSong(RuntimeEnvironment.getApplication(), true);
        // The first hidden-folders screen is taken through its whole lifecycle and destroyed right
        // after setup, so any filtering it began is still pending when it goes.
        Robolectric.buildActivity(BlacklistSongActivity.class).setup().pause().stop().destroy();
        idle(5);
        // A second screen is opened and then its add list is shown and left the same way, before
        // idle lets the pending work run.
        BlacklistSongActivity blacklist = Robolectric.buildActivity(BlacklistSongActivity.class).setup().visible().get();
        idle(5);
        blacklist.findViewById(R.id.bestplayer_fab_add_exclude_folder).performClick();
        // Committing the add list's fragment now makes the back press below leave that list rather
        // than an uncommitted state.
        blacklist.getSupportFragmentManager().executePendingTransactions();
        blacklist.onBackPressed();
        idle(5);
        // With nothing hidden, the screen still ends on its empty message after the abandoned work
        // has run.
        assertEquals(Collections.singletonList("No hidden folders"), texts(blacklist.getWindow().getDecorView(), R.id.bestplayer_tv_no_data));
    }

    @Test
    public void hideShortSongsThenZeroSecondsShowsThemAgain() throws Exception {
        StartActivity activity = open(MORNING, NIGHT).get();
        View songs = tab(activity, 0);
        View settings = tab(activity, 5);

        // 30 seconds covers both tracks, so the Songs tab empties and shows its empty message.
        pickShortSongTime(activity, settings, R.id.bestplayer_ll30SecSongs);
        assertEquals(Collections.singletonList("Hide songs shorter than 30 seconds"), texts(settings, R.id.bestplayer_tv_hide_short_time));
        assertEquals(Collections.emptyList(), texts(songs, R.id.bestplayer_tv_item_song_title));
        assertEquals(Collections.singletonList("No songs"), texts(songs, R.id.bestplayer_tv_no_data));

        // 0 s hides nothing and takes the label away.
        pickShortSongTime(activity, settings, R.id.bestplayer_ll0SecSongs);
        assertEquals(Collections.emptyList(), texts(settings, R.id.bestplayer_tv_hide_short_time));
        assertEquals(Arrays.asList("Morning Tide", "Night Train"), texts(songs, R.id.bestplayer_tv_item_song_title));
    }

    /**
     * Tapping the row starts the scan screen for a result; the test builds that screen from the
     * recorded request, picks the length option and runs the scan.
     */
    private static void pickShortSongTime(StartActivity activity, View settings, int option) throws Exception {
        settings.findViewById(R.id.bestplayer_ll_settings_hide_short_time).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        ScanShortSongActivity scan = Robolectric.buildActivity(ScanShortSongActivity.class, request.intent).setup().visible().get();
        scan.findViewById(option).performClick();
        scan.findViewById(R.id.bestplayer_tvScanMedia).performClick();
        // A second tap while scanning is ignored.
        scan.findViewById(R.id.bestplayer_tvScanMedia).performClick();
        idle(70);
        // When the scan ends the same button reads Done, and a further tap finishes the screen.
        assertEquals(Collections.singletonList("Done"), texts(scan.getWindow().getDecorView(), R.id.bestplayer_tvScanMedia));
        scan.findViewById(R.id.bestplayer_tvScanMedia).performClick();
        assertTrue(scan.isFinishing());
        // The result goes back as RESULT_CANCELED with null data, so whatever the Settings tab and
        // song list show next cannot come from returned data.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        idle(10);
    }
}
