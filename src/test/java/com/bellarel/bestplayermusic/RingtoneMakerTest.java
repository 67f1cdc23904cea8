/*
 * Drives the ringtone cutter the way a user would, on a host seeded with a short wav and a short
 * mp3. Each test opens CutSongActivity from a song row's menu through makeRingtone and open, then
 * moves the selection with the cutter's buttons. It reads the previewed length and saves through
 * the save dialog. The checks then follow the result outward: the file written under
 * RingtoneMaker/ and its measured length, its media store flag, the song list after the result is
 * handed back, and the system default ringtone.
 */
package com.bellarel.bestplayermusic;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import com.bellarel.bestplayermusic.player.cutmusic.CutSongActivity;
import com.bellarel.bestplayermusic.player.start.StartActivity;

import org.jaudiotagger.audio.AudioFileIO;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.bellarel.bestplayermusic.UserSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J19/J67: Songs tab ▸ more ▸ Make ringtone opens the cutter; the selection is set with its buttons,
 * Save asks name and kind, the file is written under RingtoneMaker/, enters the media store and
 * the song list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RingtoneMakerTest {

    @Before
    public void setUp() throws Exception {
        // Both songs must be in place before launch, because makeRingtone finds them by title in
        // the songs list.
        Host.start(TONE, NIGHT);
    }

    @Test
    public void trimWavIntoMusicAndCutMp3IntoDefaultRingtone() throws Exception {
        StartActivity start = launch().get();
        // tone.wav (3 s): the end 0.5 s earlier twice, trim, save as music
        ShadowActivity.IntentForResult edit = makeRingtone(start, "tone");
        CutSongActivity cut = open(edit.intent);
        tap(cut.findViewById(R.id.bestplayer_end_left_05));
        tap(cut.findViewById(R.id.bestplayer_end_left_05));
        // The preview holds the selected length in seconds as text; two 0.5 s steps back from the
        // end of the 3 s tone leave 3.0 - 1.0 = 2.0.
        double chosen = Double.parseDouble(text(cut, R.id.bestplayer_time_size_preview));
        assertEquals(2.0, chosen, 0.1);
        save(cut, "tone cut", R.id.bestplayer_file_save_type_music);
        File music = made("music/tone cut.wav");
        // The saved wav must measure within 0.01 s of what the preview showed, so the written file
        // follows the selection and not the whole song.
        assertEquals(chosen, length(music), 0.01);
        assertEquals(cut.getString(R.string.bestplayer_save_success_message), ShadowToast.getTextOfLatestToast());
        assertTrue(cut.isFinishing());
        assertInMediaStore(music, "is_music");
        // Back in the app, the clip is listed at once
        shadowOf(start).receiveResult(edit.intent, shadowOf(cut).getResultCode(), shadowOf(cut).getResultIntent());
        // Waits at most 50 idle steps for the row; if it never shows, the assertNotNull below
        // fails.
        for (int i = 0; i < 50 && row(start.findViewById(R.id.bestplayer_rv_songs), "tone cut") == null; i++) {
            idle(1);
        }
        assertNotNull(row(start.findViewById(R.id.bestplayer_rv_songs), "tone cut"));

        // night_train.mp3 (5 s): 0.5..3.5 s selected and removed in the middle mode, saved as ringtone
        // and made the phone's default in the after-save dialog
        cut = open(makeRingtone(start, "Night Train").intent);
        tap(cut.findViewById(R.id.bestplayer_end_left_2));
        tap(cut.findViewById(R.id.bestplayer_start_right_05));
        tap(cut.findViewById(R.id.bestplayer_cut_iv_type_middle));
        // The preview is read after the middle-mode tap, so it gives the length that mode keeps,
        // asserted as 2.0 s.
        chosen = Double.parseDouble(text(cut, R.id.bestplayer_time_size_preview));
        assertEquals(2.0, chosen, 0.1);
        save(cut, "train ring", R.id.bestplayer_file_save_type_ringtone);
        File ring = made("ringtones/train ring.mp3");
        // The mp3 may differ from the preview by up to 0.05 s, a wider margin than the wav's 0.01
        // s.
        assertEquals(chosen, length(ring), 0.05);
        assertInMediaStore(ring, "is_ringtone");
        // The after-save dialog is the latest one shown; its make-default button is clicked
        // directly, and the looper is idled so the click's work runs before the setting is read.
        ShadowDialog.getLatestDialog().findViewById(R.id.bestplayer_button_make_default).performClick();
        ShadowLooper.idleMainLooper();
        Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(cut, RingtoneManager.TYPE_RINGTONE);
        // The default ringtone URI must resolve to a media row whose _data path is the saved file
        // itself.
        try (Cursor c = cut.getContentResolver().query(ringtone, new String[]{"_data"}, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(ring.getPath(), c.getString(0));
        }
        assertTrue(cut.isFinishing());
    }

    @Test
    public void emptySelectionIsRefused() throws Exception {
        CutSongActivity cut = open(makeRingtone(launch().get(), "tone").intent);
        // Moving the end 30 s back on a 3 s song leaves no selection, shown as 0.00.
        tap(cut.findViewById(R.id.bestplayer_end_left_30));
        assertEquals("0.00", text(cut, R.id.bestplayer_time_size_preview));
        save(cut, "empty", R.id.bestplayer_file_save_type_ringtone);
        // The name would take .wav from the wav source and sit under ringtones/; its absence shows
        // nothing was written.
        assertFalse(made("ringtones/empty.wav").exists());
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(cut.getString(R.string.bestplayer_too_small_error), message.getText().toString());
    }

    /**
     * Opens the song's row menu, picks Make ringtone and returns the activity started for a
     * result; its request code must be 1234, and its intent is the one the cutter's result is
     * later delivered against.
     */
    private static ShadowActivity.IntentForResult makeRingtone(StartActivity start, String title) throws Exception {
        songMenu(start.findViewById(R.id.bestplayer_rv_songs), title, R.id.bestplayer_pw_make_ringtone);
        ShadowActivity.IntentForResult edit = shadowOf(start).getNextStartedActivityForResult();
        assertEquals(1234, edit.requestCode);
        return edit;
    }

    private static CutSongActivity open(Intent intent) throws Exception {
        CutSongActivity cut = Robolectric.buildActivity(CutSongActivity.class, intent).setup().visible().get();
        // The preview stays empty until the cutter has loaded the song; after 100 idle steps the
        // activity is returned anyway, and parseDouble on the empty text then throws.
        for (int i = 0; i < 100 && text(cut, R.id.bestplayer_time_size_preview).isEmpty(); i++) {
            idle(1);
        }
        return cut;
    }

    /**
     * Save opens a dialog where the name and the type (music or ringtone) are set before its own
     * save button is pressed; idle(20) lets writing and media store entry run before the caller
     * checks files.
     */
    private static void save(CutSongActivity cut, String name, int typeId) throws Exception {
        tap(cut.findViewById(R.id.bestplayer_save));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.bestplayer_file_save_name)).setText(name);
        dialog.findViewById(typeId).performClick();
        dialog.findViewById(R.id.bestplayer_file_save_save).performClick();
        idle(20);
    }

    /**
     * Maps a path such as music/tone cut.wav into the RingtoneMaker/ folder at the external
     * storage root, where the saved files are expected.
     */
    private static File made(String path) {
        return new File(Environment.getExternalStorageDirectory(), "RingtoneMaker/" + path);
    }

    private static double length(File f) throws Exception {
        // Reads the written file's header with jaudiotagger and returns its length in seconds,
        // fractional part included.
        return AudioFileIO.read(f).getAudioHeader().getPreciseTrackLength();
    }

    /**
     * Finds the media store row whose _data equals the file's path and asserts that the given flag
     * column, such as is_music or is_ringtone, holds 1; if no row matches, moveToFirst is false
     * and the assertion fails.
     */
    private static void assertInMediaStore(File f, String flag) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{flag}, "_data=?", new String[]{f.getPath()}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(1, c.getInt(0));
        }
    }
}
