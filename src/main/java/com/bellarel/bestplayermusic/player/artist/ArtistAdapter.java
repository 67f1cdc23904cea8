/*
 * Adapts a list of artists to a RecyclerView: each row is inflated from view_artist_item, and bind
 * fills its art, name and a counts line for the artist at that position. Taps on the row and on
 * its more button go to the ArtistClickListener given at construction, which may be null. The list
 * is kept as passed, so the row count follows its current size.
 */
package com.bellarel.bestplayermusic.player.artist;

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
import com.bellarel.bestplayermusic.object.playeritem.Artist;
import com.bellarel.bestplayermusic.player.atom.BaseViewHolder;

import java.util.List;

// Binds one artist row and opens details or the artist menu.
public class ArtistAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    // Source artist rows.
    private List<Artist> artists;
    // Receives row and menu callbacks.
    private ArtistClickListener listener;
    private Context context;

    public ArtistAdapter(Context context, List<Artist> artists, ArtistClickListener listener) {
        this.context = context;
        // The list is not copied; changes the caller makes to it appear once the adapter is
        // notified.
        this.artists = artists;
        this.listener = listener;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent without attaching lets the row take the parent's layout params
        // while the RecyclerView adds it itself.
        return new ViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.view_artist_item, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return artists.size();
    }

    public class ViewHolder extends BaseViewHolder {
        // Artist artwork.
        @BindView(R.id.bestplayer_iv_item_artist_art)
        ImageView ivItemArtistArt;
        @BindView(R.id.bestplayer_tv_item_artist_name)
        TextView tvItemArtistName;
        @BindView(R.id.bestplayer_tv_item_artist_info)
        TextView tvItemArtistInfo;
        @BindView(R.id.bestplayer_ib_item_artist_more)
        ImageButton ibItemArtistMore;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills the four @BindView fields from the inflated row; they stay null until this
            // returns.
            ButterKnife.bind(this, itemView);
        }

        @Override
        protected void onBind() {

            tvItemArtistName.setText("");
            tvItemArtistInfo.setText("");
        }

        @Override
        public void bind(int position) {
            super.bind(position);
            // get(position) throws if position is outside the list, so the list must match the
            // size the adapter last reported.
            final Artist artist = artists.get(position);
            int noOfAlbum = artist.getNoOfAlbums();
            // Build a compact artist summary of album and song counts.
            String info = noOfAlbum + " ";
            // A count of 0 or 1 takes the singular string; for 1 album and 5 songs the text is "1
            // " + album_one + ", 5 " + song_multi.
            if (noOfAlbum <= 1) {
                info += context.getString(R.string.bestplayer_info_album_one);
            } else {
                info += context.getString(R.string.bestplayer_info_album_multi);
            }

            int noOfSong = artist.getNoOfTracks();
            info += ", ";

            info += noOfSong + " ";
            if (noOfSong <= 1) {
                info += context.getString(R.string.bestplayer_info_song_one);
            } else {
                info += context.getString(R.string.bestplayer_info_song_multi);
            }
            // Load artwork with the default artist placeholder.
            CommonUtils.loadImage(context, artist.getAlbumArtUri(),
                    R.drawable.ic_img_artist_default, ivItemArtistArt);

            tvItemArtistName.setText(artist.getArtistName());
            tvItemArtistInfo.setText(info);

            // artist and position are captured at bind time, so a tap reports the values this
            // holder was last bound with.
            ibItemArtistMore.setOnClickListener((v) -> onMoreClicked(artist, position, v));
            // The row listener is replaced on every bind rather than added, so rebinding does not
            // stack handlers.
            itemView.setOnClickListener(new ClickListener() {
                @Override
                public void onViewClick(View v) {
                    if (listener != null) {
                        listener.onArtistSelected(artist);
                    }
                }
            });
        }

        /**
         * Overflow taps go to onMoreClick with the tapped view as anchor. Row taps go to
         * onArtistSelected. Both are skipped when no listener is set.
         */
        private void onMoreClicked(Artist artist, int position, View v) {
            if (listener != null) {
                listener.onMoreClick(v, artist, position);
            }
        }
    }
}
