/*
 * Marker interface that adds no members to ViewPager's page change callback.
 */
package com.bellarel.bestplayermusic.player.myview;

import android.support.v4.view.ViewPager;

public interface PageChangeListener extends ViewPager.OnPageChangeListener{
}
