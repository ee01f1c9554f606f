// Stand-in for Google Mobile Ads (not served here): only the type, which nothing calls.
package com.google.android.gms.ads.reward;

/**
 * A rewarded video ad. The app only declares a field of this type.
 */
public interface RewardedVideoAd {
}
