/*
 * Builds an AdMob request that asks for non-personalized ads unless consent allows
 * personalization, using the same rule as AdManager's createAdRequest.
 */
package com.ralbetia.mathcalcgame.advertising;

import android.os.Bundle;

import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

public final class AdRequestFactory {

    public final AdRequest createAdRequest(ConsentStatus consentStatus) {
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        // UNKNOWN counts as no consent; only PERSONALIZED or null gives a request without the
        // "npa" extra.
        if (consentStatus == ConsentStatus.NON_PERSONALIZED || consentStatus == ConsentStatus.UNKNOWN) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        return adRequestBuilder.build();
    }
}
