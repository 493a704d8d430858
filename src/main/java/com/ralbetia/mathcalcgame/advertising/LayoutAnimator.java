package com.ralbetia.mathcalcgame.advertising;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * Entrance animation of the game text block: it slides down into place while fading in.
 */
public final class LayoutAnimator {

    private LayoutAnimator() {
    }

    public static void animate(View view) {
        float offset = -48f * view.getResources().getDisplayMetrics().density;

        view.setAlpha(0f);
        view.setTranslationY(offset);
        view.animate()
                .alpha(1f)
                .translationY(0f)
                .setDuration(600L)
                .setInterpolator(new DecelerateInterpolator());
    }
}
