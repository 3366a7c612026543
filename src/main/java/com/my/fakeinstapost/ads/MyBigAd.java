/*
 * Keeps one shared interstitial ad in a static field and reports to a callback when the ad closes
 * or fails to load while a show is pending. init preloads the ad silently. show either creates the
 * ad and shows it as soon as it loads, shows an ad that is already loaded, or reloads it with a
 * show pending. showInterstial installs a listener that replaces any earlier one.
 */
package com.my.fakeinstapost.ads;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.my.fakeinstapost.R;

public class MyBigAd {

    public static MyBigAd myBigAd;
    private InterstitialAd mInterstitialAd;
    /**
     * When false, a finished load is kept for later instead of being shown; init clears it so its
     * preload stays silent.
     */
    private boolean isNeedToShow = true;
    private OnMyBigAdClicked onMyBigAdClicked;

    private MyBigAd(Context context, OnMyBigAdClicked onMyBigAdClicked) {
        this.onMyBigAdClicked = onMyBigAdClicked;
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(context.getResources().getString(R.string.admob_interstial));
    }

    /**
     * Does nothing once an instance exists, whether show or init created it.
     */
    public static void init(Context context) {
        if (myBigAd == null) {
            myBigAd = new MyBigAd(context, null);
            myBigAd.isNeedToShow = false;
            showInterstial();
        }
    }

    public static MyBigAd show(Context context, OnMyBigAdClicked onMyBigAdClicked) {
        if (myBigAd == null) {
            myBigAd = new MyBigAd(context, onMyBigAdClicked);
            myBigAd.mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    myBigAd.mInterstitialAd.show();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    if (myBigAd.onMyBigAdClicked != null) {
                        myBigAd.onMyBigAdClicked.adClick();
                    }
                }

                @Override
                public void onAdClosed() {
                    if (myBigAd.onMyBigAdClicked != null) {
                        myBigAd.onMyBigAdClicked.adClick();
                    }
                }
            });
            myBigAd.mInterstitialAd.loadAd(new AdRequest.Builder().build());
        } else {
            // The new callback replaces the old one, so the listener reports to the latest caller.
            myBigAd.onMyBigAdClicked = onMyBigAdClicked;
            if (myBigAd.mInterstitialAd.isLoaded()) {
                myBigAd.mInterstitialAd.show();
            } else {
                myBigAd.isNeedToShow = true;
                showInterstial();
            }
        }
        return myBigAd;
    }

    private static void showInterstial() {

        myBigAd.mInterstitialAd.loadAd(new AdRequest.Builder().build());

        myBigAd.mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Only a load that show asked for is shown here; a silent preload from init just
                // leaves the ad loaded for the next show.
                if (myBigAd.isNeedToShow && myBigAd.mInterstitialAd.isLoaded()) {
                    myBigAd.isNeedToShow = false;
                    myBigAd.mInterstitialAd.show();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                if (myBigAd.isNeedToShow && myBigAd.onMyBigAdClicked != null) {
                    myBigAd.onMyBigAdClicked.adClick();
                }
            }

            @Override
            public void onAdClosed() {

                if (myBigAd.onMyBigAdClicked != null) {
                    myBigAd.onMyBigAdClicked.adClick();
                }
                // Reloads right after closing so a later show can display the ad without waiting.
                myBigAd.mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });

    }
}
