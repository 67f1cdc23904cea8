/*
 * Lays out playlists as a two-section list: a header row, the leading system or favorite
 * playlists, a second header, then the remaining user playlists. getItemViewType recomputes the
 * shared systemPlaylistCount field on each call. The row holder's bind and the header's bind read
 * that field to map an adapter position to a list index and to print section counts. Rows send
 * taps and the overflow button to the PlaylistItemListener, and each row starts a background
 * track-count task for its info text.
 */
package com.bellarel.bestplayermusic.player.listsong;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bellarel.bestplayermusic.R;
import com.bellarel.bestplayermusic.common.ClickListener;
import com.bellarel.bestplayermusic.common.CommonUtils;
import com.bellarel.bestplayermusic.object.playeritem.Playlist;
import com.bellarel.bestplayermusic.player.atom.BaseViewHolder;

import java.util.List;

public class PlaylistAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<Playlist> playlists;
    private PlaylistItemListener listener;
    /**
     * Holds one more than the number of leading system playlists, which is also the adapter
     * position of the second header. Only a prefix is counted, so a favorite or negative-id
     * playlist that comes after the first user playlist is shown in the user section.
     */
    private int systemPlaylistCount = 0;

    public PlaylistAdapter(Context context, List<Playlist> playlists, PlaylistItemListener listener) {
        this.context = context;
        this.playlists = playlists;
        this.listener = listener;
    }

    /**
     * View type 1 inflates a playlist row; every other type, including 0, inflates a section
     * header.
     */
    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.view_playlist_item, parent, false));
        }
        return new HViewHolder(LayoutInflater.from(context).inflate(R.layout.view_playlist_header, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        // Header at position 0 and after the leading system/favorite playlists
        systemPlaylistCount = 1;
        // Example: for [favorite, id -1, id -2, user A, user B] the count ends at 4, so positions
        // 0 and 4 are headers, 1 to 3 are system rows and 5 and 6 are user rows.
        for (int i = 0; i < playlists.size(); i++) {
            if (playlists.get(i).getFavorite() || playlists.get(i).getId() < 0) {
                systemPlaylistCount++;
            } else {
                break;
            }
        }
        return (position == 0 || position == systemPlaylistCount) ? 0 : 1;
    }

    public void bindItemViewHolder(BaseViewHolder holder, int position) {
        holder.bind(position);
    }


    public class ViewHolder extends BaseViewHolder {

        @BindView(R.id.bestplayer_iv_playlist_art)
        ImageView ivPlaylistArt;

        @BindView(R.id.bestplayer_tv_playlist_name)
        TextView tvPlaylistName;

        @BindView(R.id.bestplayer_tv_playlist_info)
        TextView tvPlaylistInfo;

        @BindView(R.id.bestplayer_ib_item_playlist_more)
        ImageButton ibItemPlaylistMore;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        protected void onBind() {
            // Set default value
            tvPlaylistName.setText("");
            tvPlaylistInfo.setText("");
        }

        @Override
        public void bind(int position) {
            super.bind(position);
            Playlist playlist;
            // Positions after the second header skip both headers, the rest skip only the first.
            // With a count of 4, position 3 reads index 2 and position 5 reads index 3.
            if (position > systemPlaylistCount) {
                playlist = playlists.get(position - 2);
            } else {
                playlist = playlists.get(position - 1);
            }

            // The count is loaded off the main thread, so the "..." placeholder set below shows
            // first. The same position is also stored as the view's tag.
            new PlaylistTrackCountTask(context, tvPlaylistInfo, position).execute(playlist);

            // A playlist without a song avatar passes an empty path, together with the default
            // playlist drawable.
            CommonUtils.loadImage(context, playlist.getSongAvatar() != null ? playlist.getSongAvatar().data : "", R.drawable.ic_img_playlist_default, ivPlaylistArt);
            tvPlaylistName.setText(playlist.getShowedPlaylistName());
            tvPlaylistInfo.setText("...");
            tvPlaylistInfo.setTag(position);

            // Both handlers do nothing when no listener was given. The overflow button reports its
            // view and adapter position, and a row tap passes the playlist to onPlaylistAction.
            ibItemPlaylistMore.setOnClickListener(view -> onMoreClicked(playlist, position, view));

            itemView.setOnClickListener(new ClickListener() {
                @Override
                public void onViewClick(View view) {
                    if (listener != null) {
                        listener.onPlaylistAction(playlist);
                    }
                }
            });
        }

        private void onMoreClicked(Playlist playlist, int position, View view) {
            if (listener != null)
                listener.onPlaylistItemAction(view, playlist, position);
        }
    }

    public class HViewHolder extends BaseViewHolder {
        @BindView(R.id.bestplayer_title)
        TextView tvTitle;

        public HViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        protected void onBind() {
            // Set default value
            tvTitle.setText("");
        }

        @Override
        public void bind(int position) {
            super.bind(position);
            // Counts come from the shared field: with 5 playlists and a count of 4, the first
            // header shows 3 and the second shows 5 - 4 + 1 = 2.
            if (position == 0) {
                tvTitle.setText(context.getString(R.string.bestplayer_s_system_playlists) + " (" + (systemPlaylistCount - 1) + ")");
            } else {
                tvTitle.setText(context.getString(R.string.bestplayer_s_user_playlists) + " (" + (playlists.size() - systemPlaylistCount + 1) + ")");
            }
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        // Two extra slots hold the headers; an empty list shows no headers at all.
        return playlists.size() > 0 ? playlists.size() + 2 : 0;
    }
}
