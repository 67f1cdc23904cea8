/*
 * View for one folder's details. It receives the loaded folder, which may be null, plus the song
 * item callbacks.
 */
package com.bellarel.bestplayermusic.player.folder;

import com.bellarel.bestplayermusic.object.playeritem.Folder;
import com.bellarel.bestplayermusic.player.atom.ActivityView;
import com.bellarel.bestplayermusic.player.song.SongItemListener;

public interface FolderView extends ActivityView, SongItemListener {
    void onFolderLoaded(Folder folder);
}
