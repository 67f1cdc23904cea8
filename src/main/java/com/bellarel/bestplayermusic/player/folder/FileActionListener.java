/*
 * Callback pair that reports a tap on a file row, or on its menu button, along with the row
 * position.
 */
package com.bellarel.bestplayermusic.player.folder;

import android.view.View;

import com.bellarel.bestplayermusic.object.playeritem.FileInfo;

public interface FileActionListener {
    void onFileClick(View clickedView, FileInfo file, int position);

    void onFileMenuClick(View clickedView, FileInfo file, int position);
}
