/*
 * Shows albums in a RecyclerView as grid cells or list rows and passes taps on them to an
 * AlbumClickListener. onCreateViewHolder inflates the layout chosen by gridMode. onBindViewHolder
 * hands the position to the holder's bind, which reads that album from the list given to the
 * constructor. That list is held by reference, so its size at any moment is the item count.
 */
package com.bellarel.bestplayermusic.player.album;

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
import com.bellarel.bestplayermusic.object.playeritem.Album;
import com.bellarel.bestplayermusic.player.atom.BaseViewHolder;

import java.util.List;

public class AlbumAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<Album> albums;
    private AlbumClickListener listener;
    private boolean gridMode = false;


    public AlbumAdapter(Context context, List<Album> albums, AlbumClickListener listener) {
        this.context = context;
        this.albums = albums;
        this.listener = listener;
    }

    /**
     * gridMode is read only when a holder is inflated, so rows that already exist keep their old
     * layout until new holders are created.
     */
    public void setGridMode(boolean gridMode) {
        this.gridMode = gridMode;
    }

    public BaseViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(gridMode ? R.layout.view_album_item : R.layout.view_album_list_item, parent, false));
    }

    /**
     * The position goes through unchanged, and the holder looks the album up itself.
     */
    public void bindViewHolder(BaseViewHolder holder, final int position) {
        holder.bind(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because this adapter creates only its own ViewHolder, which extends
        // BaseViewHolder.
        bindViewHolder((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    public class ViewHolder extends BaseViewHolder {
        @BindView(R.id.bestplayer_iv_item_album_art)
        ImageView ivItemAlbumArt;
        @BindView(R.id.bestplayer_tv_song_count)
        TextView tvSongCount;
        @BindView(R.id.bestplayer_tv_item_album_name)
        TextView tvItemAlbumName;
        @BindView(R.id.bestplayer_tv_item_album_info)
        TextView tvItemAlbumInfo;
        @BindView(R.id.bestplayer_ib_item_album_more_list)
        ImageButton ibItemAlbumMore;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        protected void onBind() {
            tvItemAlbumName.setText("");
            tvItemAlbumInfo.setText("");
            if (tvSongCount != null)
                tvSongCount.setText("0");
        }

        @Override
        public void bind(final int position) {
            // The album is captured in final locals, so each click reports the album and position
            // bound here, even after the list changes.
            final Album album = albums.get(position);
            CommonUtils.loadImage(context, album.getAlbumArtUri(), R.drawable.ic_img_album_default, ivItemAlbumArt);
            tvItemAlbumName.setText(String.valueOf(album.getAlbumName()));
            tvItemAlbumInfo.setText(String.valueOf(album.getAlbumInfo()));
            if (tvSongCount != null)
                tvSongCount.setText(String.valueOf(album.getNoOfTracks()));
            // The listener is replaced on every bind, so a recycled row reports its new album, not
            // the one it showed before.
            itemView.setOnClickListener(new ClickListener() {
                @Override
                public void onViewClick(View v) {
                    if (listener != null)
                        listener.onItemClick(album);
                }
            });
            // The button is null in layouts without it. onMoreClick gets the position from bind
            // time, which may be stale if the list shifts before a redraw.
            if (ibItemAlbumMore != null)
                ibItemAlbumMore.setOnClickListener(view -> onMoreClicked(album, position, view));
        }

        private void onMoreClicked(Album album, int position, View view) {
            if (listener != null)
                listener.onMoreClick(view, album, position);
        }
    }
}
