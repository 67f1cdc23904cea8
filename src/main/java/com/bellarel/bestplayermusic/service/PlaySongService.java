/*
 * Plays a queue of song files in an Android service with one MediaPlayer, keeping two lists of the
 * same songs: the queue in play order and the queue in the order it was given, which turning
 * shuffle off brings back. Every queue edit saves both lists and the current index, and
 * restoreState reloads them in onCreate. openCurrent opens the current song, and prepareNext then
 * arms the song that follows it, so on completion the inner player can move on by itself and
 * report back through onTrackWentToNext. Commands come from bound callers, start intents, the
 * media session and the shake sensor, and all of them end in notifyChange.
 */
package com.bellarel.bestplayermusic.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;

import com.bellarel.bestplayermusic.R;
import com.bellarel.bestplayermusic.events.MusicEvent;
import com.bellarel.bestplayermusic.object.DatabaseManager;
import com.bellarel.bestplayermusic.object.data.SortPreferences.AppSettings;
import com.bellarel.bestplayermusic.object.playeritem.Song;
import com.bellarel.bestplayermusic.player.start.StartActivity;
import com.bellarel.bestplayermusic.service.player.PlayerControl;
import com.bellarel.bestplayermusic.service.player.PlayerState;
import com.bellarel.bestplayermusic.service.queue.QueueDatabaseHelper;
import com.bellarel.bestplayermusic.service.queue.PlayCountStore;
import com.bellarel.bestplayermusic.service.util.QueueShuffler;
import com.bellarel.bestplayermusic.service.widget.AbstractWidgetProvider;
import com.bellarel.bestplayermusic.service.widget.WidgetUpdate4x1Card;
import com.bellarel.bestplayermusic.service.widget.WidgetUpdate4x1Classic;
import com.bellarel.bestplayermusic.service.widget.WidgetUpdate4x2;
import com.bellarel.bestplayermusic.service.widget.WidgetUpdate4x5;
import com.bellarel.bestplayermusic.service.widget.WidgetUpdate5x1;
import com.bellarel.bestplayermusic.service.widget.WidgetUpdate5x2;
import com.bellarel.bestplayermusic.service.widget.WidgetUpdate5x5;
import com.utility.SharedPreference;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The music service: plays the queue with a MediaPlayer, keeps the queue and modes across
 * restarts, and reports every change as a MusicEvent and as the state broadcasts the screens,
 * the lock screen and the widgets listen for. Everything runs on the main thread.
 */
public class PlaySongService extends Service implements PlayerControl.PlayerListener, SensorEventListener {

    public static final String TOGGLE_PAUSE = "com.bellarel.bestplayermusic.togglepause";
    public static final String PAUSE = "com.bellarel.bestplayermusic.pause";
    public static final String SKIP = "com.bellarel.bestplayermusic.skip";
    public static final String REWIND = "com.bellarel.bestplayermusic.rewind";
    public static final String SHUFFLE = "com.bellarel.bestplayermusic.shuffle";
    public static final String REPEAT = "com.bellarel.bestplayermusic.repeat";

    public static final String APP_WIDGET_UPDATE = "com.bellarel.bestplayermusic.appwidgetupdate";
    public static final String EXTRA_APP_WIDGET_NAME = "com.bellarel.bestplayermusicapp_widget_name";

    public static final String META_CHANGED = "com.bellarel.bestplayermusic.metachanged";
    public static final String QUEUE_CHANGED = "com.bellarel.bestplayermusic.queuechanged";
    public static final String PLAY_STATE_CHANGED = "com.bellarel.bestplayermusic.playstatechanged";
    public static final String REPEAT_MODE_CHANGED = "com.bellarel.bestplayermusic.repeatmodechanged";
    public static final String SHUFFLE_MODE_CHANGED = "com.bellarel.bestplayermusic.shufflemodechanged";

    /**
     * Repeat values must stay 0, 1 and 2, because cycleRepeatMode steps through them with modulo
     * 3.
     */
    public static final int SHUFFLE_MODE_NONE = 0;
    public static final int SHUFFLE_MODE_SHUFFLE = 1;
    public static final int REPEAT_MODE_NONE = 0;
    public static final int REPEAT_MODE_ALL = 1;
    public static final int REPEAT_MODE_THIS = 2;

    /**
     * The stored index is used at restore only if it falls inside the restored queue.
     */
    private static final String PREF_POSITION = "com.bellarel.bestplayermusicQUEUE_POSITION";
    private static final String PREF_SHUFFLE_MODE = "com.bellarel.bestplayermusicSHUFFLE_MODE";
    private static final String PREF_REPEAT_MODE = "com.bellarel.bestplayermusicREPEAT_MODE";

    private static final int NOTIFICATION_ID = 1;
    private static final String CHANNEL_ID = "playing_notification";

