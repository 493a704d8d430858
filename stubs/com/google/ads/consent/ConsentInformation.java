// Stand-in for com.google.ads.consent.ConsentInformation of the EU consent SDK (not served).
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

/**
 * The consent status and the request location, kept in the SharedPreferences file
 * "consent_information": key "consent_status" (a ConsentStatus name, UNKNOWN when absent; the
 * consent form writes it) and key "in_eea_or_unknown" (boolean). No server is asked where the
 * device is, so the location counts as unknown and isRequestLocationInEeaOrUnknown is true unless
 * that key says otherwise. requestConsentInfoUpdate answers, posted on the main looper, with the
 * stored status.
 */
public final class ConsentInformation {

    static final String PREFERENCES = "consent_information";
    static final String KEY_STATUS = "consent_status";
    static final String KEY_IN_EEA_OR_UNKNOWN = "in_eea_or_unknown";

    private final SharedPreferences preferences;

    private ConsentInformation(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation(context);
    }

    public void requestConsentInfoUpdate(String[] publisherIds, final ConsentInfoUpdateListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onConsentInfoUpdated(getConsentStatus());
            }
        });
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return preferences.getBoolean(KEY_IN_EEA_OR_UNKNOWN, true);
    }

    ConsentStatus getConsentStatus() {
        return ConsentStatus.valueOf(preferences.getString(KEY_STATUS, ConsentStatus.UNKNOWN.name()));
    }

    void setConsentStatus(ConsentStatus status) {
        preferences.edit().putString(KEY_STATUS, status.name()).apply();
    }
}
