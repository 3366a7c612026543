// Stand-in for the Google Mobile Ads SDK (not to be had here): an ad service with no ads to give.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
