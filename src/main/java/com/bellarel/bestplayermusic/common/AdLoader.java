/*
 * Builds AdMob banner and interstitial ads, starting each load as soon as the object is made, and
 * moves a banner view between containers so that one view, such as those held in AdManager, can
 * follow the user from screen to screen. Every container method here ends in showBanner.
 */
package com.bellarel.bestplayermusic.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Builds and loads the ads and moves a (shared) ad view into a container.
 */
public class AdLoader {

    /** Bottom banner. */
    public static AdView createBanner(Context context, String adUnitId, AdListener listener) {
        return buildBanner(context, adUnitId, AdSize.BANNER, listener);
    }

    /** Medium rectangle, for empty lists and the exit dialog. */
    public static AdView loadBanner(Context context, String adUnitId, AdListener listener) {
        return buildBanner(context, adUnitId, AdSize.MEDIUM_RECTANGLE, listener);
    }

    /**
     * Same size and steps as createBanner.
     */
    public static AdView loadBottomBanner(Context context, String adUnitId, AdListener listener) {
        return buildBanner(context, adUnitId, AdSize.BANNER, listener);
    }

    /**
     * Loading starts at once but finishes later; the ad can be shown only after the listener
     * reports it loaded.
     */
    public static InterstitialAd loadInterstitial(Context context, String adUnitId, AdListener listener) {
        InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(adUnitId);
        interstitialAd.setAdListener(listener);
        interstitialAd.loadAd(new AdRequest.Builder().build());
        return interstitialAd;
    }

    /**
     * The listener is set before loadAd so it hears the result of this first request; each ad gets
     * its own new AdRequest.
     */
    private static AdView buildBanner(Context context, String adUnitId, AdSize adSize, AdListener listener) {
        AdView adView = new AdView(context);
        adView.setAdSize(adSize);
        adView.setAdUnitId(adUnitId);
        adView.setAdListener(listener);
        adView.loadAd(new AdRequest.Builder().build());
        return adView;
    }

    /**
     * Moves the ad from its old container into this one and shows the container. A null ad does
     * nothing.
     */
    public static void showBanner(ViewGroup container, AdView adView) {
        // A null container also does nothing.
        if (container == null || adView == null) {
            return;
        }
        // A view that still has a parent cannot be added to another, so it is first detached from
        // the previous screen's container.
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        // Emptying the container first leaves this ad view as its only child.
        container.removeAllViews();
        container.addView(adView);
        container.setVisibility(View.VISIBLE);
    }

    /**
     * Like the methods below, this only forwards to showBanner.
     */
    public static void attachBanner(ViewGroup container, AdView adView) {
        showBanner(container, adView);
    }

    public static void addAdView(ViewGroup container, AdView adView) {
        showBanner(container, adView);
    }

    public static void attachAdView(ViewGroup container, AdView adView) {
        showBanner(container, adView);
    }

    public static void load(ViewGroup container, AdView adView) {
        showBanner(container, adView);
    }

    public static void loadAd(ViewGroup container, AdView adView) {
        showBanner(container, adView);
    }

    public static void showAd(ViewGroup container, AdView adView) {
        showBanner(container, adView);
    }

    public static void showAdView(ViewGroup container, AdView adView) {
        showBanner(container, adView);
    }

    public static void showIn(ViewGroup container, AdView adView) {
        showBanner(container, adView);
    }
}
