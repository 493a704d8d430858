package com.ralbetia.mathcalcgame.callbacks;

/**
 * Receives the index chosen on a multi-position control, such as a LongSwitch stop.
 */
public interface OnIntSelected {
    void onSelected(int index);
}
