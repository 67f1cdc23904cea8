package com.bellarel.bestplayermusic;

/**
 * Build switches. This is the free version: the pro features stay locked and the ads are shown.
 */
public class FeatureFlags {
    public static boolean isProVersion = false;
    public static boolean adsEnabled = true;
    public static boolean bannerAdsEnabled = true;
    public static boolean emptyAdsEnabled = true;
    /** When set, the banner is not hidden while the keyboard is up (add-to-playlist screen). */
    public static boolean bannerToggleDisabled = false;
    /** When set, the banner is not hidden while the keyboard is up (player screen). */
    public static boolean playerBannerToggleDisabled = false;
}
