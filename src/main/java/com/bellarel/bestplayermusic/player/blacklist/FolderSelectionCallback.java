package com.bellarel.bestplayermusic.player.blacklist;

import com.bellarel.bestplayermusic.object.playeritem.Folder;

/**
 * Reports a folder being checked or unchecked at the given itemPosition.
 */
public interface FolderSelectionCallback {
    void onFolderChecked(int itemPosition, Folder folder);

    void onFolderUnchecked(int itemPosition, Folder folder);
}
