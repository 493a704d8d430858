// Stand-in for com.google.ads.consent.ConsentInfoUpdateListener of the EU consent SDK (not served).
package com.google.ads.consent;

public interface ConsentInfoUpdateListener {

    void onConsentInfoUpdated(ConsentStatus consentStatus);

    void onFailedToUpdateConsentInfo(String reason);
}
