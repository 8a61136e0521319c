/*
 * Stand-in for the Google Mobile Ads interstitial: no ad network, so an ad counts as loaded once
 * loadAd is called and, when shown, closes at once and tells its listener so, the way a closed ad
 * would.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private AdListener adListener = new AdListener() {
    };
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    /** With no ad network, the unit id names nothing. */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
        // Reported inside loadAd itself; the real ad reports this later, once its network request
        // finishes.
        adListener.onAdLoaded();
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** An ad is shown once; the next one needs another loadAd. */
    public void show() {
        if (loaded) {
            loaded = false;
            adListener.onAdClosed();
        }
    }
}
