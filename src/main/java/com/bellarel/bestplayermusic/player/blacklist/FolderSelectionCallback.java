package com.bellarel.bestplayermusic.player.blacklist;

import com.bellarel.bestplayermusic.object.playeritem.Folder;

/**
 * Reports a tap on a folder row's show button or info button at the given itemPosition.
 */
public interface FolderSelectionCallback {
    void onShowClick(int itemPosition, Folder folder);

    void onInfoClick(int itemPosition, Folder folder);
}
