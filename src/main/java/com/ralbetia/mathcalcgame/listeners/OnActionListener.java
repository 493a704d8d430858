package com.ralbetia.mathcalcgame.listeners;

/**
 * A parameterless event, such as a finished sign-in.
 */
public interface OnActionListener {
    void onAction();
}
