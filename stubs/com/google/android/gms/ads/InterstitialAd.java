// Stand-in for Google Mobile Ads (not served here): a full-screen ad that never loads.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Interstitial placeholder: loading never succeeds, so isLoaded() stays false and show() has
 * nothing to show.
 */
public class InterstitialAd {

    private String adUnitId;

    /**
     * The context is not needed, since nothing is ever shown.
     */
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Does nothing: no ads are served here.
     */
    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
