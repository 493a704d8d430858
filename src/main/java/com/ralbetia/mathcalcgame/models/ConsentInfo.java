/*
 * Four consent states a caller can hold: two personalization choices plus UNKNOWN and NON_EEA.
 */
package com.ralbetia.mathcalcgame.models;

public enum ConsentInfo{
        PERSONALIZED, NON_PERSONALIZED, UNKNOWN, NON_EEA
    }
