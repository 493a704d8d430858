/*
 * Bindable state for one achievement tile: a name, image references, an obtained flag and a
 * new-achievement flag. Each of these setters stores its value and then calls
 * notifyPropertyChanged with a fixed integer property id, so that data-bound views refresh. The id
 * field is the exception: its setter sends no notification and its getter is not @Bindable. The
 * four-argument constructor routes through the setters.
 */
package com.ralbetia.mathcalcgame.view_models;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;

@SuppressWarnings("WeakerAccess")
public final class AchievementItemViewModel extends androidx.databinding.BaseObservable {
    private String id = "";

    @NonNull
    public final String getId() {
        return id;
    }

    public final void setId(@NonNull String value) {
        id = value;
    }

    private String name = "";

    @Bindable
    public final String getName() {
        return name;
    }

    public final void setName(@NonNull String value) {
        name = value;
        notifyPropertyChanged(29);
    }

    private boolean newAchievement;

    @Bindable
    public final boolean getNewAchievement() {
        return newAchievement;
    }

    public final void setNewAchievement(boolean value) {
        newAchievement = value;
        notifyPropertyChanged(5);
    }

    /**
     * The imageSrc string is kept separately from the int imageSrcId. The constructor fills only
     * the int and leaves this string empty.
     */
    private String imageSrc = "";

    @Bindable
    @NonNull
    public final String getImageSrc() {
        return imageSrc;
    }

    public final void setImageSrc(@NonNull String value) {
        imageSrc = value;
        notifyPropertyChanged(7);
    }

    private int imageSrcId;

    @Bindable
    public final int getImageSrcId() {
        return imageSrcId;
    }

    public final void setImageSrcId(int value) {
        imageSrcId = value;
        notifyPropertyChanged(11);
    }

    private int templateImageSrc;

    @Bindable
    public final int getTemplateImageSrc() {
        return templateImageSrc;
    }

    public final void setTemplateImageSrc(int value) {
        templateImageSrc = value;
        notifyPropertyChanged(8);
    }

    private boolean obtained;

    @Bindable
    public final boolean getObtained() {
        return obtained;
    }

    public final void setObtained(boolean value) {
        obtained = value;
        notifyPropertyChanged(30);
    }

    public AchievementItemViewModel() {
    }
    /**
     * The constructor leaves id empty and newAchievement false, so callers must set those
     * afterwards if they need them.
     */
    public AchievementItemViewModel(@NonNull String name, int imageId,
                                    int templateImageId, boolean obtained) {
        setName(name);
        setImageSrcId(imageId);
        setTemplateImageSrc(templateImageId);
        setObtained(obtained);
    }
}
