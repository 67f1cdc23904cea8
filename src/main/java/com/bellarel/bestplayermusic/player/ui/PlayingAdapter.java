/*
 * Shows a list of songs as rows in a RecyclerView and marks the row whose data path matches the
 * player's current song. onCreateViewHolder inflates a row and wraps it in the inner ViewHolder.
 * onBindViewHolder casts the holder to BaseViewHolder and calls bind, which reads the adapter's
 * songs list by position, loads artwork, and sets a click listener that asks MusicPlayer to play
 * that song. The list is held by reference, so a caller that changes its contents must notify the
 * adapter; setSongs swaps the list and notifies on its own.
 */
package com.bellarel.bestplayermusic.player.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bellarel.bestplayermusic.R;
import com.bellarel.bestplayermusic.common.CommonUtils;
import com.bellarel.bestplayermusic.object.playeritem.Song;
import com.bellarel.bestplayermusic.player.atom.BaseViewHolder;
import com.bellarel.bestplayermusic.service.MusicPlayer;

import java.util.List;

public class PlayingAdapter extends RecyclerView.Adapter {

    private Context context;

    private List<Song> songs;

    public PlayingAdapter(Context context, List<Song> songs) {
        this.context = context;
        this.songs = songs;
    }

    public void setSongs(List<Song> listSong) {
        this.songs = listSong;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((BaseViewHolder) holder, position);
    }

    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.view_playing_song_item, parent, false);
        return new ViewHolder(itemView);
    }

    public void bindItemViewHolder(BaseViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        // A null list passed to the constructor or to setSongs makes this call throw.
        return songs.size();
    }

    /**
     * Declared as an inner class so that bind and the click handler can read the adapter's songs
     * and context directly.
     */
    public class ViewHolder extends BaseViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @BindView(R.id.bestplayer_iv_item_song_avatar)
        ImageView ivItemSongAvatar;

        @BindView(R.id.bestplayer_tv_item_song_title)
        TextView tvItemSongTitle;

        @BindView(R.id.bestplayer_tv_item_song_artist)
        TextView tvItemSongArtist;

        @BindView(R.id.bestplayer_iv_item_song_playing)
        ImageView ivItemSongPlaying;

        @BindView(R.id.bestplayer_tv_item_song_duration)
        TextView tvItemSongDuration;

        @Override
        protected void onBind() {
            tvItemSongTitle.setText("");
            tvItemSongArtist.setText("");
            tvItemSongDuration.setText("");
        }

        @Override
        public void bind(int position) {
            super.bind(position);
            Song song = songs.get(position);
            tvItemSongTitle.setText(song.title);
            tvItemSongArtist.setText(song.artistName);

            String path = song.data;
            CommonUtils.loadArtwork(context, path, ivItemSongAvatar);
            // Expects a current song to exist, since getData is called on the result without a
            // check.
            Song current = MusicPlayer.getCurrentSong();
            // Rows are matched by data path, so two queue entries with the same path both show the
            // playing indicator.
            if (current.getData().equals(song.getData())) {
                ivItemSongPlaying.setVisibility(View.VISIBLE);

                // While playing, Glide loads the raw resource into the indicator; when paused, a
                // static drawable is shown. The current row never shows a duration, and every
                // other row hides the indicator and shows its formatted duration.
                if (MusicPlayer.isPlaying()) {
                    Glide.with(context).load(Integer.valueOf(R.raw.playing_icon)).into(ivItemSongPlaying);
                } else {
                    ivItemSongPlaying.setImageResource(R.drawable.music2);
                }
                tvItemSongDuration.setText("");
            } else {
                ivItemSongPlaying.setVisibility(View.GONE);
                tvItemSongDuration.setText(CommonUtils.formatDuration(song.getDuration()));
            }

            // The listener is replaced on each bind and captures this position's song, so a
            // recycled row plays the song it now shows.
            itemView.setOnClickListener((view) -> playSong(song, view));
        }

        private void playSong(Song song, View view) {
            MusicPlayer.playSong(song);
        }

    }
}
