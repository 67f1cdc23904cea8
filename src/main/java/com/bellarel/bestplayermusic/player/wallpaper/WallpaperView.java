/*
 * Contract the presenter uses to pass the wallpaper resource ids to its screen.
 */
package com.bellarel.bestplayermusic.player.wallpaper;

import com.bellarel.bestplayermusic.player.atom.ActivityView;

import java.util.List;

public interface WallpaperView extends ActivityView {
    void showWallpapers(List<Integer> data);
}
