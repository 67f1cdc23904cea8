// Stand-in for com.google.android.gms.ads.AdListener (Google Mobile Ads, not served by any
// registry here). Callbacks with empty bodies that the app overrides.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
