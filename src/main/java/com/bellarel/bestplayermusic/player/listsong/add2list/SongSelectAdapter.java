/*
 * Lists songs in a RecyclerView and lets the user toggle any of them into a selection that the
 * caller reads with getSelectedSongs. Each row shows the title, the artist, the artwork, and a
 * marker image whose visibility follows whether the song is in selectedSongs. Tapping the row or
 * its checkbox toggles the song's membership. Every row is then redrawn so the markers match the
 * selection.
 */
package com.bellarel.bestplayermusic.player.listsong.add2list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bellarel.bestplayermusic.R;
import com.bellarel.bestplayermusic.common.CommonUtils;
import com.bellarel.bestplayermusic.object.playeritem.Song;
import com.bellarel.bestplayermusic.player.atom.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SongSelectAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Held by reference, not copied. getItemCount and bind read it directly, so changes the caller
     * makes show up after a notify call.
     */
    private List<Song> songs;
    /**
     * Shared by all holders and the only selection state. getSelectedSongs returns this same live
     * list.
     */
    private List<Song> selectedSongs = new ArrayList<>();

    public SongSelectAdapter(Context context, List<Song> songs) {
        this.context = context;
        this.songs = songs;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder created by createItemViewHolder is a ViewHolder, which extends
        // BaseViewHolder, so this cast holds.
        bindItemViewHolder((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public List<Song> getSelectedSongs() {
        return selectedSongs;
    }

    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.view_selected_song, parent, false);
        return new ViewHolder(itemView);
    }

    public void bindItemViewHolder(BaseViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    public class ViewHolder extends BaseViewHolder {
        @BindView(R.id.bestplayer_iv_item_song_avatar)
        ImageView ivItemSongAvatar;
        @BindView(R.id.bestplayer_tv_item_song_title)
        TextView tvItemSongTitle;
        @BindView(R.id.bestplayer_tv_item_song_artist)
        TextView tvItemSongArtist;
        @BindView(R.id.bestplayer_cb_item_song_selected)
        CheckBox cbItemSongSelected;
        @BindView(R.id.bestplayer_iv_item_add_song_chosen)
        ImageView ivSongSelected;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        protected void onBind() {
            tvItemSongTitle.setText("");
            tvItemSongArtist.setText("");
        }

        @Override
        public void bind(int position) {
            super.bind(position);

            final Song song = songs.get(position);
            tvItemSongTitle.setText(song.getTitle());
            tvItemSongArtist.setText(song.getArtistName());
            CommonUtils.loadImage(context, song.getData(), ivItemSongAvatar);
            // Both branches set the marker visibility on every bind. Rows are recycled and would
            // otherwise keep the previous song's marker.
            if (selectedSongs.contains(song)) {
                ivSongSelected.setVisibility(View.VISIBLE);
            } else {
                ivSongSelected.setVisibility(View.GONE);
            }

            // Listeners are replaced on every bind, so a recycled row toggles the song now at its
            // position rather than the one it showed before.
            cbItemSongSelected.setOnClickListener(cb -> {
                onCheckBoxClick(song, cb);
            });

            itemView.setOnClickListener(item -> {
                onItemClick(song, item);
            });
        }

        private void onCheckBoxClick(Song song, View v) {
            // contains and remove use the Song equals method, so a song is in the selection at
            // most once. Example: tapping song A twice leaves the selection as it was.
            if (selectedSongs.contains(song)) {
                selectedSongs.remove(song);
            } else {
                selectedSongs.add(song);
            }

            // notifyDataSetChanged rebinds all rows, which refreshes this song's marker.
            notifyDataSetChanged();
        }

        private void onItemClick(Song song, View v) {
            if (selectedSongs.contains(song)) {
                selectedSongs.remove(song);
            } else {
                selectedSongs.add(song);
            }

            notifyDataSetChanged();
        }
    }
}
