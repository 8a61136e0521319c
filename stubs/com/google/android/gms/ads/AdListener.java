/*
 * Stand-in for the Google Mobile Ads AdListener: the callbacks an ad tells its owner about.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
