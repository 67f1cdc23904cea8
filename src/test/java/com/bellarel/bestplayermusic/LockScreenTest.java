/*
 * Follows the lock-screen player from its Settings toggle to the overlay window it puts up.
 * toggleAndAnswer acts as the system's overlay-permission screen: it checks that the toggle opened
 * that screen, sets the answer on ShadowSettings and hands back a cancelled result, so the app has
 * to read the permission itself. The test starts a song, answers no and then yes, wakes the screen
 * by broadcast, builds the service the app started and drives playback through the buttons of the
 * last window that service added.
 */
package com.bellarel.bestplayermusic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.bellarel.bestplayermusic.object.data.SortPreferences.AppSettings;
import com.bellarel.bestplayermusic.player.onlock.PlayMusicOnLockScreenService;
import com.bellarel.bestplayermusic.player.start.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import static com.bellarel.bestplayermusic.UserSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J74 the Settings toggle for the lock-screen player, J85 the player shown over the lock screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LockScreenTest {

    /** Taps the toggle; the system's overlay screen opens and comes back with the user's answer. */
    private static void toggleAndAnswer(StartActivity activity, boolean allow) throws Exception {
        tap(activity.findViewById(R.id.bestplayer_ll_settings_play_on_screen));
        // Off until the user allows the overlay
        assertFalse(((CompoundButton) activity.findViewById(R.id.bestplayer_tg_play_lockscreen)).isChecked());
        // The toggle starts the overlay-permission screen for a result; checking its action makes
        // any other started activity fail here.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.intent.getAction());
        // The answer is set before the result arrives, because the result carries only
        // RESULT_CANCELED and no data.
        ShadowSettings.setCanDrawOverlays(allow);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        idle(2);
    }

    @Test
    public void lockScreenPlayerControlsPlayback() throws Exception {
        StartActivity activity = startApp();
        // Starting the first song, Morning Tide, gives the lock player a current song to show
        // later.
        row(activity.getWindow().getDecorView(), R.id.bestplayer_rv_songs, 0).performClick();
        idle(3);
        tap(activity.findViewById(R.id.bestplayer_iv_playing_play));
        tab(activity, 5);
        toggleAndAnswer(activity, false);
        // With the permission refused, the app shows the denial toast and leaves the setting off.
        assertEquals(activity.getString(R.string.bestplayer_msg_overlay_permission_denied), ShadowToast.getTextOfLatestToast());
        assertFalse(AppSettings.isOnOffPlayLockscreen(activity));
        toggleAndAnswer(activity, true);
        assertTrue(AppSettings.isOnOffPlayLockscreen(activity));

        // After the screen-on broadcast the lock-screen service is only recorded as started; it
        // runs once built below.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle(1);
        Intent started;
        // Started services are recorded in order, so the loop skips every other one until it
        // reaches the lock-screen service.
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!PlayMusicOnLockScreenService.class.getName().equals(started.getComponent().getClassName()));
        // Only create() is run, with the recorded intent, and idle then lets it add its window.
        PlayMusicOnLockScreenService lock = Robolectric.buildService(PlayMusicOnLockScreenService.class, started).create().get();
        idle(10);
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(lock.getSystemService(Context.WINDOW_SERVICE))).getViews();
        // The lock player is the last view added to the window manager, so earlier windows are
        // passed over.
        View player = windows.get(windows.size() - 1);
        assertEquals("Morning Tide", ((TextView) player.findViewById(R.id.bestplayer_tv_song_title)).getText().toString());

        // Back from the first song with repeat off: a message instead.
        player.findViewById(R.id.bestplayer_iv_prev).performClick();
        idle(2);
        assertEquals(activity.getString(R.string.bestplayer_msg_first_song),
                ((TextView) player.findViewById(R.id.bestplayer_tvMessage)).getText().toString());
        player.findViewById(R.id.bestplayer_iv_next).performClick();
        idle(3);
        // Next from the first song moves to the second, Night Train.
        assertEquals("Night Train", ((TextView) player.findViewById(R.id.bestplayer_tv_song_title)).getText().toString());
        player.findViewById(R.id.bestplayer_iv_play).performClick();
        idle(2);
        // The check reads Host.service, so the lock player's play button is shown to act on
        // playback itself, not only on its own view.
        assertFalse(Host.service.isPlaying());
    }
}
