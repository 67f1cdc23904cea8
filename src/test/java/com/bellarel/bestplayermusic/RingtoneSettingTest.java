/*
 * Checks two ways a song becomes a ringtone. Setting the phone ringtone depends on the system
 * write-settings permission, so the test flips the AppOps mode with writeSettings around the menu
 * action and the permission screen's result. It then reads the default ringtone from
 * RingtoneManager. Giving one contact a ringtone opens ContactListActivity with an edit intent
 * carrying the song's media URI and picks a row by touch, by search or by keys. It reads the
 * contact's custom_ringtone back through ringtoneOf, while songUri ties both paths to the media
 * store ids of the host's music files.
 */
package com.bellarel.bestplayermusic;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.bellarel.bestplayermusic.player.cutmusic.ContactListActivity;
import com.bellarel.bestplayermusic.player.start.StartActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

import static com.bellarel.bestplayermusic.UserSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J20: song menu ▸ Set as ringtone, first without the "modify system settings" permission, then
 * with it. J68: ContactListActivity gives a ringtone to the contact the user taps.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RingtoneSettingTest {

    /**
     * Shared by the helpers, which use it for system services, strings and content queries.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Seeds the two songs that the tests look up by title in the list and by file name in the
        // media store.
        Host.start(MORNING, NIGHT);
    }

    @Test
    public void setSongAsPhoneRingtone() throws Exception {
        // The system's start: the app may not modify system settings
        writeSettings(AppOpsManager.MODE_DEFAULT);
        StartActivity start = launch().get();
        View songs = start.findViewById(R.id.bestplayer_rv_songs);
        songMenu(songs, "Morning Tide", R.id.bestplayer_pw_set_as_ringtone);
        ShadowActivity.IntentForResult request = shadowOf(start).getNextStartedActivityForResult();
        // Without the permission, the menu action opens the system write-settings screen for a
        // result; request code 10 goes with the result delivered below.
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, request.intent.getAction());
        assertEquals(10, request.requestCode);
        // Nothing may be set while the permission is missing.
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));

        // The user allows "modify system settings" for the app and comes back: the song is set
        writeSettings(AppOpsManager.MODE_ALLOWED);
        shadowOf(start).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertEquals(songUri("morning_tide.mp3"), RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
        assertEquals(app.getString(R.string.bestplayer_default_ringtone_success_message), ShadowToast.getTextOfLatestToast());
        // With the permission now held, a second song is set straight away, and no new request is
        // started.
        songMenu(songs, "Night Train", R.id.bestplayer_pw_set_as_ringtone);
        assertEquals(songUri("night_train.mp3"), RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
    }

    @Test
    public void setRingtoneForOneContact() throws Exception {
        // addContact returns each contact's id, kept so the ringtone can be read back at the end.
        long alice = host.ContactsProvider.addContact(app, "Alice");
        long bob = host.ContactsProvider.addContact(app, "Bob");

        ContactListActivity contacts = openContacts(songUri("night_train.mp3"));
        ListView list = contacts.findViewById(R.id.bestplayer_list);
        assertEquals(2, list.getCount());
        // Row 1 is Bob, so the list shows Alice first.
        shadowOf(list).performItemClick(1);
        // The toast adds a space and the contact's name to the success text.
        assertEquals(contacts.getString(R.string.bestplayer_success_contact_ringtone) + " Bob", ShadowToast.getTextOfLatestToast());
        assertTrue(contacts.isFinishing());

        // Search for a name that is not there, then for Alice
        contacts = openContacts(songUri("morning_tide.mp3"));
        shadowOf(contacts).clickMenuItem(R.id.bestplayer_act_search);
        EditText filter = contacts.findViewById(R.id.bestplayer_search_filter);
        filter.setText("Zed");
        // A filter that matches nobody gives a toast rather than an empty list with no message.
        assertEquals(contacts.getString(R.string.bestplayer_s_no_contact_found), ShadowToast.getTextOfLatestToast());
        // Ali narrows the list to Alice alone, so row 0 is hers.
        filter.setText("Ali");
        list = contacts.findViewById(R.id.bestplayer_list);
        assertEquals(1, list.getCount());
        shadowOf(list).performItemClick(0);

        // Each contact keeps its own song: giving Alice hers does not change the one Bob got on
        // the first visit.
        assertEquals(songUri("night_train.mp3").toString(), ringtoneOf(bob));
        assertEquals(songUri("morning_tide.mp3").toString(), ringtoneOf(alice));

        // With a keyboard: Enter on a row that has rows drawn after it gives that row's contact the ringtone
        for (String name : "Cal Dot Eve Fay Gil Hal Ivy Jon Kit Lou Max Ned Oda".split(" ")) {
            host.ContactsProvider.addContact(app, name);
        }
        contacts = openContacts(songUri("night_train.mp3"));
        list = contacts.findViewById(R.id.bestplayer_list);
        // The first arrow key leaves touch mode on the first row; 13 more go down to Ned
        contacts.getWindow().getDecorView().getViewRootImpl().dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        for (int i = 0; i < 13; i++) {
            press(list, KeyEvent.KEYCODE_DPAD_DOWN);
        }
        // Enter on the selected row picks that contact the way a tap would.
        press(list, KeyEvent.KEYCODE_ENTER);
        assertEquals(contacts.getString(R.string.bestplayer_success_contact_ringtone) + " Ned", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Sends a full key press, down and then the matching up, straight to the view's handlers, then
     * runs the main looper 100 ms forward so that posted work such as a selection change takes
     * effect.
     */
    private static void press(View view, int key) {
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, key);
        view.onKeyDown(key, down);
        view.onKeyUp(key, KeyEvent.changeAction(down, KeyEvent.ACTION_UP));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    private ContactListActivity openContacts(Uri ringtone) {
        // The intent's data is the song's media URI, which the activity gets under ACTION_EDIT.
        ContactListActivity contacts = Robolectric.buildActivity(ContactListActivity.class,
                new Intent(Intent.ACTION_EDIT, ringtone)).setup().visible().get();
        // The contacts permission is asked the first time only
        Host.allowStorage(contacts);
        ShadowLooper.idleMainLooper();
        return contacts;
    }

    /**
     * Sets the shadow AppOps mode for writing system settings for this app's uid and package; the
     * test uses MODE_DEFAULT for not allowed and MODE_ALLOWED for allowed.
     */
    private void writeSettings(int mode) {
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), app.getPackageName(), mode);
    }

    private Uri songUri(String name) {
        // Finds the song's media row by its path in the host's music folder and builds the content
        // URI from its _id, the form the ringtone checks compare against.
        try (Cursor c = app.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"},
                "_data=?", new String[]{new File(Host.musicFolder(), name).getPath()}, null)) {
            // The moveToFirst result is not checked, so the song must already be in the media
            // store.
            c.moveToFirst();
            return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, c.getLong(0));
        }
    }

    private String ringtoneOf(long contact) {
        // Reads the contact's custom_ringtone column from the contacts provider by id; the value
        // is a URI string, compared with songUri(...).toString().
        try (Cursor c = app.getContentResolver().query(Uri.parse("content://com.android.contacts/contacts/" + contact),
                new String[]{"custom_ringtone"}, null, null, null)) {
            c.moveToFirst();
            return c.getString(0);
        }
    }
}
