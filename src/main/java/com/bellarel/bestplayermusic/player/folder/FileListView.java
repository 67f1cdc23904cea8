/*
 * Receives a folder's file listing, with the path it was read for, on the main thread.
 */
package com.bellarel.bestplayermusic.player.folder;

import com.bellarel.bestplayermusic.object.playeritem.FileInfo;
import com.bellarel.bestplayermusic.player.atom.ActivityView;

import java.util.List;

public interface FileListView extends ActivityView {
    void onFilesLoaded(String path, List<FileInfo> files);
}
