/*
 * Shows a mixed list of files, folders and songs in a RecyclerView, using two row types chosen by
 * whether a FileInfo carries a song. getItemViewType and onCreateViewHolder agree on the numbers 1
 * and 0, and each holder reads its own entry from the shared fileInfos list at bind time. File and
 * folder rows report taps to the FileActionListener, and song rows report them to the
 * SongItemListener. Song rows also ask MusicPlayer which song is current, to pick their playing
 * indicator.
 */
package com.bellarel.bestplayermusic.player.folder;

import android.content.Context;
import android.support.annotation.Nullable;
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
import com.bellarel.bestplayermusic.common.files.HiddenFileChecker;
import com.bellarel.bestplayermusic.object.playeritem.FileInfo;
import com.bellarel.bestplayermusic.object.playeritem.Song;
import com.bellarel.bestplayermusic.player.atom.BaseViewHolder;
import com.bellarel.bestplayermusic.player.song.SongItemListener;
import com.bellarel.bestplayermusic.service.MusicPlayer;
import com.utility.DebugLog;

import java.io.File;
import java.util.List;

public class FileMemoryAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private List<FileInfo> fileInfos;
    private Context context;
    private SongItemListener songListener;
    private FileActionListener fileListener;

    public FileMemoryAdapter(Context context, List<FileInfo> fileInfos, FileActionListener fileListener, SongItemListener songListener) {
        this.context = context;
        this.fileInfos = fileInfos;
        this.songListener = songListener;
        this.fileListener = fileListener;
    }

    /**
     * Replaces the whole list reference and redraws every row. Later changes to the old list are
     * no longer shown.
     */
    public void setFileInfos(List<FileInfo> fileInfos) {
        this.fileInfos = fileInfos;
        notifyDataSetChanged();
    }

    // 1: song row, 0: file or folder row
    @Override
    public int getItemViewType(int position) {
        // Any entry with a non-null song becomes a song row. An entry without one becomes a file
        // or folder row, even if it points to an audio file.
        FileInfo fileInfo = fileInfos.get(position);
        if (fileInfo.song != null) {
            return 1;
        }
        return 0;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Must stay in step with getItemViewType: type 1 gets the song layout, and every other
        // value gets the file or folder layout.
        if (viewType == 1) {
            return new SongViewHolder(LayoutInflater.from(context).inflate(R.layout.view_song_item, parent, false));
        }
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.view_list_media_item, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return fileInfos.size();
    }


    public class ViewHolder extends BaseViewHolder {
        @BindView(R.id.bestplayer_item_thumbnail_image)
        ImageView thumbnail;
        @BindView(R.id.bestplayer_item_name_folder)
        TextView title;
        @Nullable
        @BindView(R.id.bestplayer_item_create_time)
        TextView timeCreate;
        @Nullable
        @BindView(R.id.bestplayer_item_size)
        TextView itemSizeCount;
        @BindView(R.id.bestplayer_item_more_option)
        ImageView moreOption;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        protected void onBind() {
            // The two optional views may be absent from the inflated layout, so they are only
            // cleared when they exist.
            title.setText("");
            if (timeCreate != null) timeCreate.setText("");
            if (itemSizeCount != null) itemSizeCount.setText("");
        }

        @Override
        public void bind(int position) {
            super.bind(position);
            final FileInfo file = fileInfos.get(position);

            final String filePath = file.getPath();

            title.setText(file.getName());
            // An entry counts as a folder if it is flagged as a directory or if the path is a
            // directory on disk. Otherwise an audio path gets the default music icon.
            if (file.isDirectory || new File(file.getPath()).isDirectory()) {
                Glide.with(context).load(R.drawable.ic_folder).into(thumbnail);
            } else if (HiddenFileChecker.isAudioFile(filePath)) {
                Glide.with(context).load(R.drawable.ic_music_default).into(thumbnail);
            }

            // The creation time is formatted with the time format that HiddenFileChecker derives
            // from the context.
            if (timeCreate != null)
                timeCreate.setText(
                        HiddenFileChecker.getCreatedTime(filePath, HiddenFileChecker.getTimeFormat(context)));

            // The listeners are set again on every bind, so a recycled row reports the file and
            // position it currently shows. Each lambda captures the position as it was at bind
            // time.
            moreOption.setOnClickListener(v -> notifyMore(file, position, v));
            itemView.setOnClickListener(v -> notifyItemClick(file, position, v));
        }

        private void notifyMore(FileInfo fileInfo, int position, View view) {
            // With no file listener set, menu and row taps are ignored.
            if (fileListener != null) {
                fileListener.onFileMenuClick(view, fileInfo, position);
            }
        }

        private void notifyItemClick(FileInfo fileInfo, int position, View view) {
            if (fileListener != null) {
                fileListener.onFileClick(view, fileInfo, position);
            }
        }

    }

    public class SongViewHolder extends BaseViewHolder {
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

        public SongViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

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
            // Relies on getItemViewType having sent only entries with a non-null song to this
            // holder.
            Song item = fileInfos.get(position).song;
            String path = item.getData();
            CommonUtils.loadSongArt(context, path, ivItemSongAvatar);

            tvItemSongTitle.setText(item.getTitle());
            tvItemSongArtist.setText(item.getArtistName());
            tvItemSongDuration.setText(String.valueOf(CommonUtils.formatDuration(item.getDuration())));
            // The normal icon is reset on each bind, so a recycled row that last showed the
            // active-wave state does not keep it.
            ivItemNormal.setImageResource(R.drawable.music_wave);

            // Three states, matched by cursorId against MusicPlayer's current song. If that song
            // is playing, the animated wave from the raw resource is shown. If it is current but
            // not playing, the static active wave is shown. For any other song, the normal icon is
            // shown instead.
            if (MusicPlayer.isPlaying() && MusicPlayer.getCurrentSong().cursorId == item.cursorId) {
                DebugLog.loge("Playing : " + item.getTitle());

                ivItemNormal.setVisibility(View.GONE);
                ivItemSongVisualization.setVisibility(View.VISIBLE);
                Glide.with(context).load(R.raw.wave).into(ivItemSongVisualization);
            } else if (MusicPlayer.getCurrentSong().cursorId == item.cursorId) {
                DebugLog.loge("Pause : " + item.getTitle());

                ivItemSongVisualization.setVisibility(View.VISIBLE);
                ivItemNormal.setVisibility(View.GONE);
                ivItemSongVisualization.setImageResource(R.drawable.music_wave_active);
            } else {
                ivItemSongVisualization.setVisibility(View.GONE);
                ivItemNormal.setVisibility(View.VISIBLE);
            }

            ibItemSongMore.setOnClickListener(v -> notifyMore(item, position, v));
            itemView.setOnClickListener(v -> notifyItemClick(item, position, v));
        }

        private void notifyMore(Song item, int position, View view) {
            if (songListener != null) {
                // Before the view goes to the song menu, its tag is set to the boxed Long -1.
                view.setTag(Long.valueOf(-1L));
                songListener.showSongMenu(view, item, position);
            }
        }

        private void notifyItemClick(Song item, int position, View view) {
            // The song click passes only the song and its position, not the view.
            if (songListener != null) {
                songListener.onSongClick(item, position);
            }
        }
    }

}
