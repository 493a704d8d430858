package com.ralbetia.mathcalcgame.activities;

import com.ralbetia.mathcalcgame.view_models.RecordItemViewModel;

import kotlin.comparisons.ComparisonsKt;

import java.util.Comparator;

/**
 * Orders record view models by score, highest first.
 */
public final class ScoreComparator implements Comparator<RecordItemViewModel> {
    @Override
    public final int compare(RecordItemViewModel e1, RecordItemViewModel e2) {
        // The arguments are swapped so higher scores come first. compareValues ranks a null score
        // below any value, which puts it last.
        return ComparisonsKt.compareValues(e2.getEntity().getScore(),
                e1.getEntity().getScore());
    }
}
