/*
 * Holds its own table with the same Difficulty-to-number mapping as DifficultySwitchMapOne:
 * VeryEasy 1 through VeryHard 5, indexed by ordinal and sized to the enum, with unassigned
 * constants left at 0.
 */
package com.ralbetia.mathcalcgame.activities;

import com.ralbetia.mathcalcgame.models.Difficulty;

public final class DifficultySwitchMapTwo {
    public static final int[] $SwitchMap$com$ralbetia$mathcalcgame$models$Difficulty = new int[Difficulty.values().length];

    static {
        $SwitchMap$com$ralbetia$mathcalcgame$models$Difficulty[Difficulty.VeryEasy.ordinal()] = 1;
        $SwitchMap$com$ralbetia$mathcalcgame$models$Difficulty[Difficulty.Easy.ordinal()] = 2;
        $SwitchMap$com$ralbetia$mathcalcgame$models$Difficulty[Difficulty.Middle.ordinal()] = 3;
        $SwitchMap$com$ralbetia$mathcalcgame$models$Difficulty[Difficulty.Hard.ordinal()] = 4;
        $SwitchMap$com$ralbetia$mathcalcgame$models$Difficulty[Difficulty.VeryHard.ordinal()] = 5;
    }
}
