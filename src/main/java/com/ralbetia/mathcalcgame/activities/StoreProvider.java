/*
 * Supplies the activity's ViewModelStore on demand, so a ViewModelLazy keeps its view model in the
 * activity's own store.
 */
package com.ralbetia.mathcalcgame.activities;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelStore;

import kotlin.jvm.functions.Function0;

public final class StoreProvider implements Function0<ViewModelStore> {
    final ComponentActivity activity;

    public StoreProvider(ComponentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final ViewModelStore invoke() {
        return this.activity.getViewModelStore();
    }
}
