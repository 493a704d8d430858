// Stand-in for com.google.android.gms.ads.AdSize of the AdMob SDK (not served).
package com.google.android.gms.ads;

/** Banner sizes in dp; a width of FULL_WIDTH takes the width the parent offers. */
public final class AdSize {

    static final int FULL_WIDTH = -1;

    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);
    /** The size GameActivity gives its top banner: full width, 50 dp high. */
    public static final AdSize SMART_BANNER = new AdSize(FULL_WIDTH, 50);

    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    int getWidthDp() {
        return width;
    }

    int getHeightDp() {
        return height;
    }
}
