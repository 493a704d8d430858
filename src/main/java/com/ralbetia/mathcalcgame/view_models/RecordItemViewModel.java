/*
 * Wraps a RecordItem for one row of a records list. It adds a display order starting at 1, a
 * preformatted date string and a visibility flag. The constructor stores the entity and sets
 * visibility to true through the private setter, which fires a notification. The order and
 * humanDate stay at their defaults until the caller sets them.
 */
package com.ralbetia.mathcalcgame.view_models;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;

import com.ralbetia.mathcalcgame.models.RecordItem;

@SuppressWarnings({"unused", "UnnecessaryInterfaceModifier"})
public final class RecordItemViewModel extends androidx.databinding.BaseObservable {

    private long order = 1L;

    public final long getOrder() {
        return order;
    }

    public final void setOrder(long value) {
        order = value;
    }

    // The date arrives already formatted; nothing here derives it from the entity's date.
    private String humanDate = "";

    public final String getHumanDate() {
        return humanDate;
    }

    public final void setHumanDate(@NonNull String value) {
        humanDate = value;
    }

    private boolean visibility;

    @Bindable
    private final boolean getVisibility(){
        return visibility;
    }

    private final void setVisibility(boolean value){
        visibility = value;
        notifyPropertyChanged(21);
    }

    private RecordItem entity;

    public final RecordItem getEntity() {
        return entity;
    }

    // Replacing the entity fires no notification.
    public final void setEntity(RecordItem entity) {
            this.entity = entity;
    }

    public RecordItemViewModel(RecordItem entity)
    {
        super();
        this.entity = entity;
        setVisibility(true);
    }
}
