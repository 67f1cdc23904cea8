/*
 * View for the folder list. It receives loaded folders, and row and menu taps through
 * FolderItemListener.
 */
package com.bellarel.bestplayermusic.player.folder;

import com.bellarel.bestplayermusic.object.playeritem.Folder;
import com.bellarel.bestplayermusic.player.atom.ActivityView;

import java.util.List;

public interface FolderListView extends ActivityView, FolderItemListener {
    void onFoldersLoaded(List<Folder> folders);
}
