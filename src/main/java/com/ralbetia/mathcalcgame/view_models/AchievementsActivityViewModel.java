/*
 * Extends the main screen's bindable state with a local records message and a person Drawable.
 * Each setter stores its value and then notifies under its own integer id.
 */
package com.ralbetia.mathcalcgame.view_models;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;

public final class AchievementsActivityViewModel extends MainActivityViewModel {
    @Bindable
    private String localRecordsMessage = "0";

    @NonNull
    public final String getLocalRecordsMessage() {
        return localRecordsMessage;
    }

    public final void setLocalRecordsMessage(@NonNull String value) {
        localRecordsMessage = value;
        notifyPropertyChanged(9);
    }

    /**
     * The person image starts as null until setPersonImage is called.
     */
    private Drawable personImage;

    public final Drawable getPersonImage() {
        return personImage;
    }

    public final void setPersonImage(Drawable image) {
        personImage = image;
        notifyPropertyChanged(25);
    }
}
