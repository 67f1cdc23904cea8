/*
 * Lists the drawable resource ids of the built-in player backgrounds in a fixed order.
 */
package com.bellarel.bestplayermusic.common;

import com.bellarel.bestplayermusic.R;

/**
 * The built-in player wallpapers, one per pager page.
 */
public class WallpaperResources {
    /**
     * Index 0 is the default background, and bg1 to bg13 follow at indexes 1 to 13.
     */
    public static final Integer[] drawables = {R.drawable.bg_default, R.drawable.bg1, R.drawable.bg2,
            R.drawable.bg3, R.drawable.bg4, R.drawable.bg5,
            R.drawable.bg6, R.drawable.bg7, R.drawable.bg8,
            R.drawable.bg9, R.drawable.bg10, R.drawable.bg11,
            R.drawable.bg12, R.drawable.bg13};
}
