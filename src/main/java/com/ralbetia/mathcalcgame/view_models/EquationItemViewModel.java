/*
 * Bindable display state for one equation line: the question text, the typed answer, a cursor
 * string, an alpha value and a color int. Each setter stores its value and then calls
 * notifyPropertyChanged with a fixed integer id so that bound views redraw. The @Bindable
 * annotations sit on the fields rather than on the getters.
 */
package com.ralbetia.mathcalcgame.view_models;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;

@SuppressWarnings("WeakerAccess")
public final class EquationItemViewModel extends androidx.databinding.BaseObservable{
    @Bindable
    @NonNull
    private String question = "";

    @NonNull
    public final String getQuestion() {
        return question;
    }

    public final void setQuestion(@NonNull String value) {
        question = value;
        notifyPropertyChanged(20);
    }

    @Bindable
    @NonNull
    private String answer = "";

    @NonNull
    public final String getAnswer() {
        return answer;
    }

    public final void setAnswer(@NonNull String value) {
        answer = value;
        notifyPropertyChanged(27);
    }

    @Bindable
    @NonNull
    private String cursor = "_";

    @NonNull
    public final String getCursor() {
        return cursor;
    }

    public final void setCursor(@NonNull String value) {
        cursor = value;
        notifyPropertyChanged(1);
    }

    /**
     * Alpha starts at 1.0, fully opaque. The color starts at the raw int 1.
     */
    @Bindable
    private float alpha = 1.0f;

    public final float getAlpha() {
        return alpha;
    }

    public final void setAlpha(float value) {
        alpha = value;
        notifyPropertyChanged(12);
    }

    @Bindable
    private int color = 1;

    public final int getColor() {
        return color;
    }

    /**
     * The parameter shadows the field, which is why the assignment uses this.color.
     */
    public final void setColor(int color) {
        this.color = color;
        notifyPropertyChanged(2);
    }

    public EquationItemViewModel() {
    }
}
