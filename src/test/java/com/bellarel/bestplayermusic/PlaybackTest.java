/*
 * Exercises playback as a user starts it from the Songs, Playlists and Folders tabs and follows it
 * on the mini bar, the notification and headset keys. Every test opens the app through startApp,
 * whose three songs list as Morning Tide, Night Train and tone, and reads the outcome from
 * Host.service, the playback service shared across screens, alongside the texts the activity
 * shows. Taps, menu picks and broadcasts are each followed by idle before checking. Two helpers
 * open Shuffle all on the favourites playlist and deliver a media key through the service's media
 * session.
 */
package com.bellarel.bestplayermusic;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.AudioManager;
import android.os.ResultReceiver;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;

import com.bellarel.bestplayermusic.player.start.StartActivity;
import com.bellarel.bestplayermusic.player.ui.PlayerDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import static com.bellarel.bestplayermusic.UserSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starting playback from the library lists, and the mini player bar that follows it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PlaybackTest {

    /** J12 play a song from the list, J6 the mini player bar. */
    @Test
    public void tapASongThenDriveTheMiniBar() throws Exception {
        StartActivity activity = startApp();
        View bar = activity.findViewById(R.id.bestplayer_tv_playing_song_title);
        // Before anything plays the bar is hidden, and next on it with an empty queue leaves the
        // queue empty.
        assertFalse(bar.isShown());
        activity.findViewById(R.id.bestplayer_iv_playing_next).performClick();
        assertEquals(0, Host.service.getPlayingQueue().size());

        // Row 1 is Night Train; the queue becomes the listed songs, so next reaches tone and
        // previous returns to Night Train.
        row(activity.getWindow().getDecorView(), R.id.bestplayer_rv_songs, 1).performClick();
        idle(3);
        assertTrue(Host.service.isPlaying());
        assertEquals("Night Train", text(activity, R.id.bestplayer_tv_playing_song_title));
        assertEquals("Iron Valley", text(activity, R.id.bestplayer_tv_playing_song_author));
        activity.findViewById(R.id.bestplayer_iv_playing_next).performClick();
        idle(3);
        assertEquals("tone", text(activity, R.id.bestplayer_tv_playing_song_title));
        activity.findViewById(R.id.bestplayer_iv_playing_prev).performClick();
        idle(3);
        assertEquals("Night Train", text(activity, R.id.bestplayer_tv_playing_song_title));
        // Play on the bar while a song plays pauses it.
        activity.findViewById(R.id.bestplayer_iv_playing_play).performClick();
        idle(3);
        assertFalse(Host.service.isPlaying());

        // The song already current opens the full player instead.
        Thread.sleep(400);
        // The start of the full player is recorded during the tap itself, so no idle is needed
        // before reading it.
        row(activity.getWindow().getDecorView(), R.id.bestplayer_rv_songs, 1).performClick();
        assertEquals(PlayerDetailActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** J13 shuffle all songs. */
    @Test
    public void shuffleAllSongs() throws Exception {
        StartActivity activity = startApp();
        activity.findViewById(R.id.bestplayer_btn_shuft_list).performClick();
        idle(3);
        // The queue holds all three songs, and the bar must match whichever song the shuffle made
        // current, since the order is not fixed.
        assertEquals(1, Host.service.getShuffleMode());
        assertEquals(3, Host.service.getPlayingQueue().size());
        assertTrue(Host.service.isPlaying());
        assertEquals(Host.service.getCurrentSong().title, text(activity, R.id.bestplayer_tv_playing_song_title));
    }

    /** J16 play the list from a song, J17 play next (refused for the song playing), J18 add to queue. */
    @Test
    public void songMenuPlaysAndQueues() throws Exception {
        StartActivity activity = startApp();
        View root = activity.getWindow().getDecorView();
        // Added to an empty queue, a song waits there unplayed.
        row(root, R.id.bestplayer_rv_songs, 2).findViewById(R.id.bestplayer_ib_item_song_more).performClick();
        tapMenu(R.id.bestplayer_pw_add_song_to_queue);
        // Queueing into an empty queue does not start playback.
        assertEquals(1, Host.service.getPlayingQueue().size());
        assertFalse(Host.service.isPlaying());

        row(root, R.id.bestplayer_rv_songs, 0).findViewById(R.id.bestplayer_ib_item_song_more).performClick();
        // Play from the menu replaces the queue with the whole list from Morning Tide, so the one
        // queued song is dropped and the size is 3.
        tapMenu(R.id.bestplayer_pw_song_play);
        assertEquals("Morning Tide", text(activity, R.id.bestplayer_tv_playing_song_title));
        assertEquals(3, Host.service.getPlayingQueue().size());

        row(root, R.id.bestplayer_rv_songs, 0).findViewById(R.id.bestplayer_ib_item_song_more).performClick();
        tapMenu(R.id.bestplayer_pw_song_play_next);
        // Play next on the song already playing is refused with a toast and leaves the queue at 3.
        assertEquals(activity.getString(R.string.bestplayer_msg_cannot_playnext_playing_song), ShadowToast.getTextOfLatestToast());
        assertEquals(3, Host.service.getPlayingQueue().size());

        // Play next on tone inserts it right after the current song at index 1, and add to queue
        // appends Night Train at the end: 3 + 2 = 5, with those two at indices 1 and 4.
        row(root, R.id.bestplayer_rv_songs, 2).findViewById(R.id.bestplayer_ib_item_song_more).performClick();
        tapMenu(R.id.bestplayer_pw_song_play_next);
        row(root, R.id.bestplayer_rv_songs, 1).findViewById(R.id.bestplayer_ib_item_song_more).performClick();
        tapMenu(R.id.bestplayer_pw_add_song_to_queue);
        assertEquals(5, Host.service.getPlayingQueue().size());
        assertEquals("tone", Host.service.getPlayingQueue().get(1).title);
        assertEquals("Night Train", Host.service.getPlayingQueue().get(4).title);
        // Next now goes to the inserted tone rather than to Night Train, which follows in list
        // order.
        activity.findViewById(R.id.bestplayer_iv_playing_next).performClick();
        idle(3);
        assertEquals("tone", text(activity, R.id.bestplayer_tv_playing_song_title));
    }

    /** Opens Favorites on the Playlists tab and picks Shuffle all in its menu. */
    private static void shuffleFavorites(StartActivity activity) throws Exception {
        // Tab 3 is Playlists; the Favorites row opens its detail, whose more menu holds Shuffle
        // all.
        tab(activity, 3);
        row(activity.findViewById(R.id.bestplayer_rv_playlist), "Favorites").performClick();
        idle(5);
        tap(activity.findViewById(R.id.bestplayer_ib_pl_detail_more));
        tapMenu(R.id.bestplayer_menu_shuffle_all);
    }

    /** J45 shuffle a playlist: the empty favourites play nothing; with two songs both play, shuffled. */
    @Test
    public void shuffleAPlaylist() throws Exception {
        StartActivity activity = startApp();
        View root = activity.getWindow().getDecorView();
        shuffleFavorites(activity);
        // With Favorites empty the shuffle leaves the queue empty and nothing plays.
        assertTrue(Host.service.getPlayingQueue().isEmpty());
        // Back closes the playlist detail before returning to the Songs tab.
        tap(activity.findViewById(R.id.bestplayer_ib_pl_detail_back));

        tab(activity, 0);
        // The first two rows, Morning Tide and Night Train, are added to Favorites through each
        // row's menu.
        for (int song = 0; song < 2; song++) {
            row(root, R.id.bestplayer_rv_songs, song).findViewById(R.id.bestplayer_ib_item_song_more).performClick();
            tapMenu(R.id.bestplayer_pw_song_add_favorite);
        }
        shuffleFavorites(activity);
        // Both favourites are queued, shuffle mode is set to 1 as with shuffling all songs, and
        // playback starts.
        assertEquals(2, Host.service.getPlayingQueue().size());
        assertEquals(1, Host.service.getShuffleMode());
        assertTrue(Host.service.isPlaying());
    }

    /** J50 open the Music folder and play its second song. */
    @Test
    public void playAFolder() throws Exception {
        StartActivity activity = startApp();
        View root = activity.getWindow().getDecorView();
        // Tab 4 is Folders; all three songs sit in Music, so playing one from it queues all three.
        tab(activity, 4);
        row(root.findViewById(R.id.bestplayer_rv_folders), "Music").performClick();
        idle(5);
        row(root.findViewById(R.id.bestplayer_rv_folder_detail), "Night Train").performClick();
        idle(3);
        assertEquals("Night Train", text(activity, R.id.bestplayer_tv_playing_song_title));
        assertEquals(3, Host.service.getPlayingQueue().size());
        assertTrue(Host.service.isPlaying());
    }

    /** A headset key as the system hands it on: a binder call into the service's media session. */
    private static void pressMediaKey(int keyCode) throws Exception {
        // mediaSession and mCbStub are private, so both are read by reflection; the key then
        // reaches the session's callback as it would from outside the app.
        Object session = ReflectionHelpers.getField(Host.service, "mediaSession");
        Object binder = ReflectionHelpers.getField(session, "mCbStub");
        // Only a key-down event is sent, with no matching key-up.
        Intent key = new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        ReflectionHelpers.callInstanceMethod(binder, "onMediaButton", ClassParameter.from(String.class, "android"),
                ClassParameter.from(int.class, 0), ClassParameter.from(int.class, 1000), ClassParameter.from(Intent.class, key),
                ClassParameter.from(int.class, 0), ClassParameter.from(ResultReceiver.class, null));
        idle(4);
    }

    /** J94 the notification's and the headset's buttons, and unplugging the headset, drive the service. */
    @Test
    public void notificationAndHeadsetControls() throws Exception {
        StartActivity activity = startApp();
        row(activity.getWindow().getDecorView(), R.id.bestplayer_rv_songs, 0).performClick();
        idle(3);
        // The foreground notification carries the song title and three actions in the order
        // previous, play or pause, next.
        Notification notification = shadowOf(Host.service).getLastForegroundNotification();
        assertEquals("Morning Tide", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Previous Pause Next", notification.actions[0].title + " " + notification.actions[1].title
                + " " + notification.actions[2].title);
        // Sending the Next action only issues a service command; deliverServiceCommands passes it
        // to the service before the bar and a new notification are checked.
        notification.actions[2].actionIntent.send();
        deliverServiceCommands();
        assertEquals("Night Train", text(activity, R.id.bestplayer_tv_playing_song_title));
        notification = shadowOf(Host.service).getLastForegroundNotification();
        assertEquals("Night Train", notification.extras.getString(Notification.EXTRA_TITLE));

        // The becoming-noisy broadcast, as when a headset is unplugged, pauses playback, and the
        // posted notification's middle action turns to Play.
        activity.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        idle(2);
        assertFalse(Host.service.isPlaying());
        NotificationManager notifications = activity.getSystemService(NotificationManager.class);
        assertEquals("Play", shadowOf(notifications).getAllNotifications().get(0).actions[1].title);
        // Unplugged again while paused: nothing to do.
        activity.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        idle(2);
        assertFalse(Host.service.isPlaying());
        // The middle action of the notification captured while playing is sent again; with
        // playback paused it resumes, so the action toggles rather than only pausing.
        notification.actions[1].actionIntent.send();
        deliverServiceCommands();
        assertTrue(Host.service.isPlaying());

        // HEADSETHOOK toggles and pauses here, then MEDIA_PLAY resumes and MEDIA_NEXT moves from
        // Night Train to tone.
        pressMediaKey(KeyEvent.KEYCODE_HEADSETHOOK);
        assertFalse(Host.service.isPlaying());
        pressMediaKey(KeyEvent.KEYCODE_MEDIA_PLAY);
        assertTrue(Host.service.isPlaying());
        pressMediaKey(KeyEvent.KEYCODE_MEDIA_NEXT);
        assertEquals("tone", text(activity, R.id.bestplayer_tv_playing_song_title));
    }

    /** J6: a screen opened while a song plays, then closed, leaves its mini bar still: the bar stops following the song. */
    @Test
    public void miniBarStopsWithItsScreen() throws Exception {
        StartActivity first = startApp();
        row(first.getWindow().getDecorView(), R.id.bestplayer_rv_songs, 1).performClick();
        idle(3);
        // A second StartActivity is set up over the first while Night Train plays, and its mini
        // bar's progress bar is kept for reading after it closes.
        ActivityController<StartActivity> again = Robolectric.buildActivity(StartActivity.class).setup();
        idle(3);
        ProgressBar progress = again.get().findViewById(R.id.bestplayer_pb_playing_song);
        // Once that screen is destroyed its bar's progress is read, and it must not change over
        // later idles even though playback goes on.
        again.pause().stop().destroy();
        int shown = progress.getProgress();
        idle(5);
        assertTrue(Host.service.isPlaying());
        assertEquals(shown, progress.getProgress());
    }
}
