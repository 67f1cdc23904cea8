// Stand-in for com.google.android.gms.ads.InterstitialAd (Google Mobile Ads, not served by any
// registry here). No network: a load is reported loaded on the main thread; show() opens the ad
// and then closes it, each through the listener, so the app's own code after the ad runs.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        handler.post(() -> {
            loaded = true;
            if (adListener != null) {
                adListener.onAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) return;
        // An ad is shown once.
        loaded = false;
        handler.post(() -> {
            if (adListener != null) {
                adListener.onAdOpened();
            }
            // the ad stays up for a second, as while the user looks at it
            handler.postDelayed(() -> {
                if (adListener != null) {
                    adListener.onAdClosed();
                }
            }, 1000);
        });
    }
}
