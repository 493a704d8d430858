// Stand-in for com.google.ads.consent.ConsentForm (+ Builder) of the EU consent SDK (not served).
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;

/**
 * The consent form: a plain AlertDialog offering the options the builder enabled (personalized
 * ads as the positive button, non-personalized ads as the negative one) and the privacy policy
 * address. load() reports onConsentFormLoaded, posted on the main looper; show() opens the dialog
 * (loaded or not) and reports onConsentFormOpened. A choice is stored in ConsentInformation and
 * reported through onConsentFormClosed(choice, false); backing out reports UNKNOWN and stores
 * nothing.
 */
public final class ConsentForm {

    private final Context context;
    private final URL privacyPolicyUrl;
    private final ConsentFormListener listener;
    private final boolean personalizedOption;
    private final boolean nonPersonalizedOption;

    private ConsentForm(Builder builder) {
        context = builder.context;
        privacyPolicyUrl = builder.privacyPolicyUrl;
        listener = builder.listener;
        personalizedOption = builder.personalizedOption;
        nonPersonalizedOption = builder.nonPersonalizedOption;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onConsentFormLoaded();
                }
            }
        });
    }

    public void show() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context)
                .setTitle("Your data and ads")
                .setMessage("May we use your data to show you ads chosen for you?"
                        + (privacyPolicyUrl != null ? "\n\nPrivacy policy: " + privacyPolicyUrl : ""))
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        close(ConsentStatus.UNKNOWN);
                    }
                });
        if (personalizedOption) {
            dialog.setPositiveButton("Personalized ads", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    choose(ConsentStatus.PERSONALIZED);
                }
            });
        }
        if (nonPersonalizedOption) {
            dialog.setNegativeButton("Non-personalized ads", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    choose(ConsentStatus.NON_PERSONALIZED);
                }
            });
        }
        dialog.show();
        if (listener != null) {
            listener.onConsentFormOpened();
        }
    }

    private void choose(ConsentStatus status) {
        ConsentInformation.getInstance(context).setConsentStatus(status);
        close(status);
    }

    private void close(ConsentStatus status) {
        if (listener != null) {
            listener.onConsentFormClosed(status, Boolean.FALSE);
        }
    }

    public static final class Builder {
        private final Context context;
        private final URL privacyPolicyUrl;
        private ConsentFormListener listener;
        private boolean personalizedOption;
        private boolean nonPersonalizedOption;

        public Builder(Context context, URL privacyPolicyUrl) {
            this.context = context;
            this.privacyPolicyUrl = privacyPolicyUrl;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        /** Offers personalized ads. */
        public Builder withPersonalizedAdsOption() {
            personalizedOption = true;
            return this;
        }

        /** Offers non-personalized ads. */
        public Builder withNonPersonalizedAdsOption() {
            nonPersonalizedOption = true;
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
