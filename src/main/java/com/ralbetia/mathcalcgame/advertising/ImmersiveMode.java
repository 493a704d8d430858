/*
 * Puts an activity into sticky immersive full screen, hiding the status and navigation bars,
 * through a static companion.
 */
package com.ralbetia.mathcalcgame.advertising;

import android.app.Activity;
import android.os.Build;
import android.view.View;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ImmersiveMode {

    public static final ImmersiveModeCompanion Companion = new ImmersiveModeCompanion(null);

    public static final class ImmersiveModeCompanion {
        private ImmersiveModeCompanion() {
        }

        public final void setImmersiveMode(Activity context) {
            // Below KitKat nothing changes. The call sets the whole flag set, replacing any system
            // UI flags set before.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                context.getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        }

        public /* synthetic */ ImmersiveModeCompanion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
