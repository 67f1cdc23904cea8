package com.bellarel.bestplayermusic.player.wallpaper;

import android.support.v4.app.g;
import android.support.v4.app.l;
import android.support.v4.app.r;

import java.util.List;

/**
 * Pager adapter that builds one page per entry in the shared list.
 */
public class WallpaperPagerAdapter extends r {
    private List<Integer> wallpapers;

    public WallpaperPagerAdapter(l fm, List<Integer> wallpapers) {
        super(fm);
        // Kept by reference, so the count follows the caller's later changes to the list.
        this.wallpapers = wallpapers;
    }

    @Override
    public g a(int i) {
        // A new page is built from the id at index i.
        return WallpaperItem.newInstance(wallpapers.get(i));
    }

    @Override
    public int b() {
        return wallpapers.size();
    }
}
