package com.ralbetia.mathcalcgame.listeners;

/**
 * Reports that the named option (for example an achievement id) was switched on or off.
 */
public interface OnToggleListener {
    void onOptionChanged(String optionId, boolean value);
}
