/*
 * Maps each game difficulty to the color resource used to display it.
 */
package com.ralbetia.mathcalcgame.advertising;

import com.ralbetia.mathcalcgame.R;
import com.ralbetia.mathcalcgame.models.Difficulty;

import kotlin.NoWhenBranchMatchedException;

public final class DifficultyColors {

    public final int getColorRes(Difficulty difficulty) {
        switch (difficulty) {
            case Easy:
                return R.color.magenta;
            case Middle:
                return R.color.orange;
            case Hard:
                return R.color.green_game;
            case VeryHard:
                return R.color.red;
            case VeryEasy:
                return R.color.colorWhite;
            default:
                // Reached only by a Difficulty value not listed above.
                throw new NoWhenBranchMatchedException();
        }
    }
}