    /**
     * With these values a full fade from silence to full volume takes ten steps of 100 ms, about
     * one second.
     */
    private static final int FADE_STEP_MILLIS = 100;
    private static final float FADE_STEP = 0.1f;
    /**
     * Acceleration, in multiples of gravity, that counts as a shake; shakes closer than the gap
     * count once.
     */
    private static final float SHAKE_THRESHOLD_GRAVITY = 2.7f;
    private static final int SHAKE_GAP_MILLIS = 1000;

    private final IBinder binder = new LocalBinder();
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * playingQueue is the play order and originalPlayingQueue the given order of the same songs;
     * every edit changes both, and restoreState rejects them unless their sizes match.
     */
    private ArrayList<Song> playingQueue = new ArrayList<>();
    private ArrayList<Song> originalPlayingQueue = new ArrayList<>();
    /**
     * -1 means there is no current song; getCurrentSong then answers the placeholder song.
     */
    private int position = -1;
    /**
     * The index armed in the player; onTrackWentToNext adopts it as the new position, so
     * prepareNext must rerun after every queue or mode change.
     */
    private int nextPosition = -1;
    private int shuffleMode;
    private int repeatMode;
    /**
     * Set once restoreState has run, even when nothing was restored.
     */
    private boolean queuesRestored;
    /**
     * Reset at every open so onPlaybackStarted counts each opening once.
     */
    private boolean songCounted;

    private MultiPlayer player;
    /**
     * The last volume given to the player, which is the starting point of the next fade.
     */
    private float volume = 1f;
    /**
     * The pending fade step, or null when none; cancelFade needs it to remove the step from the
     * handler.
     */
    private Runnable fadeTask;

    private SensorManager sensorManager;
    private boolean shakeEnabled;
    /**
     * Starting one gap in the past lets the first shake count even when elapsedRealtime is still
     * small: at now 500, 500 - (-1000) = 1500 exceeds 1000.
     */
    private long lastShakeTime = -SHAKE_GAP_MILLIS;

    private MediaSession mediaSession;

