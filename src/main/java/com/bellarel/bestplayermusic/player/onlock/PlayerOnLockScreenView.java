/*
 * Shows a music player on the lock screen that mirrors and controls the app's playback service.
 * The constructor binds to the service half a second after creation. onCreate inflates the layout,
 * binds its views and registers a broadcast receiver. Song, queue and play-state changes arrive
 * through that receiver or the service connection and go to updateSongInfo, which reloads the
 * saved current song and repaints the title, cover, icons and loading/empty state. A Runnable on
 * progressHandler repaints the position every 250 ms while music plays. Control taps call
 * MusicPlayer directly and repaint nothing themselves. onDestroy releases the bindings, the
 * receiver and pending callbacks.
 */
package com.bellarel.bestplayermusic.player.onlock;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bellarel.bestplayermusic.R;
import com.bellarel.bestplayermusic.common.CommonUtils;
import com.bellarel.bestplayermusic.object.data.SortPreferences.AppSettings;
import com.bellarel.bestplayermusic.object.playeritem.Song;
import com.bellarel.bestplayermusic.player.atom.BaseFrameView;
import com.bellarel.bestplayermusic.player.config.LanguagePrefs;
import com.bellarel.bestplayermusic.player.start.StartActivity;
import com.bellarel.bestplayermusic.player.ui.PlayingAdapter;
import com.bellarel.bestplayermusic.service.MusicPlayer;
import com.bellarel.bestplayermusic.service.PlaySongService;
import com.utility.DebugLog;

public class PlayerOnLockScreenView extends BaseFrameView implements ServiceConnection {

    /**
     * Told when the user taps the lock-screen frame, before the main activity is started; may be
     * null, which onUnlockAndOpenApp tolerates.
     */
    private UnlockListener unlockListener;

    @BindView(R.id.bestplayer_tv_song_title)
    TextView tvSongTitle;
    @BindView(R.id.bestplayer_tv_author)
    TextView tvSongArtist;
    @BindView(R.id.bestplayer_startTime)
    TextView tvPosition;
    @BindView(R.id.bestplayer_endTime)
    TextView tvDuration;
    @BindView(R.id.bestplayer_pb_playing_song)
    ProgressBar pbPlayingSong;
    @BindView(R.id.bestplayer_rv_list_song)
    RecyclerView rvListSong;
    @BindView(R.id.bestplayer_iv_cover)
    ImageView ivCover;
    @BindView(R.id.bestplayer_msg_no_song)
    TextView msgNoSong;
    @BindView(R.id.bestplayer_iv_shuffle)
    AppCompatImageView ivShuffle;
    @BindView(R.id.bestplayer_iv_play)
    AppCompatImageView ivPlay;
    @BindView(R.id.bestplayer_iv_repeat)
    AppCompatImageView ivRepeat;
    @BindView(R.id.bestplayer_sb_volume)
    SeekBar sbVolume;
    @BindView(R.id.bestplayer_fr_lock_screen)
    FrameLayout frLockScreen;
    @BindView(R.id.bestplayer_ll_control_music)
    LinearLayout llControlMusic;
    @BindView(R.id.bestplayer_progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.bestplayer_tvMessage)
    TextView tvMessage;

    private Context appContext;

    private PlayingAdapter playingAdapter;

    private MusicPlayer.ServiceBinding serviceBinding;

    private Unbinder unbinder;

    /**
     * Serves both the delayed service bind from the constructor and the progress updater, so
     * onDestroy's removeCallbacksAndMessages(null) on it cancels both.
     */
    private Handler progressHandler = new Handler();

    /**
     * Only schedules the hiding of tvMessage; clearing it before each new message makes a repeated
     * tap restart the full 4 second timer.
     */
    private Handler messageHandler = new Handler();
    private Song currentSong;
    /**
     * Duration of the current song taken from the saved Song and passed with the position to
     * getProgressPercent; it stays 0 until a song with a non-empty queue has been shown.
     */
    private long songDuration;

    /**
     * Guards against registering the receiver twice and against unregistering one that was never
     * registered.
     */
    private boolean receiverRegistered;
    private PlayStateReceiver stateReceiver;

