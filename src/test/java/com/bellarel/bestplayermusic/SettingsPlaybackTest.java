/*
 * Plays a song from the main screen, opens the Settings tab and toggles one playback option per
 * test, then watches Host.service for whether it plays, which song is current and its progress.
 * Each test switches its option on and checks the effect, then switches it off and checks that the
 * effect is gone. The shake test feeds accelerometer events through Robolectric's sensor shadow.
 */
package com.bellarel.bestplayermusic;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.bellarel.bestplayermusic.player.start.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import static com.bellarel.bestplayermusic.UserSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Settings tab's playback options, as the service then plays. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsPlaybackTest {

    /**
     * Starts the app, taps the song row at the index, idles so playback begins, then opens tab 5,
     * where the option rows are.
     */
    private static StartActivity playSong(int index) throws Exception {
        StartActivity activity = startApp();
        row(activity.getWindow().getDecorView(), R.id.bestplayer_rv_songs, index).performClick();
        idle(3);
        tab(activity, 5);
        return activity;
    }

    /** J72 fade: with the option on, a pause fades out for about a second before it stops. */
    @Test
    public void fadeVolumeOnPause() throws Exception {
        StartActivity activity = playSong(0);
        tap(activity.findViewById(R.id.bestplayer_ll_settings_fade_volume), 2);
        // The play button pauses here; with fading on, the service is still playing right after
        // the tap and stops only after the idle time.
        tap(activity.findViewById(R.id.bestplayer_iv_playing_play), 2);
        assertTrue(Host.service.isPlaying());
        idle(10);
        assertFalse(Host.service.isPlaying());

        tap(activity.findViewById(R.id.bestplayer_ll_settings_fade_volume), 2);
        // With fading off, this tap resumes, and the next one pauses at once.
        tap(activity.findViewById(R.id.bestplayer_iv_playing_play), 2);
        idle(2);
        tap(activity.findViewById(R.id.bestplayer_iv_playing_play), 2);
        assertFalse(Host.service.isPlaying());
    }

    /** J73 shake: a hard shake skips to the next song; a second one at once and a gentle move do not. */
    @Test
    public void shakeChangesSong() throws Exception {
        StartActivity activity = playSong(0);
        // The phone's accelerometer.
        ShadowSensorManager sensors = shadowOf((SensorManager) Host.service.getSystemService(Context.SENSOR_SERVICE));
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
        tap(activity.findViewById(R.id.bestplayer_ll_settings_shake_change_song), 2);
        assertTrue(sensors.hasListener(Host.service));

        // The vector (30, 0, 9.8) has a magnitude of about 31.6 m/s², far above gravity; sent
        // twice in a row, it must skip only one song.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{30f, 0f, 9.8f}).build());
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{30f, 0f, 9.8f}).build());
        idle(15);
        assertEquals("Night Train", Host.service.getCurrentSong().title);
        // The vector (1, 0, 9.8) has a magnitude of about 9.85, close to gravity alone, so the
        // song stays.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{1f, 0f, 9.8f}).build());
        assertEquals("Night Train", Host.service.getCurrentSong().title);
        // After the idle time, a hard shake along y counts again and moves on to tone.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0f, 30f, 9.8f}).build());
        assertEquals("tone", Host.service.getCurrentSong().title);

        tap(activity.findViewById(R.id.bestplayer_ll_settings_shake_change_song), 2);
        // Turning the option off must unregister the service from the sensor manager.
        assertFalse(sensors.hasListener(Host.service));
    }

    /** J75 remember the played position: a song comes back where it was left; off forgets it. */
    @Test
    public void rememberPlayedPosition() throws Exception {
        StartActivity activity = playSong(1);
        tap(activity.findViewById(R.id.bestplayer_sw_remember_played_position), 2);
        idle(10);
        // After the idle steps into Night Train, the position must be past 1 s so a return to the
        // start would show.
        int left = Host.service.getSongProgressMillis();
        assertTrue(left > 1000);
        tap(activity.findViewById(R.id.bestplayer_iv_playing_next), 2);
        tap(activity.findViewById(R.id.bestplayer_iv_playing_prev), 2);
        assertEquals("Night Train", Host.service.getCurrentSong().title);
        // Going to the next song and back resumes within 300 ms of where it was left.
        assertEquals(left, Host.service.getSongProgressMillis(), 300);

        tap(activity.findViewById(R.id.bestplayer_sw_remember_played_position), 2);
        tap(activity.findViewById(R.id.bestplayer_iv_playing_next), 2);
        tap(activity.findViewById(R.id.bestplayer_iv_playing_prev), 2);
        // With the option off, the same round trip starts the song from the beginning.
        assertTrue(Host.service.getSongProgressMillis() < 300);
    }
}