    private final BroadcastReceiver widgetUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the provider whose name matches the extra repaints, and only for the widget ids
            // given.
            String name = intent.getStringExtra(EXTRA_APP_WIDGET_NAME);
            int[] ids = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
            for (AbstractWidgetProvider provider : getWidgetProviders()) {
                if (provider.getWidgetName().equals(name)) {
                    provider.performUpdate(PlaySongService.this, ids);
                }
            }
        }
    };

    private final BroadcastReceiver becomingNoisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Headphones unplugged.
            pause();
        }
    };

    public class LocalBinder extends Binder {
        public PlaySongService getService() {
            return PlaySongService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The player must exist before restoreState, which opens the restored song in it.
        player = new MultiPlayer();
        player.setListener(this);

        registerReceiver(widgetUpdateReceiver, new IntentFilter(APP_WIDGET_UPDATE));
        registerReceiver(becomingNoisyReceiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Headset and other media buttons.
            mediaSession = new MediaSession(this, "PlaySongService");
            mediaSession.setCallback(new MediaSession.Callback() {
                @Override
                public void onPlay() {
                    play();
                }

                @Override
                public void onPause() {
                    pause();
                }

                @Override
                public void onSkipToNext() {
                    playNextSong(true);
                }

                @Override
                public void onSkipToPrevious() {
                    back();
                }

                @Override
                public void onStop() {
                    pause();
                }
            });
            mediaSession.setActive(true);
        }

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // The sensor is registered only if the setting is on and the device has an accelerometer.
        setShakeEnabled(AppSettings.isOnOffShakeHand(this));

        // The restored song is loaded but not started; the session state is set afterwards so it
        // reflects that.
        restoreState();
        updateSessionState();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Commands from the widgets, the notification, the headset session and the sleep timer.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Intents without an action, such as the plain startService from MusicPlayer.bind, skip
        // all of this.
        if (intent != null && intent.getAction() != null) {
            // A command may come through startForegroundService (widgets on O and later).
            startForeground(NOTIFICATION_ID, buildNotification());
            switch (intent.getAction()) {
                case TOGGLE_PAUSE:
                    if (isPlaying()) {
                        pause();
                    } else {
                        play();
                    }
                    break;
                case PAUSE:
                    pause();
                    break;
                case SKIP:
                    playNextSong(true);
                    break;
                case REWIND:
                    back();
                    break;
                case SHUFFLE:
                    toggleShuffle();
                    break;
                case REPEAT:
                    cycleRepeatMode();
                    break;
            }
            // After any command the notification is rebuilt; when playback is paused, this also
            // takes the service out of the foreground again.
            updateNotification();
        }
        // The system won't recreate the service on its own after killing it; the queue comes back
        // from storage at the next onCreate.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Saved before the player is released, while it can still report its position.
        saveSongPosition();
        cancelFade();
        setShakeEnabled(false);
        unregisterReceiver(widgetUpdateReceiver);
        unregisterReceiver(becomingNoisyReceiver);
        if (mediaSession != null) {
            mediaSession.release();
        }
        player.release();
        stopForeground(true);
        super.onDestroy();
    }

    // ---- queue

    private void restoreState() {
        // Restores only when the queue is non-empty, both lists have the same size and the index
        // is in range; for example, two 10-song lists with a stored index of 12 are rejected and
        // the queue stays empty at -1.
        shuffleMode = SharedPreference.getInt(this, PREF_SHUFFLE_MODE, SHUFFLE_MODE_NONE);
        repeatMode = SharedPreference.getInt(this, PREF_REPEAT_MODE, REPEAT_MODE_NONE);
        ArrayList<Song> restoredQueue = QueueDatabaseHelper.getInstance(this).getPlayingQueue();
        ArrayList<Song> restoredOriginalQueue = QueueDatabaseHelper.getInstance(this).getOriginalPlayingQueue();
        int restoredPosition = SharedPreference.getInt(this, PREF_POSITION, -1);
        if (!restoredQueue.isEmpty() && restoredQueue.size() == restoredOriginalQueue.size()
                && restoredPosition >= 0 && restoredPosition < restoredQueue.size()) {
            playingQueue = restoredQueue;
            originalPlayingQueue = restoredOriginalQueue;
            position = restoredPosition;
            openCurrent();
        }
        queuesRestored = true;
        // Sent even when nothing was restored, so listeners waiting on isQueueLoaded learn that
        // loading has finished.
        notifyChange(QUEUE_CHANGED);
    }

    private void saveQueues() {
        QueueDatabaseHelper.getInstance(this).saveQueues(playingQueue, originalPlayingQueue);
        // The index is stored apart from the lists, in the preferences that restoreState reads.
        SharedPreference.setInt(this, PREF_POSITION, position);
    }

    public boolean isQueueLoaded() {
        return queuesRestored;
    }

    /**
     * Replaces the queue with a copy of the list and opens the song at startPosition (with
     * shuffle on, that song goes first and the rest is shuffled).
     */
    public void openQueue(List<Song> queue, int startPosition, boolean startPlaying) {
        // Invalid input leaves the current queue and song untouched.
        if (queue == null || queue.isEmpty() || startPosition < 0 || startPosition >= queue.size()) {
            return;
        }
        // The position of the song being left is saved before the queue is replaced.
        saveSongPosition();
        originalPlayingQueue = new ArrayList<>(queue);
        // Two separate copies, so editing one list changes neither the other list nor the
        // caller's.
        playingQueue = new ArrayList<>(originalPlayingQueue);
        int newPosition = startPosition;
        if (shuffleMode == SHUFFLE_MODE_SHUFFLE) {
            QueueShuffler.shuffle(playingQueue, startPosition);
            // Index 0 relies on QueueShuffler moving the song at startPosition to the front.
            newPosition = 0;
        }
        saveQueuesAndOpen(newPosition, startPlaying);
    }

    /**
     * Turns shuffle on and plays the whole list in a random order.
     */
    public void shuffleQueue(List<Song> queue, boolean startPlaying) {
        if (queue == null || queue.isEmpty()) {
            return;
        }
        saveSongPosition();
        originalPlayingQueue = new ArrayList<>(queue);
        playingQueue = new ArrayList<>(originalPlayingQueue);
        // -1 pins no song, so the whole list is shuffled and playback starts at its first entry.
        QueueShuffler.shuffle(playingQueue, -1);
        setShuffleMode(SHUFFLE_MODE_SHUFFLE);
        saveQueuesAndOpen(0, startPlaying);
    }

    private void saveQueuesAndOpen(int newPosition, boolean startPlaying) {
        // The position is set before saving, and the lists are saved before openCurrent, so they
        // stay stored even if the file fails to open.
        position = newPosition;
        saveQueues();
        notifyChange(QUEUE_CHANGED);
        openCurrent();
        if (startPlaying) {
            play();
        }
    }

    /**
     * Puts the song right after the current one.
     */
    public void playNext(Song song) {
        // An empty queue becomes a new one-song queue, which is opened but not played.
        if (playingQueue.isEmpty()) {
            openQueue(java.util.Collections.singletonList(song), 0, false);
            return;
        }
        playingQueue.add(position + 1, song);
        // The song is placed after the first entry equal to the current song; if none is found,
        // indexOf's -1 puts it at the front.
        originalPlayingQueue.add(originalPlayingQueue.indexOf(getCurrentSong()) + 1, song);
        // queueChanged re-arms the next song, since the entry after the current one has changed.
        queueChanged();
    }

    /**
     * Appends the song to the queue.
     */
    public void addSong(Song song) {
        if (playingQueue.isEmpty()) {
            openQueue(java.util.Collections.singletonList(song), 0, false);
            return;
        }
        playingQueue.add(song);
        originalPlayingQueue.add(song);
        queueChanged();
    }

    /**
     * Drops the queue entry at index; when it is the current song, the one after it (or the
     * first, or nothing) becomes current.
     */
    public void removeSong(int index) {
        if (index < 0 || index >= playingQueue.size()) {
            return;
        }
        Song song = playingQueue.remove(index);
        // Removes the first entry equal to the removed song from the given order.
        originalPlayingQueue.remove(song);
        // Example: removing index 2 while at position 5 moves the position to 4, so the same song
        // stays current.
        if (index < position) {
            position--;
            queueChanged();
        } else if (index == position) {
            // Read before reopening, because opening a song resets the player.
            boolean wasPlaying = isPlaying();
            if (playingQueue.isEmpty()) {
                // With the queue now empty, playback stops and the stored current song becomes the
                // placeholder; the queue, song and play-state changes are each announced.
                position = -1;
                player.stop();
                saveQueues();
                notifyChange(QUEUE_CHANGED);
                AppSettings.setCurrentSong(this, MusicPlayer.getDefaultSong());
                notifyChange(META_CHANGED);
                notifyChange(PLAY_STATE_CHANGED);
                updateNotification();
            } else {
                // The same index now points at the song that followed; if the last song was
                // removed it wraps, so with 4 songs, removing position 3 leaves size 3 and opens
                // index 0.
                saveQueuesAndOpen(position < playingQueue.size() ? position : 0, wasPlaying);
            }
        } else {
            queueChanged();
        }
    }

    public void removeSongsWithPath(String path) {
        // Walks backwards so that each removal shifts only indexes already checked, and removeSong
        // adjusts the position once per removal.
        for (int i = playingQueue.size() - 1; i >= 0; i--) {
            if (playingQueue.get(i).data.equals(path)) {
                removeSong(i);
            }
        }
    }

    /**
     * Puts edited copies in place of the queue entries of the same song (same id, else same
     * path).
     */
    public void updateSongs(List<Song> songs) {
        boolean currentChanged = false;
        for (Song song : songs) {
            for (ArrayList<Song> queue : new ArrayList[]{playingQueue, originalPlayingQueue}) {
                for (int i = 0; i < queue.size(); i++) {
                    Song old = queue.get(i);
                    // Matches by database id when both songs have one, otherwise by file path.
                    boolean same = song.getId() != null && old.getId() != null ? song.getId().equals(old.getId())
                            : song.data.equals(old.data);
                    if (same) {
                        queue.set(i, song);
                        // Only playingQueue holds the current song, so only a match there at
                        // position changes it.
                        if (queue == playingQueue && i == position) {
                            currentChanged = true;
                        }
                    }
                }
            }
        }
        saveQueues();
        notifyChange(QUEUE_CHANGED);
        if (currentChanged) {
            AppSettings.setCurrentSong(this, getCurrentSong());
            notifyChange(META_CHANGED);
        }
    }

    /**
     * Saves, re-arms the following song from the new order, then announces the change.
     */
    private void queueChanged() {
        saveQueues();
        prepareNext();
        notifyChange(QUEUE_CHANGED);
    }

    public ArrayList<Song> getPlayingQueue() {
        // The live list, not a copy; callers that edit it change the queue without saving it.
        return playingQueue;
    }

    public ArrayList<Song> getPlayingList() {
        return getPlayingQueue();
    }

    /**
     * The queue index of the current song; -1 with an empty queue.
     */
    public int getPosition() {
        return position;
    }

    public int getCurrentIndex() {
        return getPosition();
    }

    public Song getCurrentSong() {
        if (position >= 0 && position < playingQueue.size()) {
            return playingQueue.get(position);
        }
        return MusicPlayer.getDefaultSong();
    }

    // ---- modes

    public int getShuffleMode() {
        return shuffleMode;
    }

    public int getRepeatMode() {
        return repeatMode;
    }

    /**
     * Shuffle on: the current song goes first, the rest in random order. Shuffle off: the list
     * order comes back, at the current song.
     */
    public void toggleShuffle() {
        if (shuffleMode == SHUFFLE_MODE_NONE) {
            if (!playingQueue.isEmpty()) {
                // With an empty queue only the mode changes, and the position stays -1.
                QueueShuffler.shuffle(playingQueue, position);
                position = 0;
            }
            setShuffleMode(SHUFFLE_MODE_SHUFFLE);
        } else {
            if (!playingQueue.isEmpty()) {
                Song current = getCurrentSong();
                // A copy, so the given order stays unchanged for the next toggle.
                playingQueue = new ArrayList<>(originalPlayingQueue);
                // indexOf finds the first entry equal to the current song.
                position = playingQueue.indexOf(current);
            }
            setShuffleMode(SHUFFLE_MODE_NONE);
        }
        // Saves the new order and re-arms the following song, which depends on it.
        queueChanged();
    }

    private void setShuffleMode(int mode) {
        shuffleMode = mode;
        // The mode is stored, so restoreState brings it back after a restart.
        SharedPreference.setInt(this, PREF_SHUFFLE_MODE, mode);
        notifyChange(SHUFFLE_MODE_CHANGED);
    }

    /**
     * Off, all, this song, off.
     */
    public void cycleRepeatMode() {
        // Example: this song (2) becomes (2 + 1) % 3 = 0, off.
        repeatMode = (repeatMode + 1) % 3;
        SharedPreference.setInt(this, PREF_REPEAT_MODE, repeatMode);
        // The repeat mode decides what follows the current song: the same song, a wrap to the
        // start, or nothing.
        prepareNext();
        notifyChange(REPEAT_MODE_CHANGED);
    }

    // ---- playback

    /**
     * Loads the current song into the player, resuming at its remembered position where the
     * setting asks for it, and arms the song that follows it.
     */
    private boolean openCurrent() {
        // A pending fade step is removed first, so it can't change the new song's volume or pause
        // it.
        cancelFade();
        songCounted = false;
        Song song = getCurrentSong();
        // setDataSource resets the player and prepares the file before returning.
        boolean opened = player.setDataSource(song.data);
        if (opened && AppSettings.isSavePlayedSong(this) && song.getId() != null) {
            long playedPosition = DatabaseManager.getInstance().getDaoHelper().getPlayedPosition(song.getId());
            // Resumes only inside the song; a stored 0, or a value at or past the duration, starts
            // from the beginning.
            if (playedPosition > 0 && playedPosition < player.getDuration()) {
                player.seek((int) playedPosition);
            }
        }
        // The current song is stored even when the file failed to open.
        AppSettings.setCurrentSong(this, song);
        prepareNext();
        notifyChange(META_CHANGED);
        // The result lets play and playSongAt avoid starting a song that failed to open.
        return opened;
    }

    /**
     * Arms the song that plays when the current one ends (the same song with repeat this).
     */
    private void prepareNext() {
        // Example: 3 songs at position 2 gives index 0 with repeat all and -1 with repeat off; -1
        // arms nothing, so playback ends at completion.
        nextPosition = repeatMode == REPEAT_MODE_THIS ? position : player.getSongIndex(1);
        player.setNextDataSource(nextPosition >= 0 ? playingQueue.get(nextPosition).data : null);
    }

    public void playSongAt(int index) {
        if (index < 0 || index >= playingQueue.size()) {
            return;
        }
        // Saves the position of the song being left before the index changes.
        saveSongPosition();
        position = index;
        // Only the index is stored, since the lists themselves are unchanged.
        SharedPreference.setInt(this, PREF_POSITION, position);
        if (openCurrent()) {
            play();
        }
    }

    public void play() {
        if (playingQueue.isEmpty()) {
            return;
        }
        // An unprepared player (first start, or after an error or stop) reopens the current song
        // first and gives up if that fails.
        if (!player.isPrepared() && !openCurrent()) {
            return;
        }
        cancelFade();
        if (AppSettings.isOnOffFadeVolume(this)) {
            // A fresh start begins silent and rises; a play during a fade out cancels it and rises
            // from the current volume.
            if (!player.isPlaying()) {
                volume = 0f;
            }
            player.setVolume(volume);
            player.start();
            fade(1f, false);
        } else {
            volume = 1f;
            player.setVolume(volume);
            player.start();
        }
    }

    public void pause() {
        if (!player.isPlaying()) {
            return;
        }
        // Saved before the fade, so the stored position is where pause was asked.
        saveSongPosition();
        if (AppSettings.isOnOffFadeVolume(this)) {
            cancelFade();
            // The player pauses only when the fade reaches 0, about a second at full volume, and
            // isPlaying stays true until then.
            fade(0f, true);
        } else {
            player.pause();
        }
    }

    /**
     * Next song; force (a user's skip) wraps from the last song to the first even with repeat
     * off and moves on with repeat this.
     */
    public void playNextSong(boolean force) {
        if (playingQueue.isEmpty()) {
            return;
        }
        // Without force the armed nextPosition is used, which with repeat this is the current
        // song; with force, getSongIndex(1) ignores that. Example: 3 songs at position 2 with
        // repeat off gives -1, which becomes 0.
        int next = force ? player.getSongIndex(1) : nextPosition;
        if (next < 0) {
            next = 0;
        }
        playSongAt(next);
    }

    /**
     * Previous song, wrapping from the first to the last.
     */
    public void back() {
        if (playingQueue.isEmpty()) {
            return;
        }
        // With repeat off, at index 0 this gives -1, so the last song is played.
        int previous = player.getSongIndex(-1);
        playSongAt(previous >= 0 ? previous : playingQueue.size() - 1);
    }

    public void seek(int millis) {
        player.seek(millis);
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public int getSongProgressMillis() {
        return player.getCurrentPosition();
    }

    public int getCurrentPosition() {
        return getSongProgressMillis();
    }

    public int getSongDurationMillis() {
        return player.getDuration();
    }

    public int getDuration() {
        return getSongDurationMillis();
    }

    public int getAudioSessionId() {
        return player.getAudioSessionId();
    }

    /**
     * Ramps the volume to target in steps; pauses at the end of a fade out.
     */
    private void fade(final float target, final boolean pauseAtEnd) {
        fadeTask = new Runnable() {
            @Override
            public void run() {
                // Steps of 0.1 are clamped at the target, so the ramp ends exactly on it; from
                // 0.35 up it goes 0.45, 0.55 and on to 1.
                volume = target > volume ? Math.min(target, volume + FADE_STEP) : Math.max(target, volume - FADE_STEP);
                player.setVolume(volume);
                if (volume != target) {
                    // The task reposts itself until the target is reached.
                    handler.postDelayed(this, FADE_STEP_MILLIS);
                } else {
                    fadeTask = null;
                    if (pauseAtEnd) {
                        player.pause();
                    }
                }
            }
        };
        // The first step runs 100 ms later, not at once.
        handler.postDelayed(fadeTask, FADE_STEP_MILLIS);
    }

    private void cancelFade() {
        if (fadeTask != null) {
            handler.removeCallbacks(fadeTask);
            fadeTask = null;
        }
    }

    /**
     * Remembers where the current song stands, where the setting asks for it.
     */
    private void saveSongPosition() {
        Song song = getCurrentSong();
        // Skipped when unprepared, when the song has no database id, or when the setting is off.
        if (player.isPrepared() && song.getId() != null && AppSettings.isSavePlayedSong(this)) {
            DatabaseManager.getInstance().getDaoHelper().savePlayedPosition(song.getId(), player.getCurrentPosition());
        }
    }

    @Override
    public void onPlaybackStarted() {
        Song song = getCurrentSong();
        // A song counts as played once per opening, not at every resume.
        if (!songCounted) {
            songCounted = true;
            // The play count uses cursorId and the history uses the database id, so a song without
            // an id is counted but not added to the history.
            PlayCountStore.getInstance(this).songPlayed(song.cursorId);
            if (song.getId() != null) {
                DatabaseManager.getInstance().getDaoHelper().addSongToHistory(song.getId());
            }
        }
        EventBus.getDefault().post(new MusicEvent(PlayerState.STARTED));
        notifyChange(PLAY_STATE_CHANGED);
        updateNotification();
    }

    @Override
    public void onPlaybackStopped() {
        // A pause leaves stopped false, while a stop or reset sets it, which tells the two events
        // apart.
        EventBus.getDefault().post(new MusicEvent(player.isStopped() ? PlayerState.STOPPED : PlayerState.PAUSED));
        notifyChange(PLAY_STATE_CHANGED);
        updateNotification();
    }

    /**
     * The player moved on to the armed next song by itself.
     */
    private void onTrackWentToNext() {
        Song finished = getCurrentSong();
        if (finished.getId() != null && AppSettings.isSavePlayedSong(this)) {
            // The finished song's saved position goes back to 0, so it starts from the beginning
            // next time.
            DatabaseManager.getInstance().getDaoHelper().savePlayedPosition(finished.getId(), 0);
        }
        EventBus.getDefault().post(new MusicEvent(PlayerState.COMPLETED));
        // The player has already started the armed song, and the position catches up with it here.
        position = nextPosition;
        songCounted = false;
        SharedPreference.setInt(this, PREF_POSITION, position);
        AppSettings.setCurrentSong(this, getCurrentSong());
        prepareNext();
        notifyChange(META_CHANGED);
        // The inner player started the song without going through start, so the start is reported
        // here, which also counts the new song.
        onPlaybackStarted();
    }

    /**
     * The last song ended with nothing armed after it.
     */
    private void onTrackEnded() {
        Song finished = getCurrentSong();
        if (finished.getId() != null && AppSettings.isSavePlayedSong(this)) {
            DatabaseManager.getInstance().getDaoHelper().savePlayedPosition(finished.getId(), 0);
        }
        EventBus.getDefault().post(new MusicEvent(PlayerState.COMPLETED));
        // The position stays on the finished song.
        notifyChange(PLAY_STATE_CHANGED);
        updateNotification();
    }

    // ---- shake

    public void setShakeEnabled(boolean enabled) {
        // Calls made before onCreate has fetched the manager do nothing.
        if (sensorManager == null) {
            return;
        }
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Registering only when not yet registered keeps a single listener; without an
        // accelerometer, shake stays off.
        if (enabled && !shakeEnabled && accelerometer != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
            shakeEnabled = true;
        } else if (!enabled && shakeEnabled) {
            sensorManager.unregisterListener(this);
            shakeEnabled = false;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float gX = event.values[0] / SensorManager.GRAVITY_EARTH;
        float gY = event.values[1] / SensorManager.GRAVITY_EARTH;
        float gZ = event.values[2] / SensorManager.GRAVITY_EARTH;
        // At rest the readings give about 1 g; a shake must exceed 2.7 g, about 26.5 m/s².
        double gForce = Math.sqrt(gX * gX + gY * gY + gZ * gZ);
        long now = SystemClock.elapsedRealtime();
        // Shakes within 1000 ms of the last counted one are ignored.
        if (gForce > SHAKE_THRESHOLD_GRAVITY && now - lastShakeTime > SHAKE_GAP_MILLIS) {
            lastShakeTime = now;
            playNextSong(true);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    // ---- broadcasts, widgets, notification

    /**
     * Broadcasts the change and lets every widget repaint for it.
     */
    public void notifyChange(String what) {
        sendBroadcast(new Intent(what));
        // Widgets are also refreshed directly, besides receiving the broadcast.
        for (AbstractWidgetProvider provider : getWidgetProviders()) {
            provider.refreshOnAction(this, what);
        }
    }

    private static AbstractWidgetProvider[] getWidgetProviders() {
        // A new array on each call, made from the providers' getInstance results.
        return new AbstractWidgetProvider[]{WidgetUpdate4x1Card.getInstance(), WidgetUpdate4x1Classic.getInstance(),
                WidgetUpdate4x2.getInstance(), WidgetUpdate4x5.getInstance(), WidgetUpdate5x1.getInstance(),
                WidgetUpdate5x2.getInstance(), WidgetUpdate5x5.getInstance()};
    }

    /**
     * Runs the task on the service's main thread.
     */
    public void post(Runnable task) {
        // Can be called from any thread; the task runs on the main looper.
        handler.post(task);
    }

    public void runTask(Runnable task) {
        post(task);
    }

    private Notification buildNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel is required from Android O on and is created only if it doesn't exist yet.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager.getNotificationChannel(CHANNEL_ID) == null) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getApplicationInfo().loadLabel(getPackageManager()), NotificationManager.IMPORTANCE_LOW));
        }
        Song song = getCurrentSong();
        Intent openIntent = new Intent(this, StartActivity.class);
        openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        boolean playing = isPlaying();
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(song.title)
                .setContentText(song.artistName)
                .setContentIntent(PendingIntent.getActivity(this, 0, openIntent, 0))
                .addAction(R.drawable.ic_skip_previous_white_24dp, getString(R.string.bestplayer_previous), createActionIntent(REWIND))
                .addAction(playing ? R.drawable.ic_pause_widget : R.drawable.ic_play_arrow_white_24dp,
                        getString(playing ? R.string.bestplayer_pause : R.string.bestplayer_play), createActionIntent(TOGGLE_PAUSE))
                .addAction(R.drawable.ic_skip_next_white_24dp, getString(R.string.bestplayer_next), createActionIntent(SKIP))
                .setOngoing(playing)
                .setShowWhen(false)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .build();
    }

    private PendingIntent createActionIntent(String action) {
        // The actions differ, so these PendingIntents stay distinct even though all of them use
        // request code 0; they arrive in onStartCommand.
        Intent intent = new Intent(action);
        intent.setComponent(new ComponentName(this, PlaySongService.class));
        return PendingIntent.getService(this, 0, intent, 0);
    }

    /**
     * Foreground with the notification while playing; a plain notification while paused.
     */
    private void updateNotification() {
        updateSessionState();
        if (playingQueue.isEmpty()) {
            // With no queue, the service leaves the foreground and its notification is removed.
            stopForeground(true);
            return;
        }
        Notification notification = buildNotification();
        if (isPlaying()) {
            startForeground(NOTIFICATION_ID, notification);
        } else {
            // The notification is kept when leaving the foreground, then reposted with the paused
            // state, and is not ongoing.
            stopForeground(false);
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, notification);
        }
    }

    /**
     * Media buttons reach the session's callback only for the actions its state offers.
     */
    private void updateSessionState() {
        if (mediaSession != null) {
            // The position is reported as unknown, with speed 1.
            mediaSession.setPlaybackState(new PlaybackState.Builder()
                    .setActions(PlaybackState.ACTION_PLAY | PlaybackState.ACTION_PAUSE | PlaybackState.ACTION_PLAY_PAUSE
                            | PlaybackState.ACTION_SKIP_TO_NEXT | PlaybackState.ACTION_SKIP_TO_PREVIOUS | PlaybackState.ACTION_STOP)
                    .setState(isPlaying() ? PlaybackState.STATE_PLAYING : PlaybackState.STATE_PAUSED,
                            PlaybackState.PLAYBACK_POSITION_UNKNOWN, 1f)
                    .build());
        }
    }

    /**
     * The one MediaPlayer of the service, with the song armed to follow the current one.
     */
    private final class MultiPlayer implements PlayerControl, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
        private final MediaPlayer mediaPlayer = new MediaPlayer();
        private PlayerListener listener;
        private String nextDataSource;
        /**
         * prepared holds from a successful prepare until the next reset; stopped is true until
         * start or an automatic move to the next song.
         */
        private boolean prepared;
        private boolean paused;
        private boolean stopped = true;

        MultiPlayer() {
            // The partial wake lock keeps the CPU running during playback while the screen is off.
            mediaPlayer.setWakeMode(PlaySongService.this, PowerManager.PARTIAL_WAKE_LOCK);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
        }

        /**
         * The queue index offset steps from the current song, wrapping around unless repeat is
         * off; -1 when there is none.
         */
        @Override
        public int getSongIndex(int offset) {
            if (playingQueue.isEmpty()) {
                return -1;
            }
            // Reads the service's queue, position and repeat mode. Example: with 5 songs, position
            // 4 and offset 1 give 5, out of range: -1 with repeat off, else (5 % 5 + 5) % 5 = 0;
            // offset -1 at 0 gives 4.
            int index = position + offset;
            if (index >= 0 && index < playingQueue.size()) {
                return index;
            }
            if (repeatMode == REPEAT_MODE_NONE) {
                return -1;
            }
            return ((index % playingQueue.size()) + playingQueue.size()) % playingQueue.size();
        }

        @Override
        public void setListener(PlayerListener listener) {
            this.listener = listener;
        }

        @Override
        public boolean isPrepared() {
            return prepared;
        }

        @Override
        public boolean setVolume(float volume) {
            try {
                // The player throws IllegalStateException in states that refuse a volume; false is
                // returned and callers don't check it.
                mediaPlayer.setVolume(volume, volume);
                return true;
            } catch (IllegalStateException e) {
                return false;
            }
        }

        /**
         * Loads and prepares the file; false when it cannot be played.
         */
        @Override
        public boolean setDataSource(String path) {
            // Read before the reset, which ends playback, so a stop can be reported for a song
            // that was playing.
            boolean wasPlaying = isPlaying();
            prepared = false;
            paused = false;
            stopped = true;
            mediaPlayer.reset();
            if (wasPlaying && listener != null) {
                listener.onPlaybackStopped();
            }
            try {
                EventBus.getDefault().post(new MusicEvent(PlayerState.PREPARING));
                mediaPlayer.setDataSource(path);
                // prepare blocks the calling thread, which is the main thread, until the file is
                // ready.
                mediaPlayer.prepare();
            } catch (Exception e) {
                // Resetting after a failure returns the player to idle, so the next setDataSource
                // can proceed; prepared stays false.
                mediaPlayer.reset();
                EventBus.getDefault().post(new MusicEvent(PlayerState.ERROR));
                return false;
            }
            prepared = true;
            EventBus.getDefault().post(new MusicEvent(PlayerState.PREPARED));
            return true;
        }

        @Override
        public void setNextDataSource(String path) {
            nextDataSource = path;
        }

        void start() {
            // A start is ignored when unprepared or already playing, so the listener hears once
            // per real start.
            if (!prepared || mediaPlayer.isPlaying()) {
                return;
            }
            mediaPlayer.start();
            paused = false;
            stopped = false;
            if (listener != null) {
                listener.onPlaybackStarted();
            }
        }

        void seek(int millis) {
            if (prepared) {
                mediaPlayer.seekTo(millis);
            }
        }

        void stop() {
            boolean wasPlaying = isPlaying();
            mediaPlayer.reset();
            prepared = false;
            paused = false;
            stopped = true;
            if (wasPlaying && listener != null) {
                listener.onPlaybackStopped();
            }
        }

        @Override
        public boolean isPlaying() {
            // prepared is checked first, so the MediaPlayer isn't queried after a reset or error.
            return prepared && mediaPlayer.isPlaying();
        }

        @Override
        public void release() {
            // stop reports the end of playback before the MediaPlayer is released.
            stop();
            mediaPlayer.release();
        }

        @Override
        public boolean isPaused() {
            return paused;
        }

        @Override
        public boolean isStopped() {
            return stopped;
        }

        @Override
        public int getCurrentPosition() {
            return prepared ? mediaPlayer.getCurrentPosition() : 0;
        }

        @Override
        public int getDuration() {
            return prepared ? mediaPlayer.getDuration() : 0;
        }

        @Override
        public int getAudioSessionId() {
            return mediaPlayer.getAudioSessionId();
        }

        @Override
        public void pause() {
            if (!isPlaying()) {
                return;
            }
            mediaPlayer.pause();
            paused = true;
            if (listener != null) {
                listener.onPlaybackStopped();
            }
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            stopped = true;
            // After completion isPlaying is false, so setDataSource reports no stop; the next song
            // starts directly rather than through start, and a next song that fails to open ends
            // playback.
            if (nextDataSource != null && setDataSource(nextDataSource)) {
                mediaPlayer.start();
                stopped = false;
                onTrackWentToNext();
            } else {
                onTrackEnded();
            }
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Returning true marks the error as handled, so the MediaPlayer won't call
            // onCompletion for it; with prepared false, the next play reopens the song.
            prepared = false;
            stopped = true;
            mediaPlayer.reset();
            EventBus.getDefault().post(new MusicEvent(PlayerState.ERROR));
            notifyChange(PLAY_STATE_CHANGED);
            return true;
        }
    }
}
