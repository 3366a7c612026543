/*
 * Called back after the shared interstitial closes or fails to load.
 */
package com.my.fakeinstapost.ads;

public interface OnMyBigAdClicked {
    public void adClick();
}
