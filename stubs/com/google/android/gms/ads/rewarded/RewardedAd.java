// Stand-in for com.google.android.gms.ads.rewarded.RewardedAd, the AdMob SDK's rewarded ad
// (not served).
package com.google.android.gms.ads.rewarded;

/** The rewarded ad. Nothing here loads one (GameActivity never creates it), so show() shows nothing. */
public class RewardedAd {

    /** Shows the rewarded ad. */
    public void show() {
    }
}
