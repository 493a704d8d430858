/*
 * Opens the system share chooser with a plain-text link to the app's store listing, built from the
 * app's package name, under the given chooser title.
 */
package com.ralbetia.mathcalcgame.advertising;

import android.app.Activity;

import androidx.core.app.ShareCompat;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ShareHelper {

    public static final ShareHelperCompanion Companion = new ShareHelperCompanion(null);

    public static final class ShareHelperCompanion {
        private ShareHelperCompanion() {
        }

        /**
         * startChooser launches from the given activity, and no result comes back to it.
         */
        public final void shareApp(Activity context, String title) {
            ShareCompat.IntentBuilder builder = ShareCompat.IntentBuilder.from(context);
            builder.setType("text/plain");
            builder.setChooserTitle(title);
            builder.setText("http://play.google.com/store/apps/details?id=" + context.getPackageName());
            builder.startChooser();
        }

        public /* synthetic */ ShareHelperCompanion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
