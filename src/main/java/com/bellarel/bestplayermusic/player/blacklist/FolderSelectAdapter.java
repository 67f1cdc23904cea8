/*
 * Lists folders in a RecyclerView with a checkbox, a show button and an info button per row, and
 * tracks the checked folders in selectedFolders. The folders list is the caller's own instance and
 * is read on every bind, so the caller changes it and then notifies the adapter. Tapping a row
 * toggles its selection. The show button adds its folder to the selection before calling
 * onShowClick, and the info button calls onInfoClick. blacklistMode only chooses the row icons,
 * and clearSelection empties the selection and redraws.
 */
package com.bellarel.bestplayermusic.player.blacklist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bellarel.bestplayermusic.R;
import com.bellarel.bestplayermusic.common.CommonUtils;
import com.bellarel.bestplayermusic.object.playeritem.Folder;
import com.bellarel.bestplayermusic.player.atom.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class FolderSelectAdapter extends RecyclerView.Adapter {
    /**
     * Looked up with contains and remove, so selection relies on Folder equality; every add is
     * guarded by contains, so no folder is listed twice.
     */
    private List<Folder> selectedFolders = new ArrayList<>();
    private boolean blacklistMode = false;
    private Context context;
    /**
     * Not copied: this is the fragment's own list, so its changes show up here after a notify.
     */
    private List<Folder> folders;
    private FolderSelectionCallback listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // createFolderHolder is the only factory and always returns a ViewHolder, so this cast
        // holds.
        bindFolderHolder((BaseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createFolderHolder(parent, viewType);
    }

    public FolderSelectAdapter(Context context, List<Folder> folders, boolean blacklistMode, FolderSelectionCallback listener) {
        this.context = context;
        this.folders = folders;
        this.blacklistMode = blacklistMode;
        this.listener = listener;
    }

    public List<Folder> getSelectedFolders() {
        // Returns the live list, not a copy; ExcludeFoldersFragment passes it straight to
        // includeFolders and later reads it in showResult.
        return selectedFolders;
    }

    public void clearSelection() {
        selectedFolders.clear();
        // Redraws every row so all checkboxes show as unchecked.
        notifyDataSetChanged();
    }

    public BaseViewHolder createFolderHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(context).inflate(R.layout.view_selected_folder_item, parent, false);
        return new ViewHolder(view);
    }

    public void bindFolderHolder(BaseViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    public class ViewHolder extends BaseViewHolder {
        @BindView(R.id.bestplayer_cbItemFolderSelected)
        CheckBox cbItemFolderSelected;

        @BindView(R.id.bestplayer_iv_item_folder_avatar)
        ImageView ivItemFolderAvatar;

        @BindView(R.id.bestplayer_tv_item_folder_title)
        TextView tvItemFolderTitle;

        @BindView(R.id.bestplayer_tv_item_folder_path)
        TextView tvItemFolderPath;

        @BindView(R.id.bestplayer_rl_folder)
        RelativeLayout rlFolder;

        @BindView(R.id.bestplayer_btn_show)
        ImageButton btnShow;

        @BindView(R.id.bestplayer_btn_info)
        ImageButton btnInfo;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // The icons depend only on blacklistMode, so they are set once per holder instead of
            // on every bind.
            if (blacklistMode == true) {
                btnShow.setImageResource(R.drawable.show);
                CommonUtils.loadImage(itemView.getContext(),
                        R.drawable.folder_blacklist, R.drawable.folder_blacklist, ivItemFolderAvatar);
            } else {
                btnShow.setImageResource(R.drawable.ic_hide);
                CommonUtils.loadImage(itemView.getContext(),
                        R.drawable.ic_folder, R.drawable.ic_folder, ivItemFolderAvatar);
            }
        }

        @Override
        protected void onBind() {

            tvItemFolderTitle.setText("");
            tvItemFolderPath.setText("");


        }

        @Override
        public void bind(int position) {
            super.bind(position);

            // The folder for this position is captured by the listeners below, so a click acts on
            // the folder the row was last bound to.
            final Folder folder = folders.get(position);
            tvItemFolderTitle.setText(folder.getName());
            tvItemFolderPath.setText(folder.getPath());

            // The checkbox is set from selectedFolders on every bind because holders are reused
            // for other rows.
            if (selectedFolders.contains(folder)) {
                cbItemFolderSelected.setChecked(true);
            } else {
                cbItemFolderSelected.setChecked(false);
            }

            // Listeners are replaced on each bind so a recycled row never acts on the folder it
            // showed before.
            itemView.setOnClickListener((view) -> toggleFolderSelection(folder, view));
            btnShow.setOnClickListener((view) -> onShowClicked(folder, position, view));
            btnInfo.setOnClickListener((view) -> onInfoClicked(position, folder, view));

        }

        /**
         * Changes only the selection list and this row's checkbox, so no adapter notify is needed.
         */
        private void toggleFolderSelection(Folder folder, View view) {
            if (selectedFolders.contains(folder)) {
                selectedFolders.remove(folder);
                cbItemFolderSelected.setChecked(false);
            } else {
                selectedFolders.add(folder);
                cbItemFolderSelected.setChecked(true);
            }
        }

        private void onShowClicked(Folder folder, int position, View view) {
            // Adding the folder before the callback lets the caller find it in getSelectedFolders,
            // as showResult does; it stays selected until clearSelection.
            if (!selectedFolders.contains(folder)) selectedFolders.add(folder);
            listener.onShowClick(position, folder);
        }

        /**
         * Calls onInfoClick whether or not the row is checked.
         */
        private void onInfoClicked(int position, Folder folder, View view) {
            listener.onInfoClick(position, folder);
        }

    }
}
