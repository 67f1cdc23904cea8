/*
 * Shows the current song, its progress and play, next and previous controls in a bar. onCreate
 * inflates and binds the layout, registers on EventBus and fills the bar from MusicPlayer. Updates
 * come from two sources: PlaybackListener callbacks and EventBus MusicEvents, and both lead to
 * updatePlayingSongInfo, updatePlayButton or startProgressUpdates. Progress comes from a Runnable
 * on a Handler that reposts itself every 250 ms while playing. The bar hides when the song's file
 * is missing or the queue is empty. onDestroy unregisters from the bus and removes the pending
 * Runnable.
 */
package com.bellarel.bestplayermusic.player.start;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bellarel.bestplayermusic.R;
import com.bellarel.bestplayermusic.common.CommonUtils;
import com.bellarel.bestplayermusic.events.MusicEvent;
import com.bellarel.bestplayermusic.object.playeritem.Song;
import com.bellarel.bestplayermusic.player.atom.BaseFrameView;
import com.bellarel.bestplayermusic.player.myview.CircleImageView;
import com.bellarel.bestplayermusic.player.ui.PlayerDetailActivity;
import com.bellarel.bestplayermusic.service.MusicPlayer;
import com.bellarel.bestplayermusic.service.listener.PlaybackListener;
import com.bellarel.bestplayermusic.service.player.PlayerState;
import com.utility.DebugLog;
import com.utility.UtilsLib;

import java.io.File;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;

public class PlayerBarView extends BaseFrameView implements PlaybackListener {
  /**
   * The base activity. onOpenPlayerScreen casts it to Activity to start the detail screen.
   */
  private Context context;
  private View rootView;
  // Set by startProgressUpdates, which onCreate may call from the super constructor: an
  // initializer here would run after it and lose the running loop.
  private Handler handler;
  private Runnable progressRunnable;
  /**
   * The playing song's duration, or 0 when there is none. The progress loop passes it with the
   * current position to CommonUtils.toProgress.
   */
  private long duration;
  private Song playingSong;
  @BindView(R.id.bestplayer_pb_playing_song) ProgressBar pbPlayingSong;
  @BindView(R.id.bestplayer_iv_cover_playing_song) CircleImageView ivCoverPlayingSong;
  @BindView(R.id.bestplayer_tv_playing_song_title) TextView tvPlayingSongTitle;
  @BindView(R.id.bestplayer_tv_playing_song_author) TextView tvPlayingSongAuthor;
  @BindView(R.id.bestplayer_pb_progressbar) ProgressBar pbProgressbar;
  @BindView(R.id.bestplayer_iv_playing_play) AppCompatImageView ivPlayingPlay;
  @BindView(R.id.bestplayer_iv_playing_next) AppCompatImageView ivPlayingNext;
  @BindView(R.id.bestplayer_iv_playing_prev) AppCompatImageView ivPlayingPrev;


  public PlayerBarView(Context context) {
    super(context);
  }

  @Override
  public void onCreate() {
    context = getBaseActivity();

    // With a null root, the layout's own root layout params are not applied, and addView gives the
    // view default ones.
    rootView = LayoutInflater.from(context).inflate(R.layout.frag_home_player, null);
    addView(rootView);

    // Binding must come before resetProgress and updatePlayingSongInfo, which both use the bound
    // views.
    ButterKnife.bind(this, rootView);

    EventBus.getDefault().register(this);

    resetProgress();
    updatePlayingSongInfo();
  }

