/*
 * Shows a fixed list of songs in a RecyclerView to preview how a song list looks under a theme.
 * onCreateViewHolder inflates view_theme_preview_song_item and wraps it in the inner ViewHolder,
 * whose fields ButterKnife fills. onBindViewHolder passes the position to the holder's bind, which
 * reads the song from the adapter's shared list. Row 0 is styled as the playing song, with an
 * animated wave and a colorPrimary2 title. Every other row gets a static wave icon and a white
 * title.
 */
package com.bellarel.bestplayermusic.player.theme;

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

import java.util.List;

public class ThemePreviewSongAdapter extends RecyclerView.Adapter {

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder comes from createItemViewHolder, and ViewHolder
        // extends BaseViewHolder.
        bindItemViewHolder((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    private Context context;
    /**
     * Kept by reference, so getItemCount and bind always read the caller's current list.
     */
    private List<Song> songs;

    public ThemePreviewSongAdapter(Context context, List<Song> songs) {

        this.context = context;
        this.songs = songs;
    }

    public ViewHolder createItemViewHolder(final ViewGroup parent, int viewType) {

        // Passing parent with attachToRoot false gives the row the parent's layout params and
        // leaves adding the row to the RecyclerView.
        View itemView = LayoutInflater.from(context).inflate(R.layout.view_theme_preview_song_item, parent, false);
        return new ViewHolder(itemView);
    }

    public void bindItemViewHolder(final BaseViewHolder holder, final int position) {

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

        public ViewHolder(final View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @Override
        protected void onBind() {
            // Clears the three texts and resets the icon to music_wave.
            tvItemSongTitle.setText("");
            tvItemSongArtist.setText("");
            tvItemSongDuration.setText("");

            ivItemNormal.setImageResource(R.drawable.music_wave);
        }

        @Override
        public void bind(final int position) {
            super.bind(position);

            // position must be inside songs; a position past the end throws from get.
            final Song song = songs.get(position);
            // The album id is used directly as a drawable resource id, so preview songs must carry
            // a drawable id in that field.
            ivItemSongAvatar.setImageResource(song.getAlbumId());
            tvItemSongTitle.setText(song.getTitle());
            tvItemSongArtist.setText(song.getArtistName());
            tvItemSongDuration.setText(CommonUtils.formatDuration(song.getDuration()));

            // Both branches set visibility and title colour explicitly because holders are reused.
            // A holder that showed row 0 would otherwise keep its wave animation and highlight on
            // another row.
            ivItemNormal.setImageResource(R.drawable.music_wave);
            // the first item is shown as the one currently playing
            if (position == 0) {
                ivItemNormal.setVisibility(View.GONE);
                ivItemSongVisualization.setVisibility(View.VISIBLE);

                // Glide loads the raw wave resource into the visualization view, which can animate
                // it.
                Glide.with(context).load(R.raw.wave).into(ivItemSongVisualization);

                tvItemSongTitle.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary2));
            } else {
                ivItemSongVisualization.setVisibility(View.GONE);
                ivItemNormal.setVisibility(View.VISIBLE);

                tvItemSongTitle.setTextColor(ContextCompat.getColor(context, R.color.white));
            }
        }

    }
}
