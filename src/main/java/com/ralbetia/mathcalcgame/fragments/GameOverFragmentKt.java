/*
 * Holds two private argument-key string constants and nothing else.
 */
package com.ralbetia.mathcalcgame.fragments;

public final class GameOverFragmentKt {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
}
