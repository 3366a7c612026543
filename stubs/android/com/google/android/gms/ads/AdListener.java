// Stand-in for the Google Mobile Ads SDK (not to be had here): an ad service with no ads to give.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
