package com.ralbetia.mathcalcgame.advertising;

import android.app.Activity;
import android.os.Build;
import android.view.Window;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ImmersiveMode {

    public static final ImmersiveModeCompanion Companion = new ImmersiveModeCompanion(null);

    public static final class ImmersiveModeCompanion {
        private ImmersiveModeCompanion() {
        }

        public final void setImmersiveMode(Activity context) {
            if (Build.VERSION.SDK_INT >= 19) {
                Window window = context.getWindow();
                window.getDecorView().setSystemUiVisibility(4102);
            }
        }

        public /* synthetic */ ImmersiveModeCompanion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
