/*
 * Callbacks that ExcludeFoldersPresenter makes: showFolders() with the list to display, and
 * showResult() after folders are included.
 */
package com.bellarel.bestplayermusic.player.blacklist;

import com.bellarel.bestplayermusic.object.playeritem.Folder;
import com.bellarel.bestplayermusic.player.atom.ActivityView;

import java.util.List;

public interface ExcludeFoldersView extends ActivityView {

    void showFolders(List<Folder> folders);

    void showResult();
}
