package com.bellarel.bestplayermusic;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bellarel.bestplayermusic.player.song.SongsFragment;
import com.bellarel.bestplayermusic.player.start.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import static com.bellarel.bestplayermusic.LibraryUi.audio;
import static com.bellarel.bestplayermusic.LibraryUi.launch;
import static com.bellarel.bestplayermusic.LibraryUi.settle;
import static com.bellarel.bestplayermusic.LibraryUi.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The Songs tab: first start, listing, pull to rescan, search and sort (J3 J10 J11 J14 J15). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SongsTabTest {

    @Test
    public void firstStartAsksForStorageAndListsTheSongs() throws Exception {
        StartActivity activity = launch(audio("morning_tide.mp3"), audio("night_train.mp3"), audio("tone.wav"));
        View songs = LibraryUi.tab(activity, 0, SongsFragment.class).getView();

        assertEquals(Arrays.asList("Morning Tide", "Night Train", "tone"), texts(songs, R.id.bestplayer_tv_item_song_title));
        assertEquals(Arrays.asList("Blue Harbor", "Iron Valley", "<unknown>"), texts(songs, R.id.bestplayer_tv_item_song_artist));
        assertEquals(Arrays.asList("0:03", "0:05", "0:03"), texts(songs, R.id.bestplayer_tv_item_song_duration));
        assertEquals(Collections.singletonList("Songs (3)"), texts(songs, R.id.bestplayer_txt_search_title));
    }

    @Test
    public void deniedStorageShowsGrantWhichAsksAgain() throws Exception {
        Host.start(audio("morning_tide.mp3"), audio("night_train.mp3"));
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().visible().get();
        for (int i = 0; i < 60; i++) {
            LibraryUi.denyStorage(activity);
            settle(1);
        }
        View screen = activity.findViewById(R.id.bestplayer_main_screen);
        View songs = LibraryUi.tab(activity, 0, SongsFragment.class).getView();
        assertEquals(Collections.singletonList("No songs"), texts(songs, R.id.bestplayer_tv_no_data));
        assertEquals(Collections.singletonList("Storage permission denied"), texts(screen, R.id.snackbar_text));
        assertEquals(Collections.singletonList("Grant"), texts(screen, R.id.snackbar_action));

        screen.findViewById(R.id.snackbar_action).performClick();
        for (int i = 0; i < 30; i++) {
            Host.allowStorage(activity);
            settle(1);
        }
        assertEquals(Arrays.asList("Morning Tide", "Night Train"), texts(songs, R.id.bestplayer_tv_item_song_title));
    }

    @Test
    public void pullingDownRescansOnce() throws Exception {
        StartActivity activity = launch(audio("morning_tide.mp3"), audio("night_train.mp3"));
        View songs = LibraryUi.tab(activity, 0, SongsFragment.class).getView();
        File chime = new File(Host.musicFolder(), "chime.wav");
        Files.copy(audio("tone.wav").toPath(), chime.toPath());
        Host.tellLength(chime);
        new File(Host.musicFolder(), "night_train.mp3").delete();

        SwipeRefreshLayout swipe = songs.findViewById(R.id.bestplayer_swipe_refresh_songs);
        pull(swipe);
        // A second pull while the first scan runs starts no second scan.
        pull(swipe);
        settle(30);

        assertEquals(Arrays.asList("chime", "Morning Tide"), texts(songs, R.id.bestplayer_tv_item_song_title));
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void searchFiltersByTitleAndClearShowsAll() throws Exception {
        StartActivity activity = launch(audio("morning_tide.mp3"), audio("night_train.mp3"), audio("tone.wav"));
        View songs = LibraryUi.tab(activity, 0, SongsFragment.class).getView();
        songs.findViewById(R.id.bestplayer_ib_song_search).performClick();
        EditText box = songs.findViewById(R.id.bestplayer_actv_song_search_track);

        box.setText("TRAIN");
        settle(10);
        assertEquals(Collections.singletonList("Night Train"), texts(songs, R.id.bestplayer_tv_item_song_title));
        box.setText("n");
        settle(10);
        assertEquals(Arrays.asList("Morning Tide", "Night Train", "tone"), texts(songs, R.id.bestplayer_tv_item_song_title));
        box.setText("jazz");
        settle(10);
        assertEquals(Collections.emptyList(), texts(songs, R.id.bestplayer_tv_item_song_title));
        assertEquals(Collections.singletonList("No songs"), texts(songs, R.id.bestplayer_tv_no_data));

        // The clear button first empties the box, then closes it.
        songs.findViewById(R.id.bestplayer_btn_clear_search_text).performClick();
        settle(10);
        songs.findViewById(R.id.bestplayer_btn_clear_search_text).performClick();
        assertEquals(Arrays.asList("Morning Tide", "Night Train", "tone"), texts(songs, R.id.bestplayer_tv_item_song_title));
        assertEquals(View.GONE, songs.findViewById(R.id.bestplayer_rl_song_search).getVisibility());
    }

    @Test
    public void sortMenuOrdersByArtistThenDurationDescending() throws Exception {
        StartActivity activity = launch(audio("night_train.mp3"), audio("morning_tide.mp3"), audio("tone.wav"));
        View songs = LibraryUi.tab(activity, 0, SongsFragment.class).getView();

        songs.findViewById(R.id.bestplayer_btn_sort_list).performClick();
        sortPopup().findViewById(R.id.bestplayer_rb_sort_artists).performClick();
        settle(10);
        assertEquals(Arrays.asList("<unknown>", "Blue Harbor", "Iron Valley"), texts(songs, R.id.bestplayer_tv_item_song_artist));

        songs.findViewById(R.id.bestplayer_btn_sort_list).performClick();
        sortPopup().findViewById(R.id.bestplayer_rb_sort_duration).performClick();
        settle(2);
        songs.findViewById(R.id.bestplayer_btn_sort_list).performClick();
        sortPopup().findViewById(R.id.bestplayer_chk_ascending).performClick();
        settle(10);
        assertEquals("Night Train", texts(songs, R.id.bestplayer_tv_item_song_title).get(0));
        assertEquals(3, texts(songs, R.id.bestplayer_tv_item_song_title).size());
    }

    /**
     * Pulls the list down. The pull ends by calling the layout's refresh listener once its spinner
     * animation has run, which needs a drawn screen: the listener is called as that end does.
     */
    private static void pull(SwipeRefreshLayout swipe) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    static View sortPopup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView();
    }
}
