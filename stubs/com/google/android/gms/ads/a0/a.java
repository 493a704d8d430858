// Stand-in for com.google.android.gms.ads.a0.a, the AdMob SDK's rewarded ad under its shrunk name
// (not served).
package com.google.android.gms.ads.a0;

/** The rewarded ad. Nothing here loads one (GameActivity never creates it), so a() shows nothing. */
public class a {

    /** Shows the rewarded ad. */
    public void a() {
    }
}
