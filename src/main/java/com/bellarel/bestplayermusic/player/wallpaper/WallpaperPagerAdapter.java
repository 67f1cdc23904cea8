/*
 * Supplies one WallpaperItem page for each resource id in a list it shares with its caller, so
 * after notifyDataSetChanged the page count and contents follow that list's current state.
 * FragmentStatePagerAdapter creates pages on demand and saves and destroys them once they leave
 * range.
 */
package com.bellarel.bestplayermusic.player.wallpaper;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class WallpaperPagerAdapter extends FragmentStatePagerAdapter {
    private List<Integer> wallpapers;

    public WallpaperPagerAdapter(FragmentManager fm, List<Integer> wallpapers) {
        super(fm);
        this.wallpapers = wallpapers;
    }

    @Override
    public Fragment getItem(int i) {
        return WallpaperItem.newInstance(wallpapers.get(i));
    }

    @Override
    public int getCount() {
        return wallpapers.size();
    }
}
