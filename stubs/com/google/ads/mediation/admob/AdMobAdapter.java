// Stand-in for com.google.ads.mediation.admob.AdMobAdapter of the AdMob SDK (not served).
package com.google.ads.mediation.admob;

/** Only the key under which AdRequest.Builder keeps the AdMob network extras (npa=1). */
public final class AdMobAdapter {

    private AdMobAdapter() {
    }
}
