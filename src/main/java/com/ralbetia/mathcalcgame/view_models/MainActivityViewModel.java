/*
 * Base bindable state for the main screen: a level name, the score for the next level, a message,
 * current scores, an experience-bar width and a difficulty color. The class is not final, and
 * AchievementsActivityViewModel extends it. Every public setter stores its value and then calls
 * notifyPropertyChanged with a fixed integer id, so a subclass must pick ids distinct from these
 * for its own properties. The name, id and _title fields have no accessors here, and Companion has
 * no members.
 */
package com.ralbetia.mathcalcgame.view_models;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;

@SuppressWarnings("WeakerAccess")
public class MainActivityViewModel extends androidx.databinding.BaseObservable {

// ---------------------------------------- Encapsulate properties ~~~~~~~~~~~~~~~~

    /** The name of the object */
    private String name = "View model";

    private int id;

    private String _title = "";

    @Bindable
    @NonNull
    private String gamerLevelName = "";

    @NonNull
    public final String getGamerLevelName() {
        return gamerLevelName;
    }

    public final void setGamerLevelName(@NonNull String value) {
        gamerLevelName = value;
        notifyPropertyChanged(19);
    }

    @Bindable
    @NonNull
    private String nextLevelScore= "";

    @NonNull
    public final String getNextLevelScore() {
        return nextLevelScore;
    }

    public final void setNextLevelScore(@NonNull String value) {
        nextLevelScore = value;
        notifyPropertyChanged(17);
    }

    /**
     * The message starts as "0" rather than as an empty string.
     */
    @Bindable
    @NonNull
    private String message = "0";

    @NonNull
    public final String getMessage() {
        return message;
    }

    public final void setMessage(@NonNull String value) {
        message = value;
        notifyPropertyChanged(22);
    }

    @Bindable
    @NonNull
    private String currentScores = "";

    @NonNull
    public final String getCurrentScores() {
        return currentScores;
    }

    public final void setCurrentScores(@NonNull String value) {
        currentScores = value;
        notifyPropertyChanged(32);
    }



    /**
     * The width is stored as given, with no clamping or scaling, so callers supply the final
     * value.
     */
    @Bindable
    public final int getExperienceLineWidth() {
        return experienceLineWidth;
    }

    public final void setExperienceLineWidth(int value) {
        experienceLineWidth = value;
        notifyPropertyChanged(24);
    }


    private int experienceLineWidth;

    @Bindable
    public final int getDifficultyColor(){
        return difficultyColor;
    }

    /**
     * The difficulty color starts at 0 until setDifficultyColor is called.
     */
    private int difficultyColor;

    public final void setDifficultyColor(int value){
        difficultyColor = value;
        notifyPropertyChanged(31);
    }

    @SuppressWarnings("unused")
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }
    }
}
