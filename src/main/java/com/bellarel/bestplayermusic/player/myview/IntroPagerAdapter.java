package com.bellarel.bestplayermusic.player.myview;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.r;

public class IntroPagerAdapter extends r {
    public IntroPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment a(int position) {
        return IntroPageFragment.newInstance(position);
    }

    @Override
    public int b() {
        // Must match the three entries in IntroPageFragment's arrays and the last index 2 used by
        // IntroView.
        return 3;
    }
}
