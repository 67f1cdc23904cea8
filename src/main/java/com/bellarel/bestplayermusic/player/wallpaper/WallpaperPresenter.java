/*
 * Sits between the wallpaper screen and storage, passing the bundled wallpaper ids to the attached
 * view and writing the chosen id to app settings.
 */
package com.bellarel.bestplayermusic.player.wallpaper;

import android.content.Context;

import com.bellarel.bestplayermusic.common.WallpaperResources;
import com.bellarel.bestplayermusic.object.data.SortPreferences.AppSettings;
import com.bellarel.bestplayermusic.player.atom.Presenter;

import java.util.Arrays;
import java.util.List;

public class WallpaperPresenter extends Presenter<WallpaperView> {
    private Context context;

    public WallpaperPresenter(Context context) {
        this.context = context;
    }

    public void loadWallpapers() {
        // Does nothing when no view is attached; Arrays.asList wraps the array as a fixed-size
        // list, which the fragment then copies into its own list.
        if (getView() != null) {
            List<Integer> wallpapers = Arrays.asList(WallpaperResources.drawables);
            getView().showWallpapers(wallpapers);
        }
    }

    public void saveWallpaper(int drawableRes) {
        // Stored whether or not a view is attached, using the context given at construction.
        AppSettings.setDefaultBackgroundPlayingPlayer(context, drawableRes);
    }

}
