// Stand-in for com.google.android.gms.ads.AdRequest (Google Mobile Ads, not served by any registry
// here). A request carries nothing: the stand-in ads never go to a network.
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
