/*
 * Feeds a list of Song rows to a RecyclerView. The adapter inflates one of two row layouts,
 * depending on whether a SongItemListener was given. Each ViewHolder fills its views from the song
 * at its position and highlights the row that matches the player's current song. Taps on the row
 * and on its menu button go back to the listener. The list is kept by reference, so its owner must
 * call a notify method after changing it, as SongsFragment.showSongs does.
 */
package com.bellarel.bestplayermusic.player.song;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bellarel.bestplayermusic.R;
import com.bellarel.bestplayermusic.common.CommonUtils;
import com.bellarel.bestplayermusic.object.playeritem.Song;
import com.bellarel.bestplayermusic.player.atom.BaseViewHolder;
import com.bellarel.bestplayermusic.service.MusicPlayer;
import com.utility.DebugLog;

import java.util.List;

public class SongAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  private Context context;
  private List<Song> songs;
  private SongItemListener listener;
  /**
   * Stored on the menu button as its tag just before the listener's showSongMenu runs, so the
   * handler can read it back from the view.
   */
  private long viewTag = 0;

  public SongAdapter(Context context, List<Song> songs, SongItemListener listener) {
    this.context = context;
    this.songs = songs;
    this.listener = listener;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return newViewHolder(parent, viewType);
  }

  public ViewHolder newViewHolder(ViewGroup parent, int viewType) {
    // A null listener selects the layout without press feedback, and the ViewHolder then also
    // collapses the menu button.
    View view = LayoutInflater.from(context).inflate(listener == null ? R.layout.view_no_press_song : R.layout.view_song_item, parent, false);
    return new ViewHolder(view);
  }

  public void setViewTag(long viewTag) {
    this.viewTag = viewTag;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // The cast holds because holders here come only from newViewHolder, which returns ViewHolder,
    // a BaseViewHolder subclass.
    bindViewHolder((BaseViewHolder) holder, position);
  }

  public void bindViewHolder(BaseViewHolder holder, int position) {
    holder.bind(position);
  }

  @Override
  public int getItemCount() {
    return songs.size();
  }

  public class ViewHolder extends BaseViewHolder {
    @BindView(R.id.bestplayer_iv_item_song_visualization)
    ImageView ivItemSongVisualization;
    @BindView(R.id.bestplayer_iv_item_normal)
    ImageView ivItemNormal;
    @BindView(R.id.bestplayer_iv_item_song_avatar)
    ImageView ivItemSongAvatar;
    @BindView(R.id.bestplayer_tv_item_song_title)
    TextView tvItemSongTitle;
    @BindView(R.id.bestplayer_tv_item_song_artist)
    TextView tvItemSongArtist;
    @BindView(R.id.bestplayer_ib_item_song_more)
    ImageButton ibItemSongMore;
    @BindView(R.id.bestplayer_tv_item_song_duration)
    TextView tvItemSongDuration;
    @BindView(R.id.bestplayer_rl_song)
    RelativeLayout rlSong;

    /**
     * Minimum gap in milliseconds between accepted row taps.
     */
    private final long clickInterval = 400;
    private long lastClickTime = 0;

    public ViewHolder(View view) {
      super(view);
      ButterKnife.bind(this, view);

      if (listener == null) {
        // A width of 0 collapses the menu button on rows that have no listener to handle it.
        ibItemSongMore.getLayoutParams().width = 0;
      }
    }

    /**
     * Blanks the three texts and resets the state icon to the plain wave, so no values from an
     * earlier song remain in the row.
     */
    @Override
    protected void onBind() {
      tvItemSongTitle.setText("");
      tvItemSongArtist.setText("");
      tvItemSongDuration.setText("");
      ivItemNormal.setImageResource(R.drawable.music_wave);
    }

    @Override
    public void bind(int position) {
      super.bind(position);
      Song song = songs.get(position);
      // The data path serves twice: as the artwork source and, below, as the key for matching the
      // currently playing song.
      String mediaPath = song.getData();
      CommonUtils.loadArtwork(context, mediaPath, ivItemSongAvatar);

      tvItemSongTitle.setText(song.getTitle());
      tvItemSongArtist.setText(song.getArtistName());
      tvItemSongDuration.setText(CommonUtils.formatDuration(song.getDuration()));
      ivItemNormal.setImageResource(R.drawable.music_wave);

      // There are three states. If the player is playing and its current song has the same data
      // path, Glide shows the animated wave from a raw resource. Otherwise, if the current song
      // has the same cursorId, as when paused, a static active wave shows. Any other row is plain.
      // Every branch sets both icons' visibility and the title colour, because holders are reused
      // and would otherwise keep the previous row's state.
      if (MusicPlayer.isPlaying() && MusicPlayer.getCurrentSong().getData().equals(song.getData())) {
        DebugLog.loge("Playing : " + song.getTitle());
        ivItemNormal.setVisibility(View.GONE);
        ivItemSongVisualization.setVisibility(View.VISIBLE);
        Glide.with(context).load(R.raw.wave).into(ivItemSongVisualization);
        tvItemSongTitle.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary2));
      } else if (MusicPlayer.getCurrentSong().cursorId == song.cursorId) {
        DebugLog.loge("Pause : " + song.getTitle());
        ivItemSongVisualization.setVisibility(View.VISIBLE);
        ivItemNormal.setVisibility(View.GONE);
        ivItemSongVisualization.setImageResource(R.drawable.music_wave_active);
        tvItemSongTitle.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary2));
      } else {
        ivItemSongVisualization.setVisibility(View.GONE);
        ivItemNormal.setVisibility(View.VISIBLE);
        tvItemSongTitle.setTextColor(ContextCompat.getColor(context, R.color.white));
      }

      // Listeners are replaced on every bind, so the captured song and position always match what
      // the row currently shows.
      ibItemSongMore.setOnClickListener(v -> onMoreClicked(song, position, v));
      itemView.setOnClickListener(v -> onItemClicked(song, position, v));
    }

    private void onMoreClicked(Song song, int position, View v) {
      if (listener != null) {
        // Stamps the adapter's viewTag on the button so showSongMenu can read it from the view.
        v.setTag(viewTag);
        listener.showSongMenu(v, song, position);
      }
    }

    private void onItemClicked(Song song, int position, View v) {
      // Ignore repeated taps within the click interval
      long currentTime = System.currentTimeMillis();
      // lastClickTime moves only on accepted taps. Taps at 1000 ms and 1300 ms accept the first
      // and drop the second (300 < 400). A tap at 1450 ms then passes (450 ≥ 400).
      if ((currentTime - lastClickTime) < clickInterval) {
        return;
      }
      lastClickTime = currentTime;
      if (listener != null) {
        listener.onSongClick(song, position);
      }
    }
  }
}
