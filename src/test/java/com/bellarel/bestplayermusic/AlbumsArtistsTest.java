/*
 * Starts the app over four audio files and works the Albums and Artists tabs as a user would,
 * checking the texts that each list, search, sort and detail page shows. Every test calls launch
 * for a fresh library, so no state carries from one test to the next. Two of the files hold the
 * same Night Train audio under different names. That gives Rails and Iron Valley two songs each,
 * while the other album and artist have one, and the sort checks and detail pages depend on that
 * count. The last test rebuilds views while work is pending and checks that loading still
 * completes.
 */
package com.bellarel.bestplayermusic;

import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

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
import static org.junit.Assert.assertTrue;

/** The Albums and Artists tabs: list, grid setting, search, sort, open (J29-J32 J34-J37 J71). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AlbumsArtistsTest {

    /** Four songs: Coastlines (1), Rails (2, Iron Valley) and a file with no tags (album: its folder). */
    private static StartActivity launch() throws Exception {
        // The copy sits in its own temporary folder under a new name, so it counts as a second
        // song with Night Train's tags rather than the same file passed twice.
        File live = new File(Files.createTempDirectory("audio").toFile(), "night_train_live.mp3");
        Files.copy(NIGHT.toPath(), live.toPath());
        return open(MORNING, NIGHT, live, TONE).get();
    }

    @Test
    public void albumsListThenGridFromSettings() throws Exception {
        StartActivity activity = launch();
        // Tab 1 is Albums and tab 5 is Settings; the views returned here are kept and read again
        // after later tab switches.
        View albums = tab(activity, 1);
        RecyclerView list = albums.findViewById(R.id.bestplayer_rv_albums);
        // Albums are listed by name. Music is the album of the untagged file, taken from its
        // folder, and its artist shows as <unknown> on the next line.
        assertEquals(Arrays.asList("Coastlines", "Music", "Rails"), texts(albums, R.id.bestplayer_tv_item_album_name));
        assertEquals(Arrays.asList("Blue Harbor", "<unknown>", "Iron Valley"), texts(albums, R.id.bestplayer_tv_item_album_info));
        assertEquals(Collections.singletonList("Albums (3)"), texts(albums, R.id.bestplayer_txt_search_title));
        // The list starts with a non-grid layout manager; the style row in Settings switches this
        // same RecyclerView to a grid.
        assertFalse(list.getLayoutManager() instanceof GridLayoutManager);

        View settings = tab(activity, 5);
        settings.findViewById(R.id.bestplayer_ll_settings_view_style).performClick();
        idle(5);
        assertTrue(list.getLayoutManager() instanceof GridLayoutManager);
        tab(activity, 1);
        // The switch to the grid keeps the same albums in the same order.
        assertEquals(Arrays.asList("Coastlines", "Music", "Rails"), texts(albums, R.id.bestplayer_tv_item_album_name));

        // Tapping the row again goes back to the list.
        tab(activity, 5);
        settings.findViewById(R.id.bestplayer_ll_settings_view_style).performClick();
        idle(5);
        assertFalse(list.getLayoutManager() instanceof GridLayoutManager);
    }

    @Test
    public void albumSearchSortAndOpen() throws Exception {
        StartActivity activity = launch();
        View albums = tab(activity, 1);

        albums.findViewById(R.id.bestplayer_ib_song_search).performClick();
        EditText box = albums.findViewById(R.id.bestplayer_actv_song_search_track);
        // Only Rails contains "ail", so the album search matches text within a name, not only at
        // its start.
        box.setText("ail");
        idle(10);
        assertEquals(Collections.singletonList("Rails"), texts(albums, R.id.bestplayer_tv_item_album_name));
        box.setText("polka");
        idle(10);
        // A search with no match shows the empty-state text instead of rows.
        assertEquals(Collections.singletonList("No albums"), texts(albums, R.id.bestplayer_tv_no_data));
        // Clearing the box brings back all three albums, so the sort below works on the full list.
        box.setText("");
        idle(10);

        albums.findViewById(R.id.bestplayer_btn_sort_list).performClick();
        popup().findViewById(R.id.bestplayer_rb_sort_no_tracks_albums).performClick();
        idle(2);
        // The sort popup is opened a second time for the order checkbox, after the track-count
        // choice.
        albums.findViewById(R.id.bestplayer_btn_sort_list).performClick();
        popup().findViewById(R.id.bestplayer_chk_ascending).performClick();
        idle(10);
        // After both choices Rails, the only album with two tracks, comes first.
        assertEquals("Rails", texts(albums, R.id.bestplayer_tv_item_album_name).get(0));

        RecyclerView list = albums.findViewById(R.id.bestplayer_rv_albums);
        // After the sort the first row is Rails, so this opens its page, which lists both copies
        // of Night Train.
        list.getChildAt(0).performClick();
        idle(10);
        View details = albums.findViewById(R.id.bestplayer_fr_album_details);
        assertEquals(Collections.singletonList("Rails"), texts(details, R.id.bestplayer_tv_album_detail_title));
        assertEquals(Arrays.asList("Night Train", "Night Train"), texts(details, R.id.bestplayer_tv_item_song_title));

        details.findViewById(R.id.bestplayer_ib_album_detail_back).performClick();
        idle(5);
        // Once Back closes the page, no album title text is found in the details view.
        assertEquals(Collections.emptyList(), texts(details, R.id.bestplayer_tv_album_detail_title));
    }

    @Test
    public void artistsListSearchSortAndOpen() throws Exception {
        StartActivity activity = launch();
        View artists = tab(activity, 2);
        // Artists are listed with <unknown> first, then by name; their counts are 1, 1 and 2
        // songs, the last coming from the two Night Train copies.
        assertEquals(Arrays.asList("<unknown>", "Blue Harbor", "Iron Valley"), texts(artists, R.id.bestplayer_tv_item_artist_name));
        assertEquals(Arrays.asList("1 album, 1 song", "1 album, 1 song", "1 album, 2 songs"), texts(artists, R.id.bestplayer_tv_item_artist_info));
        assertEquals(Collections.singletonList("Artists (3)"), texts(artists, R.id.bestplayer_txt_search_title));

        artists.findViewById(R.id.bestplayer_ib_song_search).performClick();
        EditText box = artists.findViewById(R.id.bestplayer_actv_song_search_track);
        // The upper-case HARBOR still finds Blue Harbor, so the artist search ignores case.
        box.setText("HARBOR");
        idle(10);
        assertEquals(Collections.singletonList("Blue Harbor"), texts(artists, R.id.bestplayer_tv_item_artist_name));
        box.setText("polka");
        idle(10);
        assertEquals(Collections.singletonList("No artists"), texts(artists, R.id.bestplayer_tv_no_data));
        box.setText("");
        idle(10);

        artists.findViewById(R.id.bestplayer_btn_sort_list).performClick();
        popup().findViewById(R.id.bestplayer_rb_no_of_tracks_artist).performClick();
        idle(2);
        artists.findViewById(R.id.bestplayer_btn_sort_list).performClick();
        popup().findViewById(R.id.bestplayer_chk_ascending).performClick();
        idle(10);
        // As with albums, the artist with two songs comes first after the track-count sort.
        assertEquals("Iron Valley", texts(artists, R.id.bestplayer_tv_item_artist_name).get(0));

        RecyclerView list = artists.findViewById(R.id.bestplayer_rv_artists);
        list.getChildAt(0).performClick();
        idle(10);
        View details = artists.findViewById(R.id.bestplayer_fr_artist_details);
        assertEquals(Collections.singletonList("Iron Valley"), texts(details, R.id.bestplayer_tv_artist_detail_title));
        assertEquals(Arrays.asList("Night Train", "Night Train"), texts(details, R.id.bestplayer_tv_item_song_title));

        details.findViewById(R.id.bestplayer_ib_artist_detail_back).performClick();
        idle(5);
        assertEquals(Collections.emptyList(), texts(details, R.id.bestplayer_tv_artist_detail_title));
    }

    /** The album list and an album's page load again when their views are built anew; a search sent just before the list went away does no harm. */
    @Test
    public void albumViewsBuiltAnew() throws Exception {
        StartActivity activity = launch();
        tab(activity, 1).findViewById(R.id.bestplayer_ib_song_search).performClick();
        ((EditText) page(activity, 1).findViewById(R.id.bestplayer_actv_song_search_track)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View albums = rebuildView(pageFragment(activity, 1));
        assertEquals(Collections.singletonList("Albums (3)"), texts(albums, R.id.bestplayer_txt_search_title));

        tap(row(albums, "Rails"), 10);
        // The album page lives under this tag in the child fragment manager of the Albums page
        // fragment.
        Fragment details = pageFragment(activity, 1).getChildFragmentManager().findFragmentByTag("ALBUM_DETAILS");
        SwipeRefreshLayout refresh = rebuildView(details).findViewById(R.id.bestplayer_swipe_refresh_album_detail);
        pull(refresh);
        idle(10);
        // The pull on the rebuilt page's refresh layout must end with the spinner off, which shows
        // the reload finished on the new view.
        assertFalse(refresh.isRefreshing());
    }
}
