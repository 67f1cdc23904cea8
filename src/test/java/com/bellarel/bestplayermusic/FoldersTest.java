/*
 * Starts the app with the Music folder's test files and a Podcasts folder holding one copy of the
 * 3 s song, then works the Folders tab: the folder list, a folder's songs, its ⋮ menu, the storage
 * tree and reloads. Each test calls start for a fresh state. Two tests set the hide-short-songs
 * threshold to 4000 ms, which hides the 3 s song. Podcasts then has no songs left and drops from
 * the list, while Music stays. The last test deletes a file outside the app and checks that a scan
 * removes its folder and empties its open page.
 */
package com.bellarel.bestplayermusic;

import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.bellarel.bestplayermusic.object.data.SortPreferences.AppSettings;
import com.bellarel.bestplayermusic.player.listsong.add2list.AddSong2PlaylistActivity;
import com.bellarel.bestplayermusic.player.start.StartActivity;
import com.bellarel.bestplayermusic.service.MusicPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static com.bellarel.bestplayermusic.UserSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The Folders tab: the folder list, a folder's songs and the folder tree (J49, J50, J52). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FoldersTest {

    /**
     * Index of the Folders page in the main pager.
     */
    private static final int FOLDERS_TAB = 4;

    /** Music holds the three test files, Podcasts a second copy of the 3 s one. */
    private static StartActivity start() throws Exception {
        File podcasts = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PODCASTS);
        podcasts.mkdirs();
        File episode = new File(podcasts, "episode.mp3");
        Files.copy(MORNING.toPath(), episode.toPath());
        // Host.start tells lengths only for files in the Music folder, so this copy outside it
        // needs its own call; the hide-short-songs checks below depend on that length.
        Host.tellLength(episode);
        StartActivity activity = startApp();
        tab(activity, FOLDERS_TAB);
        return activity;
    }

    /** J49 two folders listed; J50 each opens on its songs; J69 a folder's songs to a playlist; short songs hidden drop a folder. */
    @Test
    public void listAndOpenFolders() throws Exception {
        StartActivity activity = start();
        View page = page(activity, FOLDERS_TAB);
        View list = page.findViewById(R.id.bestplayer_rv_folders);
        assertEquals(Arrays.asList("Music", "Podcasts"), texts(list, R.id.bestplayer_tv_item_folder_title));
        tap(row(list, "Podcasts"));
        View details = page.findViewById(R.id.bestplayer_fr_folder_details);
        // The song shows its tag title, not the file name episode.mp3.
        assertEquals(Arrays.asList("Morning Tide"), texts(details, R.id.bestplayer_tv_item_song_title));
        activity.onBackPressed();
        idle(5);
        tap(row(list, "Music"));
        assertEquals(Arrays.asList("Morning Tide", "Night Train", "tone"), texts(details, R.id.bestplayer_tv_item_song_title));
        // The folder page's title is the folder's full path, not its short name.
        assertEquals(Host.musicFolder().getPath(),
                ((TextView) details.findViewById(R.id.bestplayer_tv_folder_detail_title)).getText().toString());
        activity.onBackPressed();
        idle(5);

        tap(row(list, "Music").findViewById(R.id.bestplayer_ib_item_folder_more));
        tapMenu(R.id.bestplayer_pw_add_playlist);
        AddSong2PlaylistActivity picker = show(AddSong2PlaylistActivity.class, shadowOf(activity).getNextStartedActivity());
        // The picker's title quotes the folder's name.
        assertEquals("Add \"Music\" to playlist", picker.getSupportActionBar().getTitle().toString());
        tap(picker.findViewById(R.id.bestplayer_fab_create_playlist));
        answer("Road", DialogAction.POSITIVE);
        tap(row(picker.findViewById(R.id.bestplayer_rv_song_to_pl_data), "Road"));
        shadowOf(picker).clickMenuItem(R.id.bestplayer_action_save);
        // The Playlists tab then shows one playlist with no songs and Road with Music's three.
        assertEquals(Arrays.asList("0 song", "3 songs"), texts(tab(activity, 3), R.id.bestplayer_tv_playlist_info));
        tab(activity, FOLDERS_TAB);

        AppSettings.setDurationHideSong(RuntimeEnvironment.getApplication(), 4000);
        AppSettings.setOnOffHideSong(RuntimeEnvironment.getApplication(), true);
        pull(page.findViewById(R.id.bestplayer_swipe_refresh_folders));
        idle(10);
        // With songs under 4000 ms hidden, the 3 s song goes. Podcasts is left empty and drops
        // out, and Music keeps its longer songs.
        assertEquals(Arrays.asList("Music"), texts(list, R.id.bestplayer_tv_item_folder_title));
    }

    /** J52 the folder tree: storage, then Music's files; a tap plays one; Back climbs, then leaves the tree. */
    @Test
    public void browseFolderTree() throws Exception {
        StartActivity activity = start();
        View page = page(activity, FOLDERS_TAB);
        long now = SystemClock.uptimeMillis();
        // The root button is driven with a raw ACTION_UP touch event at 0,0 rather than with
        // performClick.
        page.findViewById(R.id.bestplayer_btn_show_root).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        idle(5);
        View tree = page.findViewById(R.id.bestplayer_fr_tree_folder);
        assertEquals(Arrays.asList("Music", "Podcasts"), texts(tree, R.id.bestplayer_item_name_folder));
        tap(row(tree, "Music"));
        // Inside Music the tree lists songs by title, with the untagged file shown as tone.
        assertEquals(Arrays.asList("Morning Tide", "Night Train", "tone"), texts(tree, R.id.bestplayer_tv_item_song_title));
        tap(row(tree, "Night Train"));
        idle(5);
        // Tapping a song row in the tree starts that song playing.
        assertEquals("Night Train", MusicPlayer.getCurrentSong().getTitle());
        activity.onBackPressed();
        idle(5);
        // The first Back climbs from Music up to the storage level.
        assertEquals(Arrays.asList("Music", "Podcasts"), texts(tree, R.id.bestplayer_item_name_folder));
        activity.onBackPressed();
        idle(5);
        // The second Back hides the tree and leaves the normal folder list in place.
        assertEquals(View.GONE, tree.getVisibility());
        assertEquals(Arrays.asList("Music", "Podcasts"), texts(page.findViewById(R.id.bestplayer_rv_folders), R.id.bestplayer_tv_item_folder_title));
    }

    /** A folder whose files went away outside the app leaves the library at the next scan, and its open page closes; the list loads again when its view is built anew during a reload. */
    @Test
    public void folderGoneAndListBuiltAnew() throws Exception {
        StartActivity activity = start();
        tap(row(page(activity, FOLDERS_TAB), "Podcasts"));
        // The file is deleted outside the app, with nothing telling the app.
        new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PODCASTS + "/episode.mp3").delete();
        // A scan runs while the folder's page is open: the Songs list's pull starts one.
        pull(page(activity, 0).findViewById(R.id.bestplayer_swipe_refresh_songs));
        idle(30);
        View page = page(activity, FOLDERS_TAB);
        // The open Podcasts page no longer shows any songs.
        assertEquals(Arrays.asList(), texts(page.findViewById(R.id.bestplayer_fr_folder_details), R.id.bestplayer_tv_item_song_title));
        assertEquals(Arrays.asList("Music"), texts(page, R.id.bestplayer_tv_item_folder_title));

        AppSettings.setDurationHideSong(RuntimeEnvironment.getApplication(), 4000);
        AppSettings.setOnOffHideSong(RuntimeEnvironment.getApplication(), true);
        pull(page.findViewById(R.id.bestplayer_swipe_refresh_folders));
        // The view is rebuilt while the reload started by the pull just above may still be
        // running.
        page = rebuildView(pageFragment(activity, FOLDERS_TAB));
        SwipeRefreshLayout refresh = page.findViewById(R.id.bestplayer_swipe_refresh_folders);
        pull(refresh);
        idle(10);
        // The pull on the new view must finish with its spinner off.
        assertFalse(refresh.isRefreshing());
    }
}
