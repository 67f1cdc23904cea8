/*
 * Callbacks for a tap on a folder row and for a tap on its menu anchor with the row position.
 */
package com.bellarel.bestplayermusic.player.folder;

import android.view.View;

import com.bellarel.bestplayermusic.object.playeritem.Folder;

public interface FolderItemListener {
    void onFolderClick(Folder folder);
    void onFolderMenuClick(View anchor, Folder folder, int position);
}
