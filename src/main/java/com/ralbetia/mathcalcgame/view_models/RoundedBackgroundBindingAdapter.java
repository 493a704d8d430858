/*
 * Binding adapter for a backgroundColor attribute. It builds a rectangle GradientDrawable with
 * every corner rounded, fills it with the given color int, and sets it as the view's background,
 * replacing any previous background.
 */
package com.ralbetia.mathcalcgame.view_models;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

import androidx.databinding.BindingAdapter;

@SuppressWarnings("ALL")
public final class RoundedBackgroundBindingAdapter {

    public static final RoundedBackgroundBindingAdapter INSTANCE = new RoundedBackgroundBindingAdapter();

    private RoundedBackgroundBindingAdapter() {
    }

    @BindingAdapter("backgroundColor")
    public static final void setBackground(View view, int color) {
        // Each call creates its own drawable, so views never share one mutable shape.
        GradientDrawable shape = new GradientDrawable();
        // Corner radii require a rectangle.
        shape.setShape(GradientDrawable.RECTANGLE);
        // The eight values are x/y radius pairs for the top-left, top-right, bottom-right and
        // bottom-left corners, so each corner gets 12 px on both axes.
        shape.setCornerRadii(new float[]{12f, 12f, 12f, 12f, 12f, 12f, 12f, 12f});
        shape.setColor(color);

        view.setBackground(shape);
    }

}
