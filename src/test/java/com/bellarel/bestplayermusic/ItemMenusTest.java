/*
 * Starts the app and drives the ⋮ menus on album, artist, playlist and folder rows, checking
 * toasts, dialogs, the audio files' tags and the lists shown. Each test sets activity from
 * startApp, and the helpers read its window. menu finds a row by name, taps its ⋮ button and then
 * the menu item. answer types into the newest MaterialDialog and presses its positive button.
 * Renames are checked in the files themselves: an album rename is read back from the tag, and an
 * artist rename to the same name must leave the file's modified time unchanged.
 */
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

import static com.bellarel.bestplayermusic.UserSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The ⋮ menus of albums (J33), artists (J38), playlists (J48) and folders (J51). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ItemMenusTest {

    /**
     * Set at the start of each test; the helpers below read it.
     */
    private StartActivity activity;

    private View screen() {
        return activity.getWindow().getDecorView();
    }

    /** Swipes the main pager to this tab (a tab tap scrolls it smoothly, which needs frames drawn). */
    private void tab(int index) throws InterruptedException {
        ((ViewPager) activity.findViewById(R.id.bestplayer_pager_main)).setCurrentItem(index, false);
        idle(10);
    }

    /**
     * Taps the moreId button inside the row showing name, then the itemId entry in the menu that
     * opens.
     */
    private void menu(String name, int moreId, int itemId) throws InterruptedException {
        tap(row(screen(), name).findViewById(moreId));
        tapMenu(itemId);
    }

    private MaterialDialog dialog() {
        // Only the newest dialog is read, so each call sees the dialog from the latest step.
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Types the input into the newest dialog and confirms it; used for new playlists and for
     * renames.
     */
    private void answer(String input) throws InterruptedException {
        dialog().getInputEditText().setText(input);
        tap(dialog().getActionButton(DialogAction.POSITIVE), 10);
    }

    @Test
    public void albumMenuRenamesAndDeletes() throws Exception {
        activity = startApp();
        tab(1);
        menu("Coastlines", R.id.bestplayer_ib_item_album_more_list, R.id.bestplayer_pw_rename);
        dialog().getInputEditText().setText("");
        // An empty name leaves the positive button disabled.
        assertFalse(dialog().getActionButton(DialogAction.POSITIVE).isEnabled());
        answer("Shores");
        // Coastlines is the album of morning_tide.mp3, so the rename is read back from that file's
        // album tag.
        assertEquals("Shores", AudioFileIO.read(new File(Host.musicFolder(), "morning_tide.mp3")).getTag().getFirst(FieldKey.ALBUM));
        assertTrue(shows(screen(), "Shores", true));

        menu("Rails", R.id.bestplayer_ib_item_album_more_list, R.id.bestplayer_pw_delete);
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        idle(10);
        // Deleting the album removes its file from the Music folder.
        assertFalse(new File(Host.musicFolder(), "night_train.mp3").exists());
        assertFalse(shows(screen(), "Rails", false));
    }

    @Test
    public void artistMenuAddsToAPlaylistAndToFavourites() throws Exception {
        activity = startApp();
        tab(2);
        menu("Iron Valley", R.id.bestplayer_ib_item_artist_more, R.id.bestplayer_pw_add_playlist);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddSong2PlaylistActivity.class.getName(), intent.getComponent().getClassName());
        // The picker is started with the artist's name in the ARTIST_NAME extra.
        assertEquals("Iron Valley", intent.getStringExtra("ARTIST_NAME"));

        menu("Blue Harbor", R.id.bestplayer_ib_item_artist_more, R.id.bestplayer_pw_add_favorite);
        assertEquals(activity.getString(R.string.bestplayer_msg_add_song_to_playlist_ok), ShadowToast.getTextOfLatestToast());
        // the same name again changes nothing
        menu("Blue Harbor", R.id.bestplayer_ib_item_artist_more, R.id.bestplayer_pw_rename);
        long modified = new File(Host.musicFolder(), "morning_tide.mp3").lastModified();
        answer("Blue Harbor");
        // Renaming to the current name leaves the file's modified time unchanged, so nothing was
        // written to it.
        assertEquals(modified, new File(Host.musicFolder(), "morning_tide.mp3").lastModified());
        assertTrue(shows(screen(), "Blue Harbor", true));
    }

    @Test
    public void playlistMenuRenamesAndDeletesAndRefusesATakenName() throws Exception {
        activity = startApp();
        tab(3);
        // Two playlists are made through the add button and its name dialog.
        for (String name : new String[]{"Trips", "Road"}) {
            activity.findViewById(R.id.bestplayer_fab_add_playlist).performClick();
            idle(3);
            answer(name);
        }
        menu("Trips", R.id.bestplayer_ib_item_playlist_more, R.id.bestplayer_pw_rename);
        answer("Road");
        // A name already taken is refused with a toast, and the playlist keeps its name, so the
        // menu opens again on Trips.
        assertEquals(activity.getString(R.string.bestplayer_msg_playlist_name_exist), ShadowToast.getTextOfLatestToast());
        menu("Trips", R.id.bestplayer_ib_item_playlist_more, R.id.bestplayer_pw_rename);
        answer("Holiday");
        assertTrue(shows(screen(), "Holiday", true));

        menu("Road", R.id.bestplayer_ib_item_playlist_more, R.id.bestplayer_pw_delete);
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        idle(10);
        // Deleting Road after the confirmation leaves Holiday in place.
        assertFalse(shows(screen(), "Road", false));
        assertTrue(shows(screen(), "Holiday", true));
    }

    /** The menu of a playlist low on the screen opens above it, its arrow's tip on the ⋮ button. */
    @Test
    public void menuOfALowPlaylistOpensAboveIt() throws Exception {
        activity = startApp();
        tab(3);
        // After the smart-playlist button is tapped, three more playlists are added, which leaves
        // Walks low on the screen.
        tap(activity.findViewById(R.id.bestplayer_fab_smart_playlist));
        for (String name : new String[]{"Trips", "Road", "Walks"}) {
            activity.findViewById(R.id.bestplayer_fab_add_playlist).performClick();
            idle(3);
            answer(name);
        }
        View more = row(screen(), "Walks").findViewById(R.id.bestplayer_ib_item_playlist_more);
        // The value menuEndBelowTop gives for the ⋮ button must equal the arrow's height in
        // pixels, cut to an int.
        assertEquals((int) activity.getResources().getDimension(R.dimen.dp_popup_arrow), menuEndBelowTop(more));
    }

    @Test
    public void folderMenuHidesAndShowsAFolderAndKeepsTheShareFolderName() throws Exception {
        // A share folder next to Music holds a copy of the tone file.
        File shared = new File(Host.musicFolder().getParentFile(), "SendAnywhere");
        shared.mkdirs();
        Files.copy(new File("src/test/resources/audio/tone.wav").toPath(), new File(shared, "tone2.wav").toPath());
        activity = startApp();
        tab(4);
        menu("Music", R.id.bestplayer_ib_item_folder_more, R.id.bestplayer_pw_add_blacklist);
        // The first tap hides the folder and shows a toast with its name in quotes.
        assertEquals("'Music' " + activity.getString(R.string.bestplayer_txt_hidden_folder), ShadowToast.getTextOfLatestToast());
        tap(row(screen(), "Music").findViewById(R.id.bestplayer_ib_item_folder_more));
        // The same item now reads as removing the folder from the hidden list, and tapping it
        // shows the folder again.
        assertNotNull(withText(popup(), activity.getString(R.string.bestplayer_s_remove_from_blacklist)));
        tapMenu(R.id.bestplayer_pw_add_blacklist);
        assertEquals("'Music' " + activity.getString(R.string.bestplayer_txt_show_folder), ShadowToast.getTextOfLatestToast());

        menu("SendAnywhere", R.id.bestplayer_ib_item_folder_more, R.id.bestplayer_pw_rename);
        // Renaming the share folder is refused with a toast, and the folder stays where it was.
        assertEquals(activity.getString(R.string.bestplayer_s_cannot_rename_smartshare_folder), ShadowToast.getTextOfLatestToast());
        assertTrue(shared.isDirectory());
    }
}