    private View rootView;

    public PlayerOnLockScreenView(Context context
            , UnlockListener unlockListener) {
        super(context);
        this.unlockListener = unlockListener;
        // The service bind is deferred by 500 ms; if the view is destroyed first, onDestroy
        // removes this pending post, so no bind happens.
        progressHandler.postDelayed(() ->
                init(context), 500);
    }

    private void init(Context context) {
        // Bind to Service
        this.serviceBinding = MusicPlayer.bindToService(context, this);
    }

    @Override
    public void onCreate() {
        appContext = getContext();

        LanguagePrefs.wrapWithSavedLocale(appContext);

        rootView = LayoutInflater.from(appContext).inflate(R.layout.view_lock_screen, null, false);
        // ButterKnife fills the @BindView fields and click handlers from rootView; every later
        // method that touches a view depends on this having run.
        unbinder = ButterKnife.bind(this, rootView);
        addView(rootView);

        // Specify that we want to show a loading message before the songs load
        showLoading();

        // Registered after the views are bound, since the receiver's handlers write to them.
        registerStateReceiver();


    }

    public void showLoading() {
        DebugLog.loge("");
        progressBar.setVisibility(View.VISIBLE);
        msgNoSong.setVisibility(View.GONE);
        llControlMusic.setVisibility(View.GONE);

        // Resets the bar to 0 on a 0 to 100 scale, the scale the progress updater writes to later.
        pbPlayingSong.setProgress(0);
        pbPlayingSong.setMax(100);
        // Load the current song info
        this.updateSongInfo();
    }

