/*
 * Checks the Songs tab the way a user sees it: the list after the first start, storage refused and
 * then granted, pull to rescan, title search and the sort popup. Tests start the app through
 * startApp, open or show, using the fixture songs MORNING, NIGHT and TONE. They read the tab back
 * as lists of row texts through texts. Host plays the device's side: it grants or denies storage
 * and changes files in the music folder behind the app.
 */
package com.bellarel.bestplayermusic;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bellarel.bestplayermusic.player.start.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import static com.bellarel.bestplayermusic.UserSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The Songs tab: first start, listing, pull to rescan, search and sort (J3 J10 J11 J14 J15). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SongsTabTest {

    @Test
    public void firstStartAsksForStorageAndListsTheSongs() throws Exception {
        StartActivity activity = startApp();
        // tab selects the Songs page and returns its view, which texts then searches.
        View songs = tab(activity, 0);

        // Each fixture gives one row. The tone has no artist and shows "<unknown>". Durations read
        // m:ss, so 3 s shows as 0:03.
        assertEquals(Arrays.asList("Morning Tide", "Night Train", "tone"), texts(songs, R.id.bestplayer_tv_item_song_title));
        assertEquals(Arrays.asList("Blue Harbor", "Iron Valley", "<unknown>"), texts(songs, R.id.bestplayer_tv_item_song_artist));
        assertEquals(Arrays.asList("0:03", "0:05", "0:03"), texts(songs, R.id.bestplayer_tv_item_song_duration));
        // The header counts the rows: "Songs (3)".
        assertEquals(Collections.singletonList("Songs (3)"), texts(songs, R.id.bestplayer_txt_search_title));
    }

    @Test
    public void deniedStorageShowsGrantWhichAsksAgain() throws Exception {
        // Only the two MP3s this time, so the final list must hold no tone row.
        Host.start(MORNING, NIGHT);
        StartActivity activity = show(StartActivity.class, null);
        // Denies each storage request over 60 idle steps, so any request made while the app starts
        // is refused.
        for (int i = 0; i < 60; i++) {
            denyStorage(activity);
            idle(1);
        }
        View screen = activity.findViewById(R.id.bestplayer_main_screen);
        View songs = tab(activity, 0);
        assertEquals(Collections.singletonList("No songs"), texts(songs, R.id.bestplayer_tv_no_data));
        // The refusal leaves the empty-list text and a snackbar whose action is Grant.
        assertEquals(Collections.singletonList("Storage permission denied"), texts(screen, R.id.snackbar_text));
        assertEquals(Collections.singletonList("Grant"), texts(screen, R.id.snackbar_action));

        // Grant asks again. This time every request over 30 steps is allowed, and the two songs
        // load.
        screen.findViewById(R.id.snackbar_action).performClick();
        for (int i = 0; i < 30; i++) {
            Host.allowStorage(activity);
            idle(1);
        }
        assertEquals(Arrays.asList("Morning Tide", "Night Train"), texts(songs, R.id.bestplayer_tv_item_song_title));
    }

    @Test
    public void pullingDownRescansOnce() throws Exception {
        StartActivity activity = open(MORNING, NIGHT).get();
        View songs = tab(activity, 0);
        // The folder changes behind the app, with one file added and one deleted, so the rescan
        // must both add and drop rows.
        File chime = new File(Host.musicFolder(), "chime.wav");
        Files.copy(TONE.toPath(), chime.toPath());
        Host.tellLength(chime);
        new File(Host.musicFolder(), "night_train.mp3").delete();

        SwipeRefreshLayout swipe = songs.findViewById(R.id.bestplayer_swipe_refresh_songs);
        pull(swipe);
        // A second pull while the first scan runs starts no second scan.
        pull(swipe);
        idle(30);

        // After the rescan, chime's row is there and Night Train's is gone.
        assertEquals(Arrays.asList("chime", "Morning Tide"), texts(songs, R.id.bestplayer_tv_item_song_title));
        // The spinner has stopped once the scan finished.
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void searchFiltersByTitleAndClearShowsAll() throws Exception {
        StartActivity activity = startApp();
        View songs = tab(activity, 0);
        songs.findViewById(R.id.bestplayer_ib_song_search).performClick();
        EditText box = songs.findViewById(R.id.bestplayer_actv_song_search_track);

        // Search ignores case. "TRAIN" matches only Night Train, "n" is in all three titles
        // (Morning, Night, tone), and "jazz" matches none, which brings up the empty text.
        box.setText("TRAIN");
        idle(10);
        assertEquals(Collections.singletonList("Night Train"), texts(songs, R.id.bestplayer_tv_item_song_title));
        box.setText("n");
        idle(10);
        assertEquals(Arrays.asList("Morning Tide", "Night Train", "tone"), texts(songs, R.id.bestplayer_tv_item_song_title));
        box.setText("jazz");
        idle(10);
        assertEquals(Collections.emptyList(), texts(songs, R.id.bestplayer_tv_item_song_title));
        assertEquals(Collections.singletonList("No songs"), texts(songs, R.id.bestplayer_tv_no_data));

        // The clear button first empties the box, then closes it.
        songs.findViewById(R.id.bestplayer_btn_clear_search_text).performClick();
        idle(10);
        songs.findViewById(R.id.bestplayer_btn_clear_search_text).performClick();
        // After both clicks the full list is back and the search bar is hidden.
        assertEquals(Arrays.asList("Morning Tide", "Night Train", "tone"), texts(songs, R.id.bestplayer_tv_item_song_title));
        assertEquals(View.GONE, songs.findViewById(R.id.bestplayer_rl_song_search).getVisibility());
    }

    @Test
    public void sortMenuOrdersByArtistThenDurationDescending() throws Exception {
        // The fixtures are given out of order, so the checks rest on the sort and not on
        // insertion.
        StartActivity activity = open(NIGHT, MORNING, TONE).get();
        View songs = tab(activity, 0);

        songs.findViewById(R.id.bestplayer_btn_sort_list).performClick();
        // Each sort choice is made in a new popup opened from the sort button.
        popup().findViewById(R.id.bestplayer_rb_sort_artists).performClick();
        idle(10);
        // Sorting by artist puts the tone, which has no artist, first.
        assertEquals(Arrays.asList("<unknown>", "Blue Harbor", "Iron Valley"), texts(songs, R.id.bestplayer_tv_item_song_artist));

        songs.findViewById(R.id.bestplayer_btn_sort_list).performClick();
        popup().findViewById(R.id.bestplayer_rb_sort_duration).performClick();
        idle(2);
        songs.findViewById(R.id.bestplayer_btn_sort_list).performClick();
        // Tapping the ascending box turns the duration order to descending: Night Train, 5 s,
        // comes before the two 3 s songs.
        popup().findViewById(R.id.bestplayer_chk_ascending).performClick();
        idle(10);
        assertEquals("Night Train", texts(songs, R.id.bestplayer_tv_item_song_title).get(0));
        // Sorting keeps all three rows.
        assertEquals(3, texts(songs, R.id.bestplayer_tv_item_song_title).size());
    }
}
