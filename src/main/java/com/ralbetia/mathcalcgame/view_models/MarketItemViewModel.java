/*
 * Bindable state for one store item: the id, name, description, displayed price, image URL, an int
 * image source, and the purchased, use and usable flags. Most setters store the value and then
 * call notifyPropertyChanged with a fixed integer id. setDescription, setUsable and setImageSrc
 * notify no one, so bound views learn of those changes only when they are rebound. Only getId,
 * getUse and getPurchased carry @Bindable.
 */
package com.ralbetia.mathcalcgame.view_models;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;

@SuppressWarnings("ALL")
public final class MarketItemViewModel extends androidx.databinding.BaseObservable
{
// -------------------------- Properties encapsulation ~~~~~~~~~~~~~~~~

    @NonNull
    private String id = "";

    @NonNull @Bindable
    public final String getId() {
        return id;
    }

    public final void setId(@NonNull String value) {
        id = value;
        notifyPropertyChanged(15);
    }

    @NonNull
    private String name = "";

    @NonNull
    public final String getName() {
        return name;
    }

    public final void setName(@NonNull String value) {
        name = value;
        // This uses the same id, 29, as AchievementItemViewModel.setName.
        notifyPropertyChanged(29);
    }

    @NonNull
    private String description = "";

    @NonNull
    public final String getDescription() {
        return description;
    }

    public final void setDescription(@NonNull String value) {
        description = value;
    }

    /**
     * The price reads "..." until a formatted price string is set.
     */
    @NonNull
    private String humanPrice = "...";

    @NonNull
    public final String getHumanPrice() {
        return humanPrice;
    }

    public final void setHumanPrice(@NonNull String value) {
        humanPrice = value;
        notifyPropertyChanged(13);
    }

    @NonNull
    private String imageUrl = "";

    @NonNull
    public final String getImageUrl() {
        return imageUrl;
    }

    public final void setImageUrl(@NonNull String value) {
        imageUrl = value;
        notifyPropertyChanged(14);
    }

    @Bindable
    public final boolean getUse() {
        return use;
    }

    /**
     * Unlike the other setters here, setUse is not final, so a subclass could override it.
     */
    public void setUse(boolean value){
        use = value ;
        notifyPropertyChanged(3);
    }

    private boolean use;

    public final boolean getUsable() {
        return usable;
    }

    public final void setUsable(boolean	value) {
        usable = value ;
    }

    /**
     * usable defaults to true, while use and purchased default to false.
     */
    private boolean usable = true;

    @Bindable
    public final boolean getPurchased() {
        return purchased;
    }

    public final void setPurchased(boolean value) {
        purchased = value;
        notifyPropertyChanged(28);
    }

    private boolean purchased;

    @SuppressWarnings("unused")
    public int getImageSrc()
    {
        return imageSrc;
    }

    @SuppressWarnings("unused")
    public void setImageSrc(int value)
    {
        imageSrc = value;
    }

    private int imageSrc;

    /* Default Constructor */

    public MarketItemViewModel(){}
}
