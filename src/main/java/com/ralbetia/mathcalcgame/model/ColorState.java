package com.ralbetia.mathcalcgame.model;

/**
 * The colour kept by WorkWithDataActivity between launches (stored as JSON). The no-argument
 * constructor is needed by Gson.
 */
public final class ColorState {

    /**
     * A colour int (0 until a colour is stored).
     */
    private int color;

    public final int getColor() {
        return color;
    }

    public ColorState() {
    }
}
