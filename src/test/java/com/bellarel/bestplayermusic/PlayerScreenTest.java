/*
 * Checks the full player screen end to end. Each test plays the first song, opens the player
 * through the mini bar, then drives buttons, the seek bar, the queue page or the timer dialog.
 * Outcomes are read from the views, from Host.service or from the database. Playback state is
 * asked of Host.service rather than the activity, because the service is what plays. The expected
 * titles follow from the queue holding "Morning Tide", "Night Train" and "tone" in that order, as
 * the next, previous and queue-row checks show.
 */
package com.bellarel.bestplayermusic;

import android.app.AlarmManager;
import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bellarel.bestplayermusic.object.DatabaseManager;
import com.bellarel.bestplayermusic.player.start.StartActivity;
import com.bellarel.bestplayermusic.player.ui.PlayerDetailActivity;
import com.bellarel.bestplayermusic.player.ui.PlayingListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.bellarel.bestplayermusic.UserSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The full player screen, opened from the mini bar while a song plays. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PlayerScreenTest {

    /** Plays the first song, taps the mini bar (J53) and starts the player screen it asks for. */
    private static PlayerDetailActivity openPlayer() throws Exception {
        StartActivity start = startApp();
        // Row 0 of the song list is clicked directly, and idle(3) gives playback time to start so
        // the mini bar has a song to open.
        row(start.getWindow().getDecorView(), R.id.bestplayer_rv_songs, 0).performClick();
        idle(3);
        start.findViewById(R.id.bestplayer_rl_home_player_container).performClick();
        // The mini bar only requests the player, so the test builds that activity itself from the
        // intent the start screen recorded. It then idles so the screen can bind to the playing
        // song.
        PlayerDetailActivity player = Robolectric.buildActivity(PlayerDetailActivity.class,
                shadowOf(start).getNextStartedActivity()).setup().visible().get();
        idle(10);
        return player;
    }

    private static int icon(View activity, int id) {
        // Returns the drawable resource the ImageView was created from, read through its
        // Robolectric shadow, so icon state can be compared by resource id; this only works for
        // drawables loaded from a resource.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** J53 open the full player, J54 its controls. */
    @Test
    public void controlsDrivePlayback() throws Exception {
        PlayerDetailActivity player = openPlayer();
        View root = player.getWindow().getDecorView();
        assertEquals("Morning Tide", text(player, R.id.bestplayer_tv_song_title));
        // While a song plays, the play button shows the pause icon.
        assertEquals(R.drawable.ic_pause_max, icon(root, R.id.bestplayer_ib_play));

        // One tap pauses and swaps the icon to play; a second tap resumes, checked on the service.
        tap(player.findViewById(R.id.bestplayer_ib_play));
        assertFalse(Host.service.isPlaying());
        assertEquals(R.drawable.ic_play_max, icon(root, R.id.bestplayer_ib_play));
        tap(player.findViewById(R.id.bestplayer_ib_play));
        assertTrue(Host.service.isPlaying());

        SeekBar seekBar = player.findViewById(R.id.bestplayer_sb_progress);
        // The listener is called by hand with fromUser true, as a drag would be. Progress 50 is
        // expected to seek to about 1600 ms, with 150 ms allowed either way.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 50, true);
        idle(1);
        assertEquals(1600, Host.service.getSongProgressMillis(), 150);

        tap(player.findViewById(R.id.bestplayer_ib_next));
        assertEquals("Night Train", text(player, R.id.bestplayer_tv_song_title));
        tap(player.findViewById(R.id.bestplayer_ib_prev));
        assertEquals("Morning Tide", text(player, R.id.bestplayer_tv_song_title));
        // Back from the first song with repeat off goes round to the last one.
        tap(player.findViewById(R.id.bestplayer_ib_prev));
        assertEquals("tone", text(player, R.id.bestplayer_tv_song_title));

        tap(player.findViewById(R.id.bestplayer_ib_shuffle));
        // Turning shuffle on keeps the current song, "tone", at the head of the reshuffled queue.
        assertEquals(R.drawable.ic_shuffter_sel, icon(root, R.id.bestplayer_ib_shuffle));
        assertEquals("tone", Host.service.getPlayingQueue().get(0).title);
        tap(player.findViewById(R.id.bestplayer_ib_repeat));
        // The repeat button cycles from off to repeat all on the first tap, then to repeat one on
        // the second.
        assertEquals(R.drawable.ic_repeat_all, icon(root, R.id.bestplayer_ib_repeat));
        tap(player.findViewById(R.id.bestplayer_ib_repeat));
        assertEquals(R.drawable.ic_repeat_one, icon(root, R.id.bestplayer_ib_repeat));
    }

    /** J55 favourite the playing song, J56 add it to a playlist (a new one, with an empty name first). */
    @Test
    public void favouriteAndAddToPlaylist() throws Exception {
        PlayerDetailActivity player = openPlayer();
        View root = player.getWindow().getDecorView();
        // The first tap marks the song a favourite in both the icon and the database; the second
        // tap removes it and shows the removal toast.
        tap(player.findViewById(R.id.bestplayer_ib_favorite));
        assertEquals(R.drawable.ic_favorite_active, icon(root, R.id.bestplayer_ib_favorite));
        Long id = Host.service.getCurrentSong().getId();
        assertTrue(DatabaseManager.getInstance().getDaoHelper().isExistSongInFavorites(id));
        tap(player.findViewById(R.id.bestplayer_ib_favorite));
        assertEquals(player.getString(R.string.bestplayer_msg_removed_song_to_favorite), ShadowToast.getTextOfLatestToast());
        assertFalse(DatabaseManager.getInstance().getDaoHelper().isExistSongInFavorites(id));

        tap(player.findViewById(R.id.bestplayer_ib_add_song_to_playlist));
        // Picking with null leads to the name-input dialog that is read next.
        pickMenuRow(null);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Confirming with an empty name only toasts and leaves the same dialog open, so it is
        // filled in and confirmed again.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(player.getString(R.string.bestplayer_msg_playlist_name_empty), ShadowToast.getTextOfLatestToast());
        dialog.getInputEditText().setText("Road");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle(3);

        tap(player.findViewById(R.id.bestplayer_ib_next));
        tap(player.findViewById(R.id.bestplayer_ib_add_song_to_playlist));
        // Adding the next song to "Road" brings it to two songs, which shows that the playlist
        // made from the dialog also received the song playing then.
        pickMenuRow("Road");
        long road = DatabaseManager.getInstance().getDaoHelper().getPlaylistByName("Road").getId();
        // The songs are read with the first SongSort value; only their count matters here.
        assertEquals(2, DatabaseManager.getInstance().getDaoHelper().getSongListOfPlaylist(road, com.bellarel.bestplayermusic.object.playeritem.sorttype.SongSort.values()[0], true).size());
    }

    /** J57 the queue page, also once its view is made anew: the queue is listed and a tap plays its row. */
    @Test
    public void queuePageJumps() throws Exception {
        PlayerDetailActivity player = openPlayer();
        View root = player.getWindow().getDecorView();
        ((android.support.v4.view.ViewPager) player.findViewById(R.id.bestplayer_pager_player)).setCurrentItem(0);
        idle(2);
        FragmentManager fragments = player.getSupportFragmentManager();
        Fragment queue = fragments.getFragments().stream().filter(f -> f instanceof PlayingListFragment).findFirst().get();
        // Detaching and then reattaching recreates the queue fragment's view, so the checks below
        // run against a rebuilt view and not only the first one.
        fragments.beginTransaction().detach(queue).commitNow();
        fragments.beginTransaction().attach(queue).commitNow();
        idle(2);
        assertEquals("Night Train", ((android.widget.TextView) row(root, R.id.bestplayer_rv_playing_songs, 1)
                .findViewById(R.id.bestplayer_tv_item_song_title)).getText().toString());
        // Clicking row 2 of the queue must switch playback to that row's song and keep it playing.
        row(root, R.id.bestplayer_rv_playing_songs, 2).performClick();
        idle(2);
        assertEquals("tone", Host.service.getCurrentSong().title);
        assertTrue(Host.service.isPlaying());
    }

    /** J61 the sleep timer ends playback when its alarm goes off; 0 minutes turns it off. */
    @Test
    public void sleepTimerPausesPlayback() throws Exception {
        PlayerDetailActivity player = openPlayer();
        tap(player.findViewById(R.id.bestplayer_ib_player_timer));
        MaterialDialog dialog = (MaterialDialog) ((DialogFragment) player.getSupportFragmentManager()
                .findFragmentByTag("Timer Dialog")).getDialog();
        ((SeekBar) ((android.view.ViewGroup) dialog.getCustomView()).getChildAt(1)).setProgress(1);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle(1);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) player.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // One minute is 60000 ms; the 2000 ms delta covers the time between scheduling the alarm
        // and this check.
        assertEquals(60000, alarm.triggerAtTime - System.currentTimeMillis(), 2000);
        assertTrue(Host.service.isPlaying());
        // The system starts the service with the alarm's intent.
        Host.service.onStartCommand(shadowOf(alarm.operation).getSavedIntent(), 0, 1);
        idle(2);
        // Handling the alarm's intent stops playback.
        assertFalse(Host.service.isPlaying());

        tap(player.findViewById(R.id.bestplayer_ib_player_timer));
        dialog = (MaterialDialog) ((DialogFragment) player.getSupportFragmentManager()
                .findFragmentByTag("Timer Dialog")).getDialog();
        ((SeekBar) ((android.view.ViewGroup) dialog.getCustomView()).getChildAt(1)).setProgress(0);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(0, alarms.getScheduledAlarms().size());
    }
}
