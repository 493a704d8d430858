/*
 * Asks the Google consent SDK for the user's ad consent status and stores it as a string in
 * default shared preferences, under the key from R.string.advertising_policy. requestConsentInfo
 * either reports the EEA-or-unknown flag to a caller or, with no callback, decides the status
 * itself. Outside that region it stores PERSONALIZED; inside, it stores the known status or shows
 * the form built by buildConsentForm. The form's listener shows the form once loaded and stores
 * the user's choice, or UNKNOWN on error.
 */
package com.ralbetia.mathcalcgame.advertising;

import android.content.Context;
import android.preference.PreferenceManager;

import com.ralbetia.mathcalcgame.R;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import java.net.MalformedURLException;
import java.net.URL;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;

public final class ConsentManager {

    private final Context context;
    /**
     * Parsed into a URL only when a form is built.
     */
    private final String policyUrl;

    public ConsentManager(Context context, String policyUrl) {
        this.context = context;
        this.policyUrl = policyUrl;
    }

    public static final /* synthetic */ Context getContext(ConsentManager $this) {
        return $this.context;
    }

    /**
     * Bit 1 of i replaces the callback with null, which selects the branch where this class
     * handles the status itself.
     */
    public static /* synthetic */ void requestConsentInfo$default(ConsentManager $receiver, Function1 callback, int i, Object obj) {
        if ((i & 1) != 0) {
            callback = null;
        }
        $receiver.requestConsentInfo(callback);
    }

    /**
     * With a callback, only the region flag is passed on and nothing is stored. A failed update
     * does nothing and leaves any stored status as it was.
     */
    public final void requestConsentInfo(Function1<? super Boolean, Unit> callback) {
        ConsentInformation consentInformation = ConsentInformation.getInstance(this.context);
        String[] publisherIds = { "pub-0000000000000000" };
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
                @Override
                public void onConsentInfoUpdated(ConsentStatus status) {
                    final ConsentInformation updatedInformation = ConsentInformation.getInstance(ConsentManager.getContext(ConsentManager.this));
                    boolean isRequestLocationInEeaOrUnknown = updatedInformation.isRequestLocationInEeaOrUnknown();
                    if (callback != null)
                    {
                        callback.invoke(isRequestLocationInEeaOrUnknown);
                    }
                    else if (isRequestLocationInEeaOrUnknown)
                    {
                        // UNKNOWN means no choice has been made yet, so the form is loaded; it is
                        // shown later from onConsentFormLoaded.
                        if (status == ConsentStatus.UNKNOWN)
                        {
                            ConsentForm form = buildConsentForm();
                            form.load();
                        }
                        else if (status != null)
                        {
                            saveConsentStatus(status);
                        }
                    }
                    else
                    {
                        // When the location is known to be outside the EEA, personalized ads are
                        // stored without asking.
                        saveConsentStatus(ConsentStatus.PERSONALIZED);
                    }
                }

                @Override
                public void onFailedToUpdateConsentInfo(String errorDescription) {
                }
            }
        );
    }

    /**
     * A malformed policyUrl is logged and a null URL is passed to the builder. The form offers
     * both personalized and non-personalized choices; it is only built here, and the caller must
     * load it.
     */
    public final ConsentForm buildConsentForm() {
        URL privacyPolicyURL;

        try {
            privacyPolicyURL = new URL(this.policyUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            privacyPolicyURL = null;
        }

        // Holder so the listener can reach the form once it is built
        final Ref.ObjectRef<ConsentForm> form = new Ref.ObjectRef<>();
        // The listener reads form.element only when loading finishes, which comes after this
        // assignment, so show() reaches the built form.
        form.element = new ConsentForm.Builder(this.context, privacyPolicyURL)
                .withListener(new ConsentFormListener() {

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        handleConsentStatus(consentStatus, userPrefersAdFree.booleanValue());
                    }

                    @Override
                    public void onConsentFormOpened() {
                    }

                    @Override
                    public void onConsentFormLoaded() {
                        ConsentForm loadedForm = form.element;
                        if (loadedForm != null) { loadedForm.show(); }
                    }

                    // Stores only the status; the ad-free preference is ignored.
                    public void handleConsentStatus(ConsentStatus consentStatus, boolean userPrefersAdFree) {
                        saveConsentStatus(consentStatus);
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        // A form error overwrites any stored status with UNKNOWN.
                        saveConsentStatus(ConsentStatus.UNKNOWN);
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();
        return form.element;
    }

    /**
     * Stores the enum's toString form; apply writes asynchronously.
     */
    public final void saveConsentStatus(ConsentStatus advertisingPolicy) {
        PreferenceManager.getDefaultSharedPreferences(this.context).edit()
                .putString(this.context.getString(R.string.advertising_policy), advertisingPolicy.toString())
                .apply();
    }
}
