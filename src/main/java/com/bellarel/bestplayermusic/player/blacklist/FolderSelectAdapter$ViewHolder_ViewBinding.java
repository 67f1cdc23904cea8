/*
 * Binds the seven views of one folder row (checkbox, avatar, title, path, row layout, show button
 * and info button) to FolderSelectAdapter.ViewHolder fields, and clears them on unbind.
 */
package com.bellarel.bestplayermusic.player.blacklist;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bellarel.bestplayermusic.R;

public class FolderSelectAdapter$ViewHolder_ViewBinding implements Unbinder {
    private FolderSelectAdapter.ViewHolder target;

    /**
     * There is no parent binding here; the class implements Unbinder directly, so unbind has no
     * super call.
     */
    public FolderSelectAdapter$ViewHolder_ViewBinding(FolderSelectAdapter.ViewHolder target, View source) {
        this.target = target;

        // All seven views are required. A row layout missing any of these ids, or holding a view
        // of another type, makes the constructor throw with the field's name in the message.
        target.cbItemFolderSelected = Utils.findRequiredViewAsType(source, R.id.bestplayer_cbItemFolderSelected, "field 'cbItemFolderSelected'", CheckBox.class);
        target.ivItemFolderAvatar = Utils.findRequiredViewAsType(source, R.id.bestplayer_iv_item_folder_avatar, "field 'ivItemFolderAvatar'", ImageView.class);
        target.tvItemFolderTitle = Utils.findRequiredViewAsType(source, R.id.bestplayer_tv_item_folder_title, "field 'tvItemFolderTitle'", TextView.class);
        target.tvItemFolderPath = Utils.findRequiredViewAsType(source, R.id.bestplayer_tv_item_folder_path, "field 'tvItemFolderPath'", TextView.class);
        target.rlFolder = Utils.findRequiredViewAsType(source, R.id.bestplayer_rl_folder, "field 'rlFolder'", RelativeLayout.class);
        target.btnShow = Utils.findRequiredViewAsType(source, R.id.bestplayer_btn_show, "field 'btnShow'", ImageButton.class);
        target.btnInfo = Utils.findRequiredViewAsType(source, R.id.bestplayer_btn_info, "field 'btnInfo'", ImageButton.class);
    }

    @Override
    public void unbind() {
        FolderSelectAdapter.ViewHolder target = this.target;
        // A second unbind throws; nulling target before the fields is what makes a repeat call
        // detectable.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Only fields are cleared, because this binding set no listeners on the row.
        target.cbItemFolderSelected = null;
        target.ivItemFolderAvatar = null;
        target.tvItemFolderTitle = null;
        target.tvItemFolderPath = null;
        target.rlFolder = null;
        target.btnShow = null;
        target.btnInfo = null;
    }
}
