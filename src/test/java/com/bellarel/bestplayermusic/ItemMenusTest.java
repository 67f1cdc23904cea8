package com.bellarel.bestplayermusic;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bellarel.bestplayermusic.player.listsong.add2list.AddSong2PlaylistActivity;
import com.bellarel.bestplayermusic.player.start.StartActivity;

import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static com.bellarel.bestplayermusic.AppRun.row;
import static com.bellarel.bestplayermusic.AppRun.tap;
import static com.bellarel.bestplayermusic.AppRun.text;
import static com.bellarel.bestplayermusic.AppRun.topWindow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The ⋮ menus of albums (J33), artists (J38), playlists (J48) and folders (J51). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ItemMenusTest {

    private StartActivity activity;

    private View screen() {
        return activity.getWindow().getDecorView();
    }

    /** Swipes the main pager to this tab (a tab tap scrolls it smoothly, which needs frames drawn). */
    private void tab(int index) throws InterruptedException {
        ((ViewPager) activity.findViewById(R.id.bestplayer_pager_main)).setCurrentItem(index, false);
        AppRun.wait(10);
    }

    private View menu(String name, int moreId) throws InterruptedException {
        tap(row(screen(), name), moreId);
        return topWindow(activity);
    }

    private MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private void answer(String input) throws InterruptedException {
        dialog().getInputEditText().setText(input);
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        AppRun.wait(10);
    }

    @Test
    public void albumMenuRenamesAndDeletes() throws Exception {
        activity = AppRun.start();
        tab(1);
        tap(menu("Coastlines", R.id.bestplayer_ib_item_album_more_list), R.id.bestplayer_pw_rename);
        dialog().getInputEditText().setText("");
        assertFalse(dialog().getActionButton(DialogAction.POSITIVE).isEnabled());
        answer("Shores");
        assertEquals("Shores", AudioFileIO.read(new File(Host.musicFolder(), "morning_tide.mp3")).getTag().getFirst(FieldKey.ALBUM));
        assertTrue(AppRun.shows(screen(), "Shores", true));

        tap(menu("Rails", R.id.bestplayer_ib_item_album_more_list), R.id.bestplayer_pw_delete);
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        AppRun.wait(10);
        assertFalse(new File(Host.musicFolder(), "night_train.mp3").exists());
        assertFalse(AppRun.shows(screen(), "Rails", false));
    }

    @Test
    public void artistMenuAddsToAPlaylistAndToFavourites() throws Exception {
        activity = AppRun.start();
        tab(2);
        tap(menu("Iron Valley", R.id.bestplayer_ib_item_artist_more), R.id.bestplayer_pw_add_playlist);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddSong2PlaylistActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Iron Valley", intent.getStringExtra("ARTIST_NAME"));

        tap(menu("Blue Harbor", R.id.bestplayer_ib_item_artist_more), R.id.bestplayer_pw_add_favorite);
        assertEquals(activity.getString(R.string.bestplayer_msg_add_song_to_playlist_ok), ShadowToast.getTextOfLatestToast());
        // the same name again changes nothing
        tap(menu("Blue Harbor", R.id.bestplayer_ib_item_artist_more), R.id.bestplayer_pw_rename);
        long modified = new File(Host.musicFolder(), "morning_tide.mp3").lastModified();
        answer("Blue Harbor");
        assertEquals(modified, new File(Host.musicFolder(), "morning_tide.mp3").lastModified());
        assertTrue(AppRun.shows(screen(), "Blue Harbor", true));
    }

    @Test
    public void playlistMenuRenamesAndDeletesAndRefusesATakenName() throws Exception {
        activity = AppRun.start();
        tab(3);
        for (String name : new String[]{"Trips", "Road"}) {
            activity.findViewById(R.id.bestplayer_fab_add_playlist).performClick();
            AppRun.wait(3);
            answer(name);
        }
        tap(menu("Trips", R.id.bestplayer_ib_item_playlist_more), R.id.bestplayer_pw_rename);
        answer("Road");
        assertEquals(activity.getString(R.string.bestplayer_msg_playlist_name_exist), ShadowToast.getTextOfLatestToast());
        tap(menu("Trips", R.id.bestplayer_ib_item_playlist_more), R.id.bestplayer_pw_rename);
        answer("Holiday");
        assertTrue(AppRun.shows(screen(), "Holiday", true));

        tap(menu("Road", R.id.bestplayer_ib_item_playlist_more), R.id.bestplayer_pw_delete);
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        AppRun.wait(10);
        assertFalse(AppRun.shows(screen(), "Road", false));
        assertTrue(AppRun.shows(screen(), "Holiday", true));
    }

    @Test
    public void folderMenuHidesAndShowsAFolderAndKeepsTheShareFolderName() throws Exception {
        File shared = new File(Host.musicFolder().getParentFile(), "SendAnywhere");
        shared.mkdirs();
        Files.copy(new File("src/test/resources/audio/tone.wav").toPath(), new File(shared, "tone2.wav").toPath());
        activity = AppRun.start();
        tab(4);
        tap(menu("Music", R.id.bestplayer_ib_item_folder_more), R.id.bestplayer_pw_add_blacklist);
        assertEquals("'Music' " + activity.getString(R.string.bestplayer_txt_hidden_folder), ShadowToast.getTextOfLatestToast());
        View menu = menu("Music", R.id.bestplayer_ib_item_folder_more);
        assertNotNull(text(menu, activity.getString(R.string.bestplayer_s_remove_from_blacklist)));
        tap(menu, R.id.bestplayer_pw_add_blacklist);
        assertEquals("'Music' " + activity.getString(R.string.bestplayer_txt_show_folder), ShadowToast.getTextOfLatestToast());

        tap(menu("SendAnywhere", R.id.bestplayer_ib_item_folder_more), R.id.bestplayer_pw_rename);
        assertEquals(activity.getString(R.string.bestplayer_s_cannot_rename_smartshare_folder), ShadowToast.getTextOfLatestToast());
        assertTrue(shared.isDirectory());
    }
}
