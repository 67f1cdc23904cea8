package com.bellarel.bestplayermusic.common;

import com.google.android.gms.ads.AdView;

/**
 * The two ads shared by all screens: the bottom banner and the medium banner shown in empty lists.
 * Each view moves from container to container through AdLoader.
 */
public class AdManager {
    public static AdView bannerView;
    public static AdView mediumBanner;
}
