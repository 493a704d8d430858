package com.ralbetia.mathcalcgame.activities;

import com.ralbetia.mathcalcgame.view_models.RecordItemViewModel;

import kotlin.comparisons.ComparisonsKt;

import java.util.Comparator;

/**
 * Orders record view models by score, highest first.
 */
public final class ScoreComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T e1, T e2) {
        // The arguments are swapped so higher scores come first. compareValues ranks a null score
        // below any value, which puts it last. Both arguments must be RecordItemViewModel.
        int result = ComparisonsKt.compareValues(((RecordItemViewModel) e2).getEntity().getScore(),
                ((RecordItemViewModel) e1).getEntity().getScore());
        return result;
    }
}
