package com.bellarel.bestplayermusic.player.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * The two pages of the player screen: the playing queue (0) and the artwork (1).
 */
public class PlayerPagerAdapter extends FragmentPagerAdapter {

    public PlayerPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return PlayingListFragment.newInstance();
        }
        return AvatarPlayingFragment.newInstance();
    }

    @Override
    public int getCount() {
        return 2;
    }
}
