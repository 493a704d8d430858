/*
 * Creates interstitial ads and controls an overlay view that covers the screen while an ad is
 * about to appear. createInterstitialAd sets the unit id, starts loading with a request built from
 * the consent status, and attaches a listener that hides the overlay when the ad opens or closes.
 * showInterstitialAfterDelay shows the overlay and posts a runnable that, after the delay, shows
 * the ad if it is still loaded and otherwise hides the overlay. All members are reached through
 * the single static Companion instance.
 */
package com.ralbetia.mathcalcgame.advertising;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public final class AdManager {

    public static final Companion Companion = new Companion();

    public static final class Companion {

        private Companion() {
        }

        public final InterstitialAd createInterstitialAd(Context context,
                                                         String productionId,
                                                         View overlayView,
                                                         ConsentStatus consentStatus) {

            InterstitialAd interstitialAd = new InterstitialAd(context);
            interstitialAd.setAdUnitId(productionId);
            interstitialAd.loadAd(createAdRequest(consentStatus));
            interstitialAd.setAdListener(new OverlayAdListener(overlayView));
            return interstitialAd;
        }

        public final AdRequest createAdRequest(ConsentStatus advertisingPolicy)
        {
            AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
            // UNKNOWN is treated like a refusal: the "npa" extra set to "1" asks AdMob for
            // non-personalized ads, while PERSONALIZED or a null status builds a plain request
            // with no extras.
            if (advertisingPolicy == ConsentStatus.NON_PERSONALIZED || advertisingPolicy == ConsentStatus.UNKNOWN) {
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            }
            return adRequestBuilder.build();
        }

        /**
         * Runs on the handler's thread once the delay has passed; the ad may not be loaded anymore
         * by then, so isLoaded is checked again before showing.
         */
        static final class InterstitialRunnable implements Runnable {
            private final boolean shouldShow;
            private final InterstitialAd interstitialAd;
            private final View overlayView;

            InterstitialRunnable(boolean shouldShow,
                                 InterstitialAd interstitialAd,
                                 View overlayView) {
                this.shouldShow = shouldShow;
                this.interstitialAd = interstitialAd;
                this.overlayView = overlayView;
            }

            @Override
            public void run()
            {
                if (shouldShow) {
                    if(interstitialAd.isLoaded())
                    {
                        interstitialAd.show();
                        Log.d("TAG_ADVERTISING", "The interstitial shown.");
                    }
                    else
                    {
                        // Hides the overlay here because no ad will appear to cover it, and
                        // nothing else would hide it.
                        overlayView.setVisibility(View.GONE);
                        Log.d("TAG_ADVERTISING", "The interstitial wasn't loaded yet.");
                    }
                } else {
                    overlayView.setVisibility(View.GONE);
                    Log.d("TAG_ADVERTISING", "No game over");
                }
            }
        }

        /**
         * The overlay is hidden both when the ad opens and when it closes, so it is gone even if
         * the opened callback is the only one that arrives.
         */
        public static final class OverlayAdListener extends AdListener
        {
            private final View overlayView;

            OverlayAdListener(View overlayView) {
                this.overlayView = overlayView;
            }

            @Override
            public void onAdClosed() {
                overlayView.setVisibility(View.GONE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                overlayView.setVisibility(View.GONE);
            }
        }

        public final void showInterstitialAfterDelay(long delay,
                                                     boolean shouldShow,
                                                     InterstitialAd interstitialAd,
                                                     View overlayView)
        {
            // Does nothing unless the ad is loaded right now, so the overlay is never shown for an
            // ad that has not loaded; from here the runnable is only ever posted with shouldShow
            // true.
            if(shouldShow && interstitialAd!=null && interstitialAd.isLoaded())
            {
                overlayView.setVisibility(View.VISIBLE);
                // A no-argument Handler uses the calling thread's Looper, so this must be called
                // on a thread that has one, such as the main thread.
                Handler handler = new Handler();
                handler.postDelayed(new InterstitialRunnable(shouldShow, interstitialAd, overlayView), delay);
            }
        }
    }
}
