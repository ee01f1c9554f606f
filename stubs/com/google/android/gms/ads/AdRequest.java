// Stand-in for Google Mobile Ads (not served here): an ad request with no options.
package com.google.android.gms.ads;

/**
 * Request passed to loadAd. It carries nothing, since no ads are served here.
 */
public class AdRequest {

    private AdRequest() {
    }

    /**
     * Builds an AdRequest.
     */
    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
