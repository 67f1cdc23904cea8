/*
 * Supplies the intro ViewPager with three pages, each a new IntroPageFragment built for its index.
 */
package com.bellarel.bestplayermusic.player.myview;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class IntroPagerAdapter extends FragmentStatePagerAdapter {
    public IntroPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return IntroPageFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        // Must match the three entries in IntroPageFragment's image and description arrays.
        return 3;
    }
}
