package com.ralbetia.mathcalcgame.view_models;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;

/**
 * Setters that raise notifications pass a data-binding field id, which must match the id generated
 * for that property.
 */
@SuppressWarnings("WeakerAccess")
public final class AchievementItemViewModel extends androidx.databinding.BaseObservable {
    private String id = "";

    @NonNull
    public final String getId() {
        return id;
    }

    public final void setId(@NonNull String e) {
        id = e;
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

    public final void setNewAchievement(boolean n) {
        newAchievement = n;
        notifyPropertyChanged(5);
    }

    private String imageSrc = "";

    @Bindable
    @NonNull
    public final String getImageSrc() {
        return imageSrc;
    }

    public final void setImageSrc(@NonNull String _imageSrc) {
        imageSrc = _imageSrc;
        notifyPropertyChanged(7);
    }

    private int imageSrcId;

    @Bindable
    public final int getImageSrcId() {
        return imageSrcId;
    }

    public final void setImageSrcId(int img) {
        imageSrcId = img;
        notifyPropertyChanged(11);
    }

    private int templateImageSrc;

    @Bindable
    public final int getTemplateImageSrc() {
        return templateImageSrc;
    }

    public final void setTemplateImageSrc(int img) {
        templateImageSrc = img;
        notifyPropertyChanged(8);
    }

    private boolean obtained;

    @Bindable
    public final boolean getObtained() {
        return obtained;
    }

    public final void setObtained(boolean b) {
        obtained = b;
        notifyPropertyChanged(30);
    }

    public AchievementItemViewModel() {
    }
    /**
     * Goes through the setters, so each property raises its change notification. imageSrc, id and
     * newAchievement keep their defaults.
     */
    public AchievementItemViewModel(@NonNull String _name, int imgId,
                                    int templateImageId, boolean _obtained) {
        setName(_name);
        setImageSrcId(imgId);
        setTemplateImageSrc(templateImageId);
        setObtained(_obtained);
    }
}