  @Override
  protected void onConfigurationChanged(Configuration config) {
    super.onConfigurationChanged(config);
    // Landscape uses a 32 dp cover and play button and 28 dp next and previous buttons. Portrait
    // uses 42 dp for cover and play and wrap_content for the others.
    if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
      ivCoverPlayingSong.getLayoutParams().height = UtilsLib.convertDPtoPixel(context, 32);
      ivPlayingPlay.getLayoutParams().height = UtilsLib.convertDPtoPixel(context, 32);
      ivPlayingNext.getLayoutParams().height = UtilsLib.convertDPtoPixel(context, 28);
      ivPlayingPrev.getLayoutParams().height = UtilsLib.convertDPtoPixel(context, 28);
    } else {
      ivCoverPlayingSong.getLayoutParams().height = UtilsLib.convertDPtoPixel(context, 42);
      ivPlayingPlay.getLayoutParams().height = UtilsLib.convertDPtoPixel(context, 42);
      ivPlayingNext.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
      ivPlayingPrev.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }
  }

  private void resetProgress() {
    // The bar starts at 0 on a 0 to 100 scale.
    pbPlayingSong.setProgress(0);
    pbPlayingSong.setMax(100);
  }

  public void updatePlayingSongInfo() {
    DebugLog.loge("setPlayingSongInfo - Playing queue: " + MusicPlayer.getPlayingQueue().size());
    playingSong = MusicPlayer.getPlayingSong();

    // Cleared first so no earlier duration is used when there is no playable song.
    duration = 0;
    if (playingSong != null && playingSong.data != null && !playingSong.data.isEmpty()) {
      // Check if file path to file exists then update UI.
      try {
        File file = new File(playingSong.data);
        // A missing file hides the bar and removes the song from the player. The return also skips
        // the play button update.
        if (!file.exists()) {
          // File does not exist.
          setVisibility(View.GONE);
          MusicPlayer.removeCurrentSong();
          return;
        }
      } catch (Exception ex) {
        ex.printStackTrace();
      }

      // Fetch track information.
      duration = playingSong.duration;

      setVisibility(View.VISIBLE);
      tvPlayingSongTitle.setText(playingSong.title);
      tvPlayingSongAuthor.setText(playingSong.getArtistName());

      // Show track cover.
      CommonUtils.loadImage(context, playingSong.data, R.drawable.ic_img_song_default, ivCoverPlayingSong);

      // Restarts the progress loop for the song just shown.
      startProgressUpdates();
    } else if (MusicPlayer.getPlayingQueue() == null || MusicPlayer.getPlayingQueue().isEmpty()) {
      // Hide view if there is not song queue.
      setVisibility(View.GONE);
    }

    // With no song path but a non-empty queue, visibility is left as it was and only the button is
    // refreshed.
    updatePlayButton();
  }
  public void updatePlayButton() {
    // Update play/pause icon.
    if (MusicPlayer.isPlaying()) {
      ivPlayingPlay.setImageResource(R.drawable.ic_pause_min);
    } else {
      ivPlayingPlay.setImageResource(R.drawable.ic_play_min);
    }
  }
  public void startProgressUpdates() {
    // new Handler() uses the calling thread's Looper, so the first call must come from the main
    // thread for the Runnable to touch views.
    if (handler == null) {
      handler = new Handler();
    }

    if (progressRunnable == null) {
      progressRunnable = new Runnable() {
        @Override
        public void run() {
          // Update progress every 250 ms while playing.
          int position = MusicPlayer.getPosition();
          pbPlayingSong.setProgress(CommonUtils.toProgress(position, duration));

          // The Runnable reposts itself only while playing. After a pause it makes one last update
          // and stops, and onPlayStateChanged or a STARTED event starts it again.
          if (MusicPlayer.isPlaying()) {
            handler.postDelayed(this, 250);
          }
        }
      };
    }

    // Removing first means a second call restarts the single chain instead of starting another,
    // which would double the update rate.
    handler.removeCallbacks(progressRunnable);
    handler.postDelayed(progressRunnable, 250);
  }

  @OnClick(R.id.bestplayer_iv_playing_play)
  void onPlay() {
    if (MusicPlayer.isPlaying()) {
      MusicPlayer.pause();
    } else {
      MusicPlayer.play();
    }
  }

  @OnClick(R.id.bestplayer_iv_playing_next)
  void onPlayNext() {
    MusicPlayer.next();
  }

  @OnClick(R.id.bestplayer_iv_playing_prev)
  void onPlayPrev() {
    MusicPlayer.previous();}
  @OnClick(R.id.bestplayer_rl_home_player_container)
  void onOpenPlayerScreen() {
    // The detail screen's result comes back to the host activity's onActivityResult under request
    // code 12.
    Intent intent = new Intent(context, PlayerDetailActivity.class);
    ((Activity) context).startActivityForResult(intent, 12);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageEvent(MusicEvent event) {
    // playingSong is refreshed while a song prepares or starts. STARTED also restarts progress and
    // the icon, and COMPLETED refreshes the whole bar.
    if (event.getState() == PlayerState.PREPARING
        || event.getState() == PlayerState.PREPARED
        || event.getState() == PlayerState.STARTED) {

      playingSong = MusicPlayer.getPlayingSong();
    }

    if (event.getState() == PlayerState.STARTED) {
      startProgressUpdates();
      updatePlayButton();
    } else if (event.getState() == PlayerState.COMPLETED) {
      updatePlayingSongInfo();
    }
  }

  @Override
  public void onDestroy() {
    // Undoes the call made in onCreate, and ends the progress loop with the view.
    EventBus.getDefault().unregister(this);
    // handler is set only together with progressRunnable in startProgressUpdates, so when it is
    // non-null the Runnable is non-null too.
    if (handler != null) {
      handler.removeCallbacks(progressRunnable);
    }

    super.onDestroy();
  }

  /**
   * A service connection, queue change, meta change or media store change refreshes the whole bar.
   */
  @Override public void onServiceConnected() {
    DebugLog.logd("onServiceConnected");
    updatePlayingSongInfo();
  }

  @Override public void onServiceDisconnected() {
    DebugLog.logd("onServiceDisconnected");
  }

  @Override public void onQueueChanged() {
    DebugLog.logd("onQueueChanged");
    updatePlayingSongInfo();
  }

  @Override public void onMetaChanged() {
    DebugLog.logd("onPlayingMetaChanged");
    updatePlayingSongInfo();
  }

  /**
   * A play state change only needs the icon and the progress loop updated.
   */
  @Override public void onPlayStateChanged() {
    DebugLog.logd("onPlayStateChanged");
    updatePlayButton();
    startProgressUpdates();
  }

  /**
   * Repeat and shuffle changes do not change the bar, so they are only logged.
   */
  @Override public void onRepeatModeChanged() {
    DebugLog.logd("onRepeatModeChanged");
  }

  @Override public void onShuffleModeChanged() {
    DebugLog.logd("onShuffleModeChanged");
  }

  @Override public void onMediaStoreChanged() {
    DebugLog.logd("onMediaStoreChanged");
    updatePlayingSongInfo();
  }
}
