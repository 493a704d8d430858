// Stand-in for com.google.ads.consent.ConsentStatus of the EU consent SDK (not served).
package com.google.ads.consent;

/** The user's ad consent; the app stores the name and reads it back with valueOf. */
public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}
