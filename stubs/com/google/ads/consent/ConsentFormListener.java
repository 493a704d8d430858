// Stand-in for com.google.ads.consent.ConsentFormListener of the EU consent SDK (not served).
package com.google.ads.consent;

/** Consent form events; every callback does nothing unless overridden. */
public abstract class ConsentFormListener {

    public void onConsentFormLoaded() {
    }

    public void onConsentFormOpened() {
    }

    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
    }

    public void onConsentFormError(String reason) {
    }
}
