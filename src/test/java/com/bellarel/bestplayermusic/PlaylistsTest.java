/*
 * Exercises the Playlists tab through user steps on a started app: creating, sorting and searching
 * playlists, showing and hiding smart playlists, and opening a playlist's page. It also covers the
 * two picker screens, one adding songs to a playlist and one adding a song or playlist to several
 * playlists. Results are read as text lists from the page's views, so every assertion depends on
 * row order and on the wording of counts such as "0 song" and "2 songs". Picker activities are
 * built by the test from the intent the start screen recorded. Their toasts and finishing state
 * show whether a step was accepted or refused.
 */
package com.bellarel.bestplayermusic;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.bellarel.bestplayermusic.player.listsong.add2list.AddSong2PlaylistActivity;
import com.bellarel.bestplayermusic.player.listsong.add2list.AddSongFromPlaylistActivity;
import com.bellarel.bestplayermusic.player.start.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static com.bellarel.bestplayermusic.UserSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Playlists tab, a playlist's page and the playlist pickers (J39-J47, J69, J70, J23, J24). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PlaylistsTest {

    /**
     * Index of the Playlists page in the main pager, passed to tab().
     */
    private static final int PLAYLISTS_TAB = 3;

    /**
     * Opens the new-playlist dialog from the tab's button and answers it with the name. A refused
     * name leaves the dialog open for the next answer call.
     */
    private static void create(StartActivity activity, String name) throws InterruptedException {
        tap(activity.findViewById(R.id.bestplayer_fab_add_playlist));
        answer(name, DialogAction.POSITIVE);
    }

    /** J42 create (empty and taken names refused), J39 the two sections. */
    @Test
    public void createAndListPlaylists() throws Exception {
        StartActivity activity = startApp();
        View page = tab(activity, PLAYLISTS_TAB);
        // A name made only of spaces counts as empty: the toast appears and the dialog stays open,
        // so the next answer names it "Road".
        create(activity, "  ");
        assertEquals("Enter a playlist name", ShadowToast.getTextOfLatestToast());
        answer("Road", DialogAction.POSITIVE);
        create(activity, "Chill");
        // The duplicate "Road" is refused with the dialog still open, and the negative answer then
        // closes it.
        create(activity, "Road");
        assertEquals("A playlist with this name already exists", ShadowToast.getTextOfLatestToast());
        answer(null, DialogAction.NEGATIVE);
        // Favorites stays first and user playlists follow by name, so "Chill" comes before "Road"
        // even though it was made later.
        assertEquals(Arrays.asList("Favorites", "Chill", "Road"), texts(page, R.id.bestplayer_tv_playlist_name));
        // Each section header counts its own rows, while the title counts all three playlists.
        assertEquals(Arrays.asList("System playlists (1)", "My playlists (2)"), texts(page, R.id.bestplayer_title));
        assertEquals("Playlists (3)", ((TextView) page.findViewById(R.id.bestplayer_txt_search_title)).getText().toString());
    }

    /** J43 show the smart playlists after two songs played, open one (J44), then hide them. */
    @Test
    public void showAndHideSmartPlaylists() throws Exception {
        StartActivity activity = startApp();
        View songs = tab(activity, 0);
        // Two songs are played, each given time by idle(10), so "Most played" and "Recently
        // played" below each hold two songs.
        tap(row(songs, "Night Train"));
        idle(10);
        tap(row(songs, "tone"));
        idle(10);
        View page = tab(activity, PLAYLISTS_TAB);
        tap(activity.findViewById(R.id.bestplayer_fab_smart_playlist));
        assertEquals(Arrays.asList("Recently added", "Most played", "Recently played", "Favorites"),
                texts(page, R.id.bestplayer_tv_playlist_name));
        // "Recently added" holds all three songs, the two played lists hold the two played songs,
        // and Favorites holds none, shown with the singular "song" for zero.
        assertEquals(Arrays.asList("3 songs", "2 songs", "2 songs", "0 song"), texts(page, R.id.bestplayer_tv_playlist_info));
        tap(row(page, "Recently added"));
        assertEquals(Arrays.asList("Morning Tide", "Night Train", "tone"), texts(page, R.id.bestplayer_tv_item_song_title));
        // A smart playlist's page hides the add button.
        assertEquals(View.GONE, page.findViewById(R.id.bestplayer_ib_pl_detail_add).getVisibility());
        tap(page.findViewById(R.id.bestplayer_ib_pl_detail_back));
        // A second tap on the smart button hides the smart playlists again, leaving only
        // Favorites.
        tap(activity.findViewById(R.id.bestplayer_fab_smart_playlist));
        assertEquals(Arrays.asList("Favorites"), texts(page, R.id.bestplayer_tv_playlist_name));
    }

    /** J41 sort by name both ways, J40 search by name and a search that finds none. */
    @Test
    public void sortAndSearchPlaylists() throws Exception {
        StartActivity activity = startApp();
        View page = tab(activity, PLAYLISTS_TAB);
        create(activity, "Road");
        create(activity, "Chill");
        tap(page.findViewById(R.id.bestplayer_btn_sort_list));
        // Each tap on the ascending item flips the order: the first gives names descending and the
        // second ascending again, while Favorites stays on top both times.
        tapMenu(R.id.bestplayer_chk_ascending);
        assertEquals(Arrays.asList("Favorites", "Road", "Chill"), texts(page, R.id.bestplayer_tv_playlist_name));
        tap(page.findViewById(R.id.bestplayer_btn_sort_list));
        tapMenu(R.id.bestplayer_chk_ascending);
        assertEquals(Arrays.asList("Favorites", "Chill", "Road"), texts(page, R.id.bestplayer_tv_playlist_name));

        tap(page.findViewById(R.id.bestplayer_ib_song_search));
        ((TextView) page.findViewById(R.id.bestplayer_actv_song_search_track)).setText("RO");
        idle(8);
        assertEquals(Arrays.asList("Road"), texts(page, R.id.bestplayer_tv_playlist_name));
        ((TextView) page.findViewById(R.id.bestplayer_actv_song_search_track)).setText("jazz");
        idle(8);
        // A search with no match empties the list and shows the no-data text instead.
        assertEquals(Arrays.asList(), texts(page, R.id.bestplayer_tv_playlist_name));
        assertEquals(Arrays.asList("No playlists"), texts(page, R.id.bestplayer_tv_no_data));
    }

    /** J44 open a playlist, J47/J70 pick songs to add (none picked refused), J46 save it as a copy. */
    @Test
    public void openAddSongsAndSaveCopy() throws Exception {
        StartActivity activity = startApp();
        View page = tab(activity, PLAYLISTS_TAB);
        create(activity, "Road");
        tap(row(page, "Road"));
        assertEquals("Road", ((TextView) page.findViewById(R.id.bestplayer_tv_pl_detail_title)).getText().toString());
        // A new playlist's page shows the empty-songs message.
        assertTrue(texts(page, R.id.bestplayer_tv_no_data).contains("No songs in this playlist"));
        // Built anew, the page loads again: its spinner stops, and it follows the playlist.
        View details = rebuildView(pageFragment(activity, PLAYLISTS_TAB).getChildFragmentManager().findFragmentByTag("PLAYLIST_DETAILS"));
        assertFalse(((SwipeRefreshLayout) details.findViewById(R.id.bestplayer_swipe_refresh_pl_detail)).isRefreshing());

        tap(page.findViewById(R.id.bestplayer_ib_pl_detail_add));
        // The add button starts AddSongFromPlaylistActivity, which the test builds from the
        // recorded intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        AddSongFromPlaylistActivity picker = show(AddSongFromPlaylistActivity.class, intent);
        idle(5);
        View list = picker.findViewById(R.id.bestplayer_rv_song_to_pl_data);
        assertEquals(Arrays.asList("Morning Tide", "Night Train", "tone"), texts(list, R.id.bestplayer_tv_item_song_title));
        assertEquals("Add songs to \"Road\"", picker.getSupportActionBar().getTitle().toString());
        // Saving with nothing selected only toasts, and the picker stays open.
        shadowOf(picker).clickMenuItem(R.id.bestplayer_action_save);
        assertEquals("Select at least one song", ShadowToast.getTextOfLatestToast());
        tap(row(list, "Night Train"));
        tap(row(list, "tone"));
        // With two rows selected, saving adds them, toasts and finishes the picker.
        shadowOf(picker).clickMenuItem(R.id.bestplayer_action_save);
        idle(5);
        assertEquals("Added to playlist", ShadowToast.getTextOfLatestToast());
        assertTrue(picker.isFinishing());

        // Returning to the tab shows the playlist page again, now with its two new songs.
        tab(activity, PLAYLISTS_TAB);
        assertEquals(Arrays.asList("Night Train", "tone"), texts(page, R.id.bestplayer_tv_item_song_title));
        tap(page.findViewById(R.id.bestplayer_ib_pl_detail_more));
        tapMenu(R.id.bestplayer_menu_save_as);
        // Save-as refuses a taken name, and the still-open dialog takes the new name next.
        answer("Road", DialogAction.POSITIVE);
        assertEquals("A playlist with this name already exists", ShadowToast.getTextOfLatestToast());
        answer("Copy of Road", DialogAction.POSITIVE);
        assertEquals("Playlist copied", ShadowToast.getTextOfLatestToast());
        // The copy returns the tab to the playlist list, as the create button showing and the
        // listed names confirm.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bestplayer_fab_create_playlist).getVisibility());
        assertEquals(Arrays.asList("Favorites", "Copy of Road", "Road"), texts(page, R.id.bestplayer_tv_playlist_name));
        // The copy holds both songs of "Road": the counts are 0 for Favorites, 2 for "Copy of
        // Road" and 2 for "Road".
        assertEquals(Arrays.asList("0 song", "2 songs", "2 songs"), texts(page, R.id.bestplayer_tv_playlist_info));
    }

    /** J23 J69 add a song to two playlists from its menu (none picked refused), then remove it from one. */
    @Test
    public void addSongToPlaylistsAndRemoveIt() throws Exception {
        StartActivity activity = startApp();
        View songs = tab(activity, 0);
        // Picking the add-to-playlist item from the song's menu starts AddSong2PlaylistActivity,
        // whose intent is read next.
        songMenu(songs, "Night Train", R.id.bestplayer_pw_song_add_playlist);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        AddSong2PlaylistActivity picker = show(AddSong2PlaylistActivity.class, intent);
        assertEquals("Add \"Night Train\" to playlist", picker.getSupportActionBar().getTitle().toString());
        tap(picker.findViewById(R.id.bestplayer_fab_create_playlist));
        // An empty name is refused just as a blank one is.
        answer("", DialogAction.POSITIVE);
        assertEquals("Enter a playlist name", ShadowToast.getTextOfLatestToast());
        answer("Road", DialogAction.POSITIVE);
        tap(picker.findViewById(R.id.bestplayer_fab_create_playlist));
        answer("Chill", DialogAction.POSITIVE);
        View list = picker.findViewById(R.id.bestplayer_rv_song_to_pl_data);
        // Playlists made in the picker appear in its list at once, after Favorites and sorted by
        // name.
        assertEquals(Arrays.asList("Favorites", "Chill", "Road"), texts(list, R.id.bestplayer_tv_item_song_to_pl_name));
        shadowOf(picker).clickMenuItem(R.id.bestplayer_action_save);
        assertEquals("Select at least one playlist", ShadowToast.getTextOfLatestToast());
        tap(row(list, "Chill"));
        tap(row(list, "Road"));
        shadowOf(picker).clickMenuItem(R.id.bestplayer_action_save);
        assertEquals("Added to playlist", ShadowToast.getTextOfLatestToast());
        assertTrue(picker.isFinishing());

        View page = tab(activity, PLAYLISTS_TAB);
        // Favorites has no songs, and each of the two picked playlists has one.
        assertEquals(Arrays.asList("0 song", "1 song", "1 song"), texts(page, R.id.bestplayer_tv_playlist_info));
        tap(row(page, "Road"));
        // Inside a playlist, the song menu's add-to-playlist row reads as a removal but keeps the
        // same item id, which the next tap uses.
        tap(row(page, "Night Train").findViewById(R.id.bestplayer_ib_item_song_more));
        TextView item = popup().findViewById(R.id.bestplayer_tv_song_add_playlist);
        assertEquals("Remove from playlist", item.getText().toString());
        tapMenu(R.id.bestplayer_pw_song_add_playlist);
        // Removing the song leaves "Road" empty.
        assertEquals(Arrays.asList(), texts(page, R.id.bestplayer_tv_item_song_title));
    }

    /** J69 add a smart playlist's songs to a new playlist, then that one's to another; adding it to itself is refused. */
    @Test
    public void addPlaylistSongsToPlaylists() throws Exception {
        StartActivity activity = startApp();
        View page = tab(activity, PLAYLISTS_TAB);
        // The smart playlists are shown first so "Recently added" has a row to open, and they stay
        // shown through the loop.
        tap(activity.findViewById(R.id.bestplayer_fab_smart_playlist));
        // The first pass copies "Recently added" into a new "Road". The second pass copies "Road"
        // into a new "Chill", after first trying "Road" itself.
        for (String source : new String[]{"Recently added", "Road"}) {
            tap(row(page, source).findViewById(R.id.bestplayer_ib_item_playlist_more));
            tapMenu(R.id.bestplayer_pw_add_playlist);
            AddSong2PlaylistActivity picker = show(AddSong2PlaylistActivity.class, shadowOf(activity).getNextStartedActivity());
            assertEquals("Add \"" + source + "\" to playlist", picker.getSupportActionBar().getTitle().toString());
            View list = picker.findViewById(R.id.bestplayer_rv_song_to_pl_data);
            tap(picker.findViewById(R.id.bestplayer_fab_create_playlist));
            answer(source.equals("Road") ? "Chill" : "Road", DialogAction.POSITIVE);
            if (source.equals("Road")) {
                tap(row(list, "Road"));
                // Tapping the source playlist in its own picker is refused with a toast instead of
                // selecting it.
                assertEquals("A playlist cannot be added to itself", ShadowToast.getTextOfLatestToast());
            }
            // Selects the playlist made in this pass.
            tap(row(list, source.equals("Road") ? "Chill" : "Road"));
            shadowOf(picker).clickMenuItem(R.id.bestplayer_action_save);
            assertEquals("Added to playlist", ShadowToast.getTextOfLatestToast());
            // Goes back to the tab before the next pass so its rows can be found.
            tab(activity, PLAYLISTS_TAB);
        }
        // Rows 0 to 3 are the four smart playlists, so the user playlists sit at indexes 4 and 5.
        // Both end with the three songs of "Recently added".
        assertEquals(Arrays.asList("Chill", "Road"), texts(page, R.id.bestplayer_tv_playlist_name).subList(4, 6));
        assertEquals(Arrays.asList("3 songs", "3 songs"), texts(page, R.id.bestplayer_tv_playlist_info).subList(4, 6));
    }

    /** J24 two songs into the favourites from their menus; adding one again keeps one copy. */
    @Test
    public void addSongsToFavourites() throws Exception {
        StartActivity activity = startApp();
        View songs = tab(activity, 0);
        // "Night Train" is added twice, but the favourites keep a single copy, so the count below
        // is 2.
        for (String title : new String[]{"Night Train", "Morning Tide", "Night Train"}) {
            songMenu(songs, title, R.id.bestplayer_pw_song_add_favorite);
        }
        View page = tab(activity, PLAYLISTS_TAB);
        assertEquals(Arrays.asList("2 songs"), texts(page, R.id.bestplayer_tv_playlist_info));
        tap(row(page, "Favorites"));
        // The favourites page lists "Morning Tide" first, although "Night Train" was added first.
        assertEquals(Arrays.asList("Morning Tide", "Night Train"), texts(page, R.id.bestplayer_tv_item_song_title));
    }
}
