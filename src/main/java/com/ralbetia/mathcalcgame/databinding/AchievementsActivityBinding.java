/*
 * Abstract binding for the achievements screen. It keeps typed references to the three data
 * buttons, the person image, and the level and user name text views. It also holds two protected
 * view model fields that the subclass's setters fill. The constructor receives every view of the
 * layout but stores only those six; the other parameters are not kept.
 */
package com.ralbetia.mathcalcgame.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.ralbetia.mathcalcgame.custom_controls.SlideButton;
import com.ralbetia.mathcalcgame.view_models.AchievementsActivityViewModel;
import com.ralbetia.mathcalcgame.view_models.GameServicesViewModel;

public abstract class AchievementsActivityBinding extends ViewDataBinding {
    /**
     * Both model fields stay null until the matching setter runs; the subclass reads them in
     * executeBindings and treats null as having no data to show.
     */
    protected AchievementsActivityViewModel mAchievementsActivityViewModel;
    protected GameServicesViewModel mGameServicesViewModel;
    /**
     * Of the public views, only personImage, textViewGamerLevel and textViewUserName are written
     * by the subclass's executeBindings; the three buttons are left to other code.
     */
    public final SlideButton materialButtonDataRecords;
    public final SlideButton materialButtonDataWorldRecords;
    public final SlideButton materialButtonPurge;
    public final ImageView personImage;
    public final TextView textViewGamerLevel;
    public final TextView textViewUserName;

    /**
     * _localFieldCount is the number of observed local fields handed to ViewDataBinding. The subclass passes 2,
     * one per view model.
     */
    protected AchievementsActivityBinding(Object _bindingComponent, View _root, int _localFieldCount, RelativeLayout relativeLayout, TextView achieveInfoText, Guideline guideline10, SlideButton materialButtonBack, SlideButton materialButtonDataRecords, SlideButton materialButtonDataWorldRecords, SlideButton materialButtonPurge, LinearLayout medalDesk, ImageView personImage, RecyclerView recyclerViewMedals, LinearLayout screenAchievementsCaption, TextView textView7, TextView textViewAchievementsCaption, TextView textViewGamerLevel, TextView textViewLevelPlaceHolder, TextView textViewUserName, TextView textViewRecordsPlaceholder) {
        super(_bindingComponent, _root, _localFieldCount);
        this.materialButtonDataRecords = materialButtonDataRecords;
        this.materialButtonDataWorldRecords = materialButtonDataWorldRecords;
        this.materialButtonPurge = materialButtonPurge;
        this.personImage = personImage;
        this.textViewGamerLevel = textViewGamerLevel;
        this.textViewUserName = textViewUserName;
    }

    /**
     * Implementations store the model and register it for change events, so its updates schedule a
     * rebind.
     */
    public abstract void setAchievementsActivityViewModel(AchievementsActivityViewModel achievementsActivityViewModel);

    public abstract void setGameServicesViewModel(GameServicesViewModel gameServicesViewModel);
}
