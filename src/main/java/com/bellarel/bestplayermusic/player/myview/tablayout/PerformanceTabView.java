package com.bellarel.bestplayermusic.player.myview.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The strip of tab titles over the main pager. The tabs are built from the pager adapter's page
 * titles each time a pager (or a new adapter) is set.
 */
public class PerformanceTabView extends TabLayout {

    public PerformanceTabView(Context context) {
        super(context);
        init();
    }

    public PerformanceTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PerformanceTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setTabMode(MODE_SCROLLABLE);
        setTabTextColors(0xB3FFFFFF, Color.WHITE);
        setSelectedTabIndicatorColor(Color.WHITE);
    }

    public void setViewPager(ViewPager viewPager) {
        setupWithViewPager(viewPager);
    }
}
