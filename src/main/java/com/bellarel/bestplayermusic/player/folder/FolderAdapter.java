/*
 * Lists folders in a RecyclerView with one row type. Each row shows the folder's name, path and
 * creation date, plus an icon that depends on whether the database marks the folder as excluded.
 * Row taps and the more button report to a FolderItemListener, and both are ignored when no
 * listener is set. Rows read the folders list passed to the constructor, and no setter replaces
 * it.
 */
package com.bellarel.bestplayermusic.player.folder;

import android.content.Context;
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

import com.bellarel.bestplayermusic.R;
import com.bellarel.bestplayermusic.common.ClickListener;
import com.bellarel.bestplayermusic.common.CommonUtils;
import com.bellarel.bestplayermusic.object.DatabaseManager;
import com.bellarel.bestplayermusic.object.playeritem.Folder;
import com.bellarel.bestplayermusic.player.atom.BaseViewHolder;
import com.utility.UtilsLib;

import java.util.List;

public class FolderAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private Context context;
    private List<Folder> folders;
    private FolderItemListener folderListener;

    public FolderAdapter(Context context, List<Folder> folders, FolderItemListener listener) {
        this.context = context;
        this.folders = folders;
        this.folderListener = listener;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is a single row type, so viewType is not read.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.view_folder_item, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Row filling is handed to the holder, which fetches its own folder by position.
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    public class ViewHolder extends BaseViewHolder {
        @BindView(R.id.bestplayer_iv_item_folder_avatar)
        ImageView ivItemFolderAvatar;
        @BindView(R.id.bestplayer_tv_item_folder_title)
        TextView tvItemFolderTitle;
        @BindView(R.id.bestplayer_tv_item_folder_path)
        TextView tvItemFolderPath;
        @BindView(R.id.bestplayer_tv_item_folder_created)
        TextView tvItemFolderCreated;
        @BindView(R.id.bestplayer_ib_item_folder_more)
        ImageButton ibItemFolderMore;
        @BindView(R.id.bestplayer_rl_folder)
        RelativeLayout rlFolder;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        protected void onBind() {
            tvItemFolderTitle.setText("");
            tvItemFolderPath.setText("");
            tvItemFolderCreated.setText("");
        }

        @Override
        public void bind(int position) {
            super.bind(position);
            Folder folder = folders.get(position);
            tvItemFolderTitle.setText(folder.getName());
            tvItemFolderPath.setText(folder.getPath());
            // The created value is turned into a Long and formatted as day/month/year.
            tvItemFolderCreated.setText(UtilsLib.getDateTime(Long.valueOf(folder.getCreated()), "dd/MM/yyyy"));

            // The excluded-folder check goes to the database by folder id on every bind, so the
            // icon reflects the current exclusion list whenever a row is redrawn.
            if (DatabaseManager.getInstance().getDaoHelper().isExcludeFolder(folder.getId())) {
                CommonUtils.loadImage(context, Integer.valueOf(R.drawable.folder_blacklist), R.drawable.folder_blacklist, ivItemFolderAvatar);
            } else {
                CommonUtils.loadImage(context, Integer.valueOf(R.drawable.ic_folder), R.drawable.ic_folder, ivItemFolderAvatar);
            }
            ibItemFolderMore.setOnClickListener(v -> notifyMore(folder, position, v));
            // Row taps go through the app's ClickListener and its onViewClick callback. The folder
            // is captured when the row is bound.
            itemView.setOnClickListener(new ClickListener() {
                @Override
                public void onViewClick(View v) {
                    if (folderListener != null)
                        folderListener.onFolderClick(folder);
                }
            });
        }

        private void notifyMore(Folder item, int position, View view) {
            // Passes the tapped view along with the folder and its position, so the listener can
            // anchor a menu to it.
            if (folderListener != null) {
                folderListener.onFolderMenuClick(view, item, position);
            }
        }
    }
}
