package com.ralbetia.mathcalcgame.advertising;

import android.content.Context;
import android.util.DisplayMetrics;

public final class DisplayUtils {

    public static final DisplayUtils INSTANCE = new DisplayUtils();

    private DisplayUtils() {
    }

    public final float toDp(float px, Context context) {
        return px / ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * How many units of unitDp fit across the screen, at least 1 (e.g. grid columns).
     */
    public final int getScreenWidthInUnits(Context context, float unitDp) {
        float widthDp = toDp(context.getResources().getDisplayMetrics().widthPixels, context);
        return Math.max(1, (int) (widthDp / unitDp));
    }
}
