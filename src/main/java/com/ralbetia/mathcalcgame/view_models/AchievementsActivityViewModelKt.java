/*
 * Data-binding adapter for an imageSrc attribute bound to a Drawable. It hands the drawable to
 * ImageView.setImageDrawable, so a null drawable clears the image.
 */
package com.ralbetia.mathcalcgame.view_models;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.databinding.BindingAdapter;

public final class AchievementsActivityViewModelKt {

    @BindingAdapter("imageSrc")
    public static final void setImageSrc(ImageView imageView, Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }
}
