/*
 * Shows the now-playing panel of the player screen: song title and artist, elapsed and total time,
 * a seek bar, and the play, shuffle, repeat, favorite, previous, next and add-to-playlist buttons.
 * Playback state is read from the static MusicPlayer facade, while favorites go through a
 * GreenDAOHelper obtained from DatabaseManager. Updates arrive by three paths: PlaybackListener
 * callbacks, EventBus events delivered on the main thread, and a Handler loop that reposts itself
 * every 250 ms while music plays. onCreate must run before any of these, since it inflates and
 * binds the views and registers for events; onDestroy unregisters and stops the loop.
 */
package com.bellarel.bestplayermusic.player.ui;

import android.content.Context;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bellarel.bestplayermusic.R;
import com.bellarel.bestplayermusic.common.CommonUtils;
import com.bellarel.bestplayermusic.events.EventType;
import com.bellarel.bestplayermusic.events.MusicEvent;
import com.bellarel.bestplayermusic.events.PlayerEvent;
import com.bellarel.bestplayermusic.object.DatabaseManager;
import com.bellarel.bestplayermusic.object.data.db.GreenDAOHelper;
import com.bellarel.bestplayermusic.object.playeritem.Song;
import com.bellarel.bestplayermusic.player.atom.BaseFrameView;
import com.bellarel.bestplayermusic.service.MusicPlayer;
import com.bellarel.bestplayermusic.service.PlaySongService;
import com.bellarel.bestplayermusic.service.callback.PlaybackListener;
import com.bellarel.bestplayermusic.service.player.PlayerState;
import com.utility.DebugLog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlayerUIView extends BaseFrameView implements PlaybackListener {

    @BindView(R.id.bestplayer_tv_song_title)
    TextView tvSongTitle;

    @BindView(R.id.bestplayer_ll_song_title)
    LinearLayout llSongTitle;

    @BindView(R.id.bestplayer_tv_song_artist)
    TextView tvSongArtist;

    @BindView(R.id.bestplayer_ll_song_artist)
    LinearLayout llSongArtist;

    @BindView(R.id.bestplayer_rl_song_info)
    LinearLayout rlSongInfo;

    @BindView(R.id.bestplayer_tv_position)
    TextView tvPosition;

    @BindView(R.id.bestplayer_sb_progress)
    SeekBar sbProgress;

    @BindView(R.id.bestplayer_tv_duration)
    TextView tvDuration;

    @BindView(R.id.bestplayer_rl_progress)
    RelativeLayout rlProgress;

    @BindView(R.id.bestplayer_ib_play)
    ImageButton ibPlay;

    @BindView(R.id.bestplayer_progress_bar)
    ProgressBar progressBar;

    @BindView(R.id.bestplayer_ib_favorite)
    ImageView ibFavorite;

    @BindView(R.id.bestplayer_ib_shuffle)
    ImageView ibShuffle;

    @BindView(R.id.bestplayer_ib_repeat)
    ImageView ibRepeat;

    @BindView(R.id.bestplayer_ib_add_song_to_playlist)
    ImageView ivAddSongToPlaylist;

    @BindView(R.id.bestplayer_rl_control_music)
    RelativeLayout rlControlMusic;


    /**
     * The inflated controls layout, which is the root passed to ButterKnife for binding.
     */
    private View controlsView;
    private Context activity;
    /**
     * The song last read from MusicPlayer. refreshSongInfo, the favorite button and the playlist
     * event all check it for null before use.
     */
    private Song currentSong;
    /**
     * The length taken from currentSong. The progress loop measures position against it, while
     * user seeks use MusicPlayer.getDuration instead.
     */
    private long duration;
    private GreenDAOHelper daoHelper;

    public PlayerUIView(Context context) {
        super(context);
    }

    @Override
    public void onCreate() {
        activity = getBaseActivity();
        // The layout is inflated without a parent and then added, so this view becomes its
        // container. Binding must follow addView and come before setupSeekBar, which touches the
        // bound views.
        controlsView = LayoutInflater.from(activity).inflate(R.layout.frag_player_controls, null);
        addView(controlsView);
        ButterKnife.bind(this, controlsView);

        // Undone in onDestroy; onMusicEvent and onMessageEvent receive events only between these
        // two calls.
        EventBus.getDefault().register(this);
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        // The database is initialised on first use. If that throws, the error is logged and
        // daoHelper keeps its previous value.
        try {
            if (!databaseManager.isInitialized()) {
                databaseManager.init(activity);
            }
            daoHelper = databaseManager.getDaoHelper();
        } catch (Exception e) {
            Log.e("music player", "init app module error: " + e.getMessage(), e);
        }
        setupSeekBar();

    }

    /**
     * Setup progress bar;
     */
    private void setupSeekBar() {
        // Tints the loading spinner white and the seek bar thumb with the primary colour.
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(activity, R.color.white),
                android.graphics.PorterDuff.Mode.MULTIPLY);
        sbProgress.getThumb().setColorFilter(ContextCompat.getColor(activity, R.color.colorPrimary2), android.graphics.PorterDuff.Mode.SRC_IN);
        sbProgress.setProgress(0);
        // A max of 100 turns the seek bar into a percentage scale, which matches the division by
        // 100 in the seek handler below.
        sbProgress.setMax(100);
        sbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Updates from the progress loop also trigger this callback; only changes made by
                // the user should seek.
                if (!fromUser)
                    return;
                // Converts the percentage back into a position in the units of
                // MusicPlayer.getDuration, using integer arithmetic. For example, progress 25 with
                // a duration of 240000 gives 25 * 240000 / 100 = 60000.
                int now = progress * MusicPlayer.getDuration() / 100;
                MusicPlayer.seekTo(now);
                tvPosition.setText(CommonUtils.formatTime(now));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Fills in the song details at once; when a song is loaded, this also starts the progress
        // loop.
        refreshSongInfo();
    }


    public void onPlayerIdle() {

    }

    private void refreshSongInfo() {
        currentSong = MusicPlayer.getCurrentSong();
        // With no current song, the previous title, artist, duration and control icons are left as
        // they were.
        if (currentSong != null) {
            duration = currentSong.duration;
            tvSongTitle.setText(currentSong.title);
            // Selection is what lets a TextView with marquee ellipsizing scroll a long title.
            tvSongTitle.setSelected(true);
            tvSongArtist.setText(currentSong.artistName);
            tvDuration.setText(CommonUtils.formatTime(duration));

            refreshControls();
            scheduleProgressUpdate();
        }
    }

    private void refreshControls() {
        // The id check skips the favorites lookup for songs without a database id; those songs
        // show the inactive icon.
        if (currentSong != null && currentSong.getId() != null
                && daoHelper.isExistSongInFavorites(currentSong.getId()))
            ibFavorite.setImageResource(R.drawable.ic_favorite_active);
        else
            ibFavorite.setImageResource(R.drawable.ic_favorite);
        if (MusicPlayer.isPlaying())
            ibPlay.setImageResource(R.drawable.ic_pause_max);
        else
            ibPlay.setImageResource(R.drawable.ic_play_max);
        if (MusicPlayer.getShuffleMode() == PlaySongService.SHUFFLE_MODE_SHUFFLE)
            ibShuffle.setImageResource(R.drawable.ic_shuffter_sel);
        else
            ibShuffle.setImageResource(R.drawable.ic_no_shuffter);
        int mode = MusicPlayer.getRepeatMode();
        // A repeat mode other than the three known constants leaves the icon unchanged.
        if (mode == PlaySongService.REPEAT_MODE_NONE)
            ibRepeat.setImageResource(R.drawable.ic_no_repeat);
        else if (mode == PlaySongService.REPEAT_MODE_ALL)
            ibRepeat.setImageResource(R.drawable.ic_repeat_all);
        else if (mode == PlaySongService.REPEAT_MODE_THIS)
            ibRepeat.setImageResource(R.drawable.ic_repeat_one);
    }

    public void scheduleProgressUpdate() {
        if (handler == null)
            handler = new Handler();
        // Removing any pending run first keeps a single update loop alive, however many times this
        // method is called.
        handler.removeCallbacks(progressUpdater);
        // The first tick comes 250 ms later; after that, progressUpdater reposts itself.
        handler.postDelayed(progressUpdater, 250);
    }

    private Handler handler = new Handler();

    // Refreshes the position text and seek bar, repeating while playback is running
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            int now = MusicPlayer.getCurrentPosition();
            // A position under 1000 shows the default position string instead of a formatted time.
            if (now < 1000) tvPosition.setText(R.string.bestplayer_default_position);
            else tvPosition.setText(CommonUtils.formatTime(now));
            // CommonUtils.getProgressPercent measures the position against the stored duration,
            // and the result is applied to the 0–100 seek bar.
            sbProgress.setProgress(CommonUtils.getProgressPercent(now, duration));

            // The loop ends by itself once playback stops; scheduleProgressUpdate starts it again.
            if (MusicPlayer.isPlaying())
                handler.postDelayed(this, 250);
        }
    };

    @Override
    public void onServiceConnected() {
        DebugLog.logd("onServiceConnected");
        refreshSongInfo();
    }

    @Override
    public void onServiceDisconnected() {
        DebugLog.logd("onServiceDisconnected");
        try {
            // Stops the progress loop, so no position updates run while the service is
            // disconnected.
            handler.removeCallbacks(progressUpdater);
        } catch (Exception e) {
            DebugLog.loge(e);
        }
    }

    /**
     * Queue, metadata and play-state changes all redo the full refresh, which also reschedules the
     * progress loop.
     */
    @Override
    public void onQueueChanged() {
        DebugLog.logd("onQueueChanged");
        refreshSongInfo();
    }

    @Override
    public void onMetaChanged() {
        DebugLog.logd("onPlayingMetaChanged");
        refreshSongInfo();
    }

    @Override
    public void onPlayStateChanged() {
        DebugLog.logd("onPlayStateChanged");
        refreshSongInfo();
    }

    @Override
    public void onRepeatModeChanged() {
        DebugLog.logd("onRepeatModeChanged");
        // Updates only the repeat icon, with the same mode-to-icon mapping as refreshControls.
        int mode = MusicPlayer.getRepeatMode();
        if (mode == PlaySongService.REPEAT_MODE_NONE)
            ibRepeat.setImageResource(R.drawable.ic_no_repeat);
        else if (mode == PlaySongService.REPEAT_MODE_ALL)
            ibRepeat.setImageResource(R.drawable.ic_repeat_all);
        else if (mode == PlaySongService.REPEAT_MODE_THIS)
            ibRepeat.setImageResource(R.drawable.ic_repeat_one);
    }

    @Override
    public void onShuffleModeChanged() {
        DebugLog.logd("onShuffleModeChanged");
        if (MusicPlayer.getShuffleMode() == PlaySongService.SHUFFLE_MODE_SHUFFLE)
            ibShuffle.setImageResource(R.drawable.ic_shuffter_sel);
        else
            ibShuffle.setImageResource(R.drawable.ic_no_shuffer);
    }

    @OnClick(R.id.bestplayer_ib_favorite)
    void onFavoriteCurrentSong() {
        if (currentSong == null)
            return;
        // The icon switches before the database call, so the button responds at once. Only removal
        // shows a toast, and adding goes through MusicPlayer rather than daoHelper.
        if (daoHelper.isExistSongInFavorites(currentSong.getId())) {
            ibFavorite.setImageResource(R.drawable.ic_favorite);
            daoHelper.removeSongOutFavorite(currentSong.getId());
            CommonUtils.showToast(activity, R.string.bestplayer_msg_removed_song_to_favorite);
        } else {
            ibFavorite.setImageResource(R.drawable.ic_favorite_active);
            MusicPlayer.addToFavorites(currentSong);
        }
    }

    @OnClick(R.id.bestplayer_ib_shuffle)
    void onSetShuffleMode() {
        MusicPlayer.cycleShuffleMode();
    }

    @OnClick(R.id.bestplayer_ib_repeat)
    void onSetRepeatMode() {
        MusicPlayer.cycleRepeatMode();
    }

    @OnClick(R.id.bestplayer_ib_add_song_to_playlist)
    void onAddSongToPlaylist() {
        // The playlist picker belongs to PlayerDetailActivity; in any other host activity the
        // click does nothing.
        if (getBaseActivity() instanceof PlayerDetailActivity) {
            ((PlayerDetailActivity) getBaseActivity()).addToPlaylist(ivAddSongToPlaylist);
        }
    }

    @OnClick(R.id.bestplayer_ib_prev)
    void onPlayPrevSong() {
        MusicPlayer.previous();
    }

    @OnClick(R.id.bestplayer_ib_next)
    void onPlayNextSong() {
        MusicPlayer.next();
    }

    @OnClick(R.id.bestplayer_ib_play)
    void onPlayCurrentSong() {
        // Toggles on the player's actual state rather than on whichever icon is shown.
        if (MusicPlayer.isPlaying()) {
            MusicPlayer.pause();
        } else {
            MusicPlayer.play();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMusicEvent(MusicEvent event) {
        // For preparing, prepared and started states, only the cached song is updated; the labels
        // are not touched here.
        if (event.getState() == PlayerState.PREPARING
                || event.getState() == PlayerState.PREPARED
                || event.getState() == PlayerState.STARTED) {
            currentSong = MusicPlayer.getCurrentSong();
        }
        // A start restarts the progress loop, which stops on its own whenever playback is not
        // running. Completion redoes the full refresh instead.
        if (event.getState() == PlayerState.STARTED) {
            scheduleProgressUpdate();
        } else if (event.getState() == PlayerState.COMPLETED) {
            refreshSongInfo();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PlayerEvent event) {
        // A playlist change can alter favorite membership, so only the favorite icon is re-read
        // from the database.
        if (event.getType() == EventType.PLAYLIST_CHANGED) {
            if (currentSong != null &&
                    daoHelper.isExistSongInFavorites(currentSong.getId())) {
                ibFavorite.setImageResource(R.drawable.ic_favorite_active);
            } else {
                ibFavorite.setImageResource(R.drawable.ic_favorite);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from EventBus and cancels any pending progress tick, so neither touches this
        // view after destruction.
        EventBus.getDefault().unregister(this);
        handler.removeCallbacks(progressUpdater);
    }
}
