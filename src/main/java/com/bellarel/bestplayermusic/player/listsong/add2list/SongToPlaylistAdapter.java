/*
 * Shows playlists in a RecyclerView, each with a checkbox, and collects the checked playlist ids
 * in selectedIds for the caller to read through getSelectedIds. One playlist, currentPlaylistId,
 * can be marked as the source. Its checkbox is disabled and taps on its row only show a toast, so
 * its id never enters the selection. A tap on any other row or its checkbox toggles that row's id,
 * and all rows are redrawn from selectedIds.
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
import com.bellarel.bestplayermusic.object.playeritem.Playlist;
import com.bellarel.bestplayermusic.player.atom.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SongToPlaylistAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<Playlist> playlists;
    /**
     * Ids rather than Playlist objects are stored, so membership is decided by id value whichever
     * Playlist instances the list holds.
     */
    private List<Long> selectedIds = new ArrayList<>();
    /**
     * -1 means there is no source playlist. The constructor always overwrites this initial value
     * with its argument.
     */
    private long currentPlaylistId = -1;

    public SongToPlaylistAdapter(Context context, List<Playlist> playlists, long currentPlaylistId) {
        this.context = context;
        this.playlists = playlists;
        this.currentPlaylistId = currentPlaylistId;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.view_add_song_2_playlist_item,
                parent, false);
        return new ViewHolder(itemView);
    }

    public void bindItemViewHolder(BaseViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return playlists.size();
    }

    public List<Long> getSelectedIds() {
        return selectedIds;
    }

    public class ViewHolder extends BaseViewHolder {
        @BindView(R.id.bestplayer_iv_item_song_to_pl_avatar)
        ImageView ivItemSongToPlAvatar;
        @BindView(R.id.bestplayer_tv_item_song_to_pl_name)
        TextView tvItemSongToPlName;
        @BindView(R.id.bestplayer_cb_item_playlist_selected)
        CheckBox cbItemPlaylistSelected;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        protected void onBind() {
            tvItemSongToPlName.setText("");
        }

        @Override
        public void bind(int position) {
            super.bind(position);

            Playlist playlist = playlists.get(position);
            ivItemSongToPlAvatar.setImageResource(R.drawable.ic_img_playlist_default);
            tvItemSongToPlName.setText(playlist.getShowedPlaylistName());
            // The checked state is recomputed from selectedIds on every bind because rows are
            // recycled.
            if (selectedIds.contains(playlist.getId())) {
                cbItemPlaylistSelected.setChecked(true);
            } else {
                cbItemPlaylistSelected.setChecked(false);
            }
            // The source playlist's checkbox is disabled. Every other row is explicitly
            // re-enabled, because a recycled row may have shown the source before.
            if (currentPlaylistId != -1 && currentPlaylistId == playlist.getId()) {
                cbItemPlaylistSelected.setEnabled(false);
            } else {
                cbItemPlaylistSelected.setEnabled(true);
            }

            cbItemPlaylistSelected.setOnClickListener(view -> {
                onCheckBoxClick(playlist, view);
            });

            itemView.setOnClickListener(view -> {
                onItemClick(playlist, view);
            });
        }

        private void onCheckBoxClick(Playlist playlist, View v) {
            // This guard is repeated in onItemClick because a disabled checkbox does not stop the
            // row's own click listener.
            if (currentPlaylistId != -1 && currentPlaylistId == playlist.getId()) {
                CommonUtils.showToast(context, R.string.bestplayer_msg_add_playlist_to_self);
                return;
            }
            if (selectedIds.contains(playlist.getId())) {
                // The id is removed by value, since a long or Long argument cannot select the
                // index overload of remove. Example: tapping playlist 7 adds 7, and tapping it
                // again removes 7.
                selectedIds.remove(playlist.getId());
            } else {
                selectedIds.add(playlist.getId());
            }

            // Rebinds all rows so every checkbox matches the updated selection.
            notifyDataSetChanged();
        }

        private void onItemClick(Playlist playlist, View v) {
            if (currentPlaylistId != -1 && currentPlaylistId == playlist.getId()) {
                CommonUtils.showToast(context, R.string.bestplayer_msg_add_playlist_to_self);
                return;
            }
            if (selectedIds.contains(playlist.getId())) {
                selectedIds.remove(playlist.getId());
            } else {
                selectedIds.add(playlist.getId());
            }

            notifyDataSetChanged();
        }
    }
}
