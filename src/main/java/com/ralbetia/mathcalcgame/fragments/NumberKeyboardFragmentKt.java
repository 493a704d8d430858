/*
 * Holds one private orientation argument-key constant and nothing else.
 */
package com.ralbetia.mathcalcgame.fragments;

public final class NumberKeyboardFragmentKt {
    private static final String ARG_ORIENTATION = "ORIENTATION";
}
