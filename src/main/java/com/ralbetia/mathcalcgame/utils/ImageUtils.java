package com.ralbetia.mathcalcgame.utils;

import android.graphics.drawable.Drawable;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.databinding.BindingAdapter;

/**
 * Binding adapters that put an image resource or drawable into an image view.
 */
public final class ImageUtils {

    private ImageUtils() {
    }

    /**
     * A resource id of 0 clears the image.
     */
    @BindingAdapter("buttonResource")
    public static void setButtonResource(ImageButton button, int resourceId) {
        button.setImageResource(resourceId);
    }

    @BindingAdapter("viewResource")
    public static void setViewResource(ImageView view, int resourceId) {
        view.setImageResource(resourceId);
    }

    @BindingAdapter("viewDrawable")
    public static void setViewDrawable(ImageView view, Drawable drawable) {
        view.setImageDrawable(drawable);
    }
}
