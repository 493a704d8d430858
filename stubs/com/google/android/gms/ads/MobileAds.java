// Stand-in for com.google.android.gms.ads.MobileAds of the AdMob SDK (not served).
package com.google.android.gms.ads;

import android.content.Context;

/** Nothing to set up: the stand-in ads are blank and load locally. */
public final class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationId) {
    }
}
