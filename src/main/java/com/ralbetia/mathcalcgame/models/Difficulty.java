package com.ralbetia.mathcalcgame.models;

/**
 * Five difficulty constants whose declaration order fixes their ordinal values, with VeryEasy at 0
 * and VeryHard at 4.
 */
public enum Difficulty {
        VeryEasy,
        Easy,Middle,
        Hard,VeryHard
    }
