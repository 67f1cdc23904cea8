/*
 * Drives the ⋮ menu of songs in the Songs tab under Robolectric and checks what each action leaves
 * behind: files in the music folder, tags inside them, rows on screen, and the dialogs or intents
 * it opens. Each test gets a freshly started app from startApp, opens a menu item with songMenu
 * and reads the newest dialog from ShadowDialog. idle runs between a confirm and the asserts.
 * Files are reached by name through music(), which points into Host.musicFolder().
 */
package com.bellarel.bestplayermusic;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bellarel.bestplayermusic.player.start.StartActivity;

import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.junit.Before;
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

/** The ⋮ menu of a song in the Songs tab: share (J21), rename (J25), delete (J26), edit tags (J27), properties (J28). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SongMenuTest {

    /**
     * A new StartActivity for every test, set by startApp before each one; the tests act on it and
     * read the intents it starts.
     */
    private StartActivity activity;

    @Before
    public void startApp() throws Exception {
        activity = UserSteps.startApp();
    }

    /**
     * The whole window's view tree, passed to songMenu and shows as the view they work in.
     */
    private View screen() {
        return activity.getWindow().getDecorView();
    }

    /**
     * Files are checked by file name, which differs from the shown title: "Morning Tide" lives in
     * morning_tide.mp3.
     */
    private static File music(String name) {
        return new File(Host.musicFolder(), name);
    }

    @Test
    public void shareSendsTheSongFile() throws Exception {
        for (String title : new String[]{"Morning Tide", "Night Train"}) {
            songMenu(screen(), title, R.id.bestplayer_pw_share_song);
            // getNextStartedActivity takes the intent off the queue, so each pass reads only the
            // chooser its own share started.
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            // The chooser wraps the actual ACTION_SEND, whose stream extra must carry the song's
            // Uri.
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertNotNull((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM));
        }
    }

    @Test
    public void renameRenamesTheFileAndRefusesAnEmptyName() throws Exception {
        songMenu(screen(), "Morning Tide", R.id.bestplayer_pw_song_rename);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // An empty name must leave OK disabled, so the rename can't be confirmed with it.
        dialog.getInputEditText().setText("");
        assertFalse(dialog.getActionButton(DialogAction.POSITIVE).isEnabled());
        dialog.getInputEditText().setText("Dawn");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle(10);
        // The new name keeps the old extension: "Dawn" becomes Dawn.mp3, and morning_tide.mp3 is
        // gone.
        assertTrue(music("Dawn.mp3").isFile());
        assertFalse(music("morning_tide.mp3").exists());
        assertTrue(shows(screen(), "Dawn", true));

        // A second rename on another row shows the menu still works after the first one changed
        // the list.
        songMenu(screen(), "Night Train", R.id.bestplayer_pw_song_rename);
        dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText("Dusk");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle(10);
        assertTrue(music("Dusk.mp3").isFile());
        assertTrue(shows(screen(), "Dusk", true));
    }

    @Test
    public void deleteRemovesTheFileAndTheRow() throws Exception {
        for (String title : new String[]{"Night Train", "tone"}) {
            songMenu(screen(), title, R.id.bestplayer_pw_song_delete);
            MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
            if (title.equals("tone")) {
                // the file went away behind the app's back: the row still goes
                assertTrue(music("tone.wav").delete());
            }
            dialog.getActionButton(DialogAction.POSITIVE).performClick();
            idle(10);
            // The row is gone both when the app removed the file (Night Train) and when it was
            // already missing (tone).
            assertFalse(shows(screen(), title, false));
        }
        // Only the deleted file goes; the untouched Morning Tide row stays.
        assertFalse(music("night_train.mp3").exists());
        assertTrue(shows(screen(), "Morning Tide", true));
    }

    @Test
    public void editTagsWritesTheFileAndRefusesAnEmptyTitle() throws Exception {
        songMenu(screen(), "Morning Tide", R.id.bestplayer_pw_edit_tag);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.bestplayer_title1)).setText(" ");
        // A title of a single space counts as empty: OK is refused with the empty-title toast.
        tap(dialog.findViewById(R.id.bestplayer_btn_ok));
        assertEquals(activity.getString(R.string.bestplayer_msg_song_title_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.bestplayer_title1)).setText("Sunrise");
        ((EditText) dialog.findViewById(R.id.bestplayer_genre)).setText("Jazz");
        tap(dialog.findViewById(R.id.bestplayer_btn_ok));
        idle(20);
        // Tags are read back from disk: the edit writes into morning_tide.mp3 without renaming it,
        // and a field left blank, such as MEDIA, stays empty.
        Tag tag = AudioFileIO.read(music("morning_tide.mp3")).getTag();
        assertEquals("Sunrise", tag.getFirst(FieldKey.TITLE));
        assertEquals("Jazz", tag.getFirst(FieldKey.GENRE));
        assertEquals("", tag.getFirst(FieldKey.MEDIA));
        assertEquals(activity.getString(R.string.bestplayer_edit_tag_success), ShadowToast.getTextOfLatestToast());
        assertTrue(shows(screen(), "Sunrise", true));

        // Changing only the artist must still reach both the file and the row.
        songMenu(screen(), "Night Train", R.id.bestplayer_pw_edit_tag);
        dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.bestplayer_artist)).setText("Steel Hill");
        tap(dialog.findViewById(R.id.bestplayer_btn_ok));
        idle(20);
        assertEquals("Steel Hill", AudioFileIO.read(music("night_train.mp3")).getTag().getFirst(FieldKey.ARTIST));
        assertTrue(shows(screen(), "Steel Hill", true));
    }

    /** The menu of a song low on the screen opens above it, its arrow's tip on the ⋮ button. */
    @Test
    public void menuOfALowSongOpensAboveIt() throws Exception {
        // Three more tones make six rows, so row 5, the sixth, sits low on the 640dp-high screen.
        for (String name : new String[]{"bell.wav", "chime.wav", "drum.wav"}) {
            Files.copy(TONE.toPath(), music(name).toPath());
        }
        // The pull rescans the folder so the copies get rows.
        pull(activity.findViewById(R.id.bestplayer_swipe_refresh_songs));
        idle(30);
        View more = row(screen(), R.id.bestplayer_rv_songs, 5).findViewById(R.id.bestplayer_ib_item_song_more);
        // The dimension is cast to int so it compares as whole pixels with menuEndBelowTop.
        assertEquals((int) activity.getResources().getDimension(R.dimen.dp_popup_arrow), menuEndBelowTop(more));
    }

    @Test
    public void propertiesShowTheFile() throws Exception {
        // Each entry: the shown title, the file name in the music folder, and the type shown,
        // which is the file's extension.
        String[][] songs = {{"Night Train", "night_train.mp3", "mp3"}, {"tone", "tone.wav", "wav"}};
        for (String[] song : songs) {
            songMenu(screen(), song[0], R.id.bestplayer_pw_song_properties);
            Dialog dialog = ShadowDialog.getLatestDialog();
            View view = dialog.getWindow().getDecorView();
            assertEquals(song[0], ((TextView) view.findViewById(R.id.bestplayer_tv_song_name)).getText().toString());
            assertEquals(music(song[1]).getPath(), ((TextView) view.findViewById(R.id.bestplayer_tv_location)).getText().toString());
            assertEquals(song[2], ((TextView) view.findViewById(R.id.bestplayer_tv_file_type)).getText().toString());
            // Only the unit is checked, since the byte count depends on the fixture file.
            assertTrue(((TextView) view.findViewById(R.id.bestplayer_tv_file_size)).getText().toString().endsWith("KB"));
            // Closing the dialog clears the screen before the next song's menu is opened.
            dialog.dismiss();
        }
    }
}
