package com.ralbetia.mathcalcgame.advertising;

import android.content.Context;

public final class DisplayUtils {

    public static final DisplayUtils INSTANCE = new DisplayUtils();

    private DisplayUtils() {
    }

    public final float toDp(float px, Context context) {
        return px / ((float) context.getResources().getDisplayMetrics().densityDpi / 160);
    }
}