    /**
     * Reads the saved current song. Only when one exists, the views are bound and the queue is
     * non-empty does it fill in title, artist, duration and cover, refresh the icons, restart the
     * progress loop and swap the spinner for the controls. Otherwise the loading state stays until
     * isQueueLoaded reports true; updateEmptyState then picks the no-song message or the controls.
     * Any exception is printed and swallowed, leaving the view as it was.
     */
    private void updateSongInfo() {
        try {
            // Get the saved current song
            currentSong = AppSettings.getCurrentSong(appContext);

            if (currentSong != null && unbinder != null) {

                if (MusicPlayer.getQueue() != null && !MusicPlayer.getQueue().isEmpty()) {
                    songDuration = currentSong.duration;

                    tvSongTitle.setText(currentSong.title);
                    tvSongTitle.setSelected(true);
                    tvSongArtist.setText(currentSong.artistName);
                    tvDuration.setText(CommonUtils.formatDuration(songDuration));
                    CommonUtils.loadSongCover(appContext, currentSong.data, R.drawable.ic_img_song_default, ivCover);

                    if (playingAdapter != null) {
                        playingAdapter.notifyDataSetChanged();
                    }

                    updateControlIcons();
                    startProgressUpdates();

                    progressBar.setVisibility(View.GONE);
                    msgNoSong.setVisibility(View.GONE);
                    llControlMusic.setVisibility(View.VISIBLE);

                }
            }

            if (MusicPlayer.isQueueLoaded()) {
                updateEmptyState();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the spinner and shows either the no-song message (null or empty queue) or the
     * controls; does nothing before onCreate has bound the views.
     */
    public void updateEmptyState() {
        if (unbinder != null) {
            progressBar.setVisibility(View.GONE);
            if (MusicPlayer.getQueue() == null
                    || MusicPlayer.getQueue().isEmpty()) {
                msgNoSong.setVisibility(View.VISIBLE);
                llControlMusic.setVisibility(View.GONE);
            } else {
                msgNoSong.setVisibility(View.GONE);
                llControlMusic.setVisibility(View.VISIBLE);
            }
        }
    }

    private void updateControlIcons() {
        if (MusicPlayer.isPlaying()) {
            ivPlay.setImageResource(R.drawable.pause);
        } else {
            ivPlay.setImageResource(R.drawable.play);
        }

        updateShuffleIcon();
        updateRepeatIcon();
    }

    private void updateShuffleIcon() {
        // Set the play shuffle image
        if (MusicPlayer.getShuffleMode() == PlaySongService.SHUFFLE_MODE_SHUFFLE) {
            ivShuffle.setImageResource(R.drawable.shuffle_active);
        } else {
            ivShuffle.setImageResource(R.drawable.shuffle);
        }
    }

    /**
     * A repeat mode other than these three values leaves the icon unchanged.
     */
    private void updateRepeatIcon() {
        int mode = MusicPlayer.getRepeatMode();
        if (mode == PlaySongService.REPEAT_MODE_NONE) {
            ivRepeat.setImageResource(R.drawable.repeat_off);
        } else if (mode == PlaySongService.REPEAT_MODE_ALL) {
            ivRepeat.setImageResource(R.drawable.repeat);
        } else if (mode == PlaySongService.REPEAT_MODE_THIS) {
            ivRepeat.setImageResource(R.drawable.repeat_once);
        }
    }

    /**
     * Calling this again while the receiver is registered does nothing.
     */
    public void registerStateReceiver() {
        if (!receiverRegistered) {
            stateReceiver = new PlayStateReceiver();

            // Set the actions we want to listen for
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.bellarel.bestplayermusic.playstatechanged");
            filter.addAction("com.bellarel.bestplayermusic.shufflemodechanged");
            filter.addAction("com.bellarel.bestplayermusic.repeatmodechanged");
            filter.addAction("com.bellarel.bestplayermusic.metachanged");

            filter.addAction("com.bellarel.bestplayermusic.queuechanged");
            filter.addAction("com.bellarel.bestplayermusic.mediastorechanged");
            // Register the PlaystateReceiver so it can handle playback events
            appContext.registerReceiver(stateReceiver, filter);
            receiverRegistered = true;
        }
    }

    /**
     * Receiver class that handles all the music playback events so the view
     * can display the correct data
     */
    private class PlayStateReceiver extends BroadcastReceiver {
        /**
         * Shuffle and repeat changes repaint only their own icon; queuechanged also calls
         * updateEmptyState unconditionally, so the no-song message can appear even before
         * isQueueLoaded reports true.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // Sent when the song being played changes, update all info
            switch (intent.getAction()) {
                case "com.bellarel.bestplayermusic.metachanged":
                case "com.bellarel.bestplayermusic.playstatechanged":
                    updateSongInfo();
                    break;
                case "com.bellarel.bestplayermusic.queuechanged":
                    updateSongInfo();
                    updateEmptyState();
                    break;
                // Sent if shuffle mode changes, update the shuffle icon
                case "com.bellarel.bestplayermusic.shufflemodechanged":
                    updateShuffleIcon();
                    break;
                case "com.bellarel.bestplayermusic.repeatmodechanged":
                    updateRepeatIcon();
                    break;
            }
        }
    }

    /**
     * updateSongInfo calls this on every song or play-state change, which is how the loop resumes
     * after it has stopped itself on pause.
     */
    public void startProgressUpdates() {
        if (progressHandler == null) {
            progressHandler = new Handler();
        }
        // Avoid running two progress updaters at once
        progressHandler.removeCallbacks(progressUpdater);
        progressHandler.postDelayed(progressUpdater, 250);
    }

    /**
     * {@link Runnable} that monitors the playback position of the song being
     * played so the app can keep its text view and progress bar updated with the
     * latest information
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            // Values under 1000 show the default text.
            int position = MusicPlayer.getPosition();
            // For example, 999 ms still shows the default text while 1000 ms shows the formatted
            // position.
            if (position < 1000) {
                tvPosition.setText(R.string.bestplayer_default_position);
            } else {
                tvPosition.setText(CommonUtils.formatDuration(position));
            }

            pbPlayingSong.setProgress(CommonUtils.getProgressPercent(position
                    , songDuration));

            // The loop reschedules itself only while playing; once paused it ends until
            // startProgressUpdates is called again.
            if (MusicPlayer.isPlaying()) {
                progressHandler.postDelayed(this, 250);
            }
        }
    };

    /**
     * Toggles playback; the play/pause icon is not changed here and is repainted only when
     * updateSongInfo runs.
     */
    @OnClick(R.id.bestplayer_iv_play)
    void onPlay() {
        if (MusicPlayer.isPlaying()) {
            MusicPlayer.pause();
        } else {
            MusicPlayer.play();
        }
    }

    /**
     * At the first song with repeat off there is nothing to go back to, so a message shows for 4
     * seconds instead of calling previous; with repeat all or repeat this the request always goes
     * to the player.
     */
    @OnClick(R.id.bestplayer_iv_prev)
    void onPlayPrevSong() {
        if (MusicPlayer.isFirstSong()
                && MusicPlayer.getRepeatMode()
                == PlaySongService.REPEAT_MODE_NONE) {

            // Cancels any pending hide, including one left by the last-song message, so the new
            // message gets a full 4 seconds.
            messageHandler.removeCallbacksAndMessages(null);

            // Set the text and make sure that it's visible
            tvMessage.setText(R.string.bestplayer_msg_first_song);
            tvMessage.setVisibility(View.VISIBLE);

            // Schedule the text to hide itself after 4 seconds
            messageHandler.postDelayed(() ->
                    hideFirstSongMessage(), 4000);
        } else {
            MusicPlayer.previous();
        }
    }

    /**
     * tvMessage is null after unbind, so a hide that fires after onDestroy does nothing.
     */
    private void hideFirstSongMessage() {
        if (tvMessage != null)
            tvMessage.setVisibility(View.INVISIBLE);
    }

    @OnClick(R.id.bestplayer_iv_next)
    void onPlayNextSong() {
        // Mirror of onPlayPrevSong for the end of the queue.
        if (MusicPlayer.isLastSong()
                && MusicPlayer.getRepeatMode()
                == PlaySongService.REPEAT_MODE_NONE) {

            messageHandler.removeCallbacksAndMessages(null);

            // Set the text and make sure that it's visible
            tvMessage.setText(R.string.bestplayer_msg_last_song);
            tvMessage.setVisibility(View.VISIBLE);

            // Schedule the text to hide itself after 4 seconds
            messageHandler.postDelayed(() ->
                    hideLastSongMessage(), 4000);
        } else {
            MusicPlayer.next();
        }
    }

    private void hideLastSongMessage() {
        if (tvMessage != null)
            tvMessage.setVisibility(View.INVISIBLE);
    }

    @OnClick(R.id.bestplayer_iv_shuffle)
    void onSetShuffleMode() {
        MusicPlayer.cycleShuffleMode();
    }

    @OnClick(R.id.bestplayer_iv_repeat)
    void onSetRepeatMode() {
        MusicPlayer.cycleRepeatMode();
    }

    /**
     * The listener is told first and the activity is started 250 ms later on a fresh Handler,
     * which onDestroy does not cancel.
     */
    @OnClick(R.id.bestplayer_fr_lock_screen)
    void onUnlockAndOpenApp() {
        if (unlockListener != null) {
            unlockListener.onUnlock();
        }
        new Handler().postDelayed(() ->
                startMainActivity(), 250);
    }

    private void startMainActivity() {
        Intent intent = new Intent(appContext,StartActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a non-Activity context;
        // SINGLE_TOP reuses StartActivity if it is already on top of its task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        appContext.startActivity(intent);
    }

    /**
     * Refreshes once the service is connected, since updateSongInfo reads the queue and play state
     * through MusicPlayer.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        updateSongInfo();
    }

    /**
     * Only the progress loop is stopped; the last shown values stay on screen.
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {
        if (progressHandler != null) {
            // Remove the progress updater
            progressHandler.removeCallbacks(progressUpdater);
        }
    }

    /**
     * Unbinds the views and releases the service binding. It then drops every post on
     * progressHandler, both the progress loop and a bind still pending, and unregisters the
     * receiver at most once.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        unbinder.unbind();
        MusicPlayer.unbindFromService(serviceBinding);
        // Remove the progress updater and a bind not made yet
        if (progressHandler != null) {
            progressHandler.removeCallbacksAndMessages(null);
        }

        if (receiverRegistered) {
            appContext.unregisterReceiver(stateReceiver);
            receiverRegistered = false;
        }
    }

}
