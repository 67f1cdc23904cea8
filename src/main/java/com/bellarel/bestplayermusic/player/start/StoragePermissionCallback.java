/*
 * Lets the start presenter report a denied storage permission to its view.
 */
package com.bellarel.bestplayermusic.player.start;

import com.bellarel.bestplayermusic.player.atom.ActivityView;

public interface StoragePermissionCallback extends ActivityView {

	void onStoragePermissionDenied();
}
