/*
 * Abstract binding for the settings layout. The constructor takes every view of the screen but
 * keeps only the sign-in button and the game services view model, which the subclass setter fills.
 * Only the sign-in button's visibility is bound to data; the switches, captions and other buttons
 * are not stored here.
 */
package com.ralbetia.mathcalcgame.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.ralbetia.mathcalcgame.custom_controls.LongSwitch;
import com.ralbetia.mathcalcgame.custom_controls.SlideButton;
import com.ralbetia.mathcalcgame.view_models.GameServicesViewModel;

public abstract class SettingsBinding extends ViewDataBinding {
    /**
     * Null until setGameServicesViewModel runs; the subclass then reads a null model as a false
     * visibility flag, which shows the sign-in button.
     */
    protected GameServicesViewModel mGameServicesViewModel;
    public final SlideButton signInButton;

    /**
     * _localFieldCount is the number of observed local fields handed to ViewDataBinding. The subclass passes 1,
     * for the game services model.
     */
    protected SettingsBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView easyTextView, Guideline guidelineHalf, TextView hardTextView, LongSwitch longSwitch, LongSwitch longSwitchMusic, LongSwitch longSwitchSound, SlideButton materialButtonAbout, SlideButton materialButtonBack, SlideButton materialButtonEuConsent, TextView middleTextView, TextView musicOffTextView, TextView musicOnTextView, TextView nightmareTextView, LinearLayout screenSettingsCaption, SlideButton signInButton, TextView soundOffTextView, TextView soundOnTextView, TextView textDifficultyCaption, TextView textMusicCaption, TextView textSoundCaption, TextView textTrainModeCaption, TextView textTrainModeDescription, TextView textViewSettingsTitle, LongSwitch trainModeSwitch, TextView trainOffTextView, TextView trainOnTextView, TextView veryEasyTextView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.signInButton = signInButton;
    }

    /**
     * Implementations register the model as local field 0 and request a rebind.
     */
    public abstract void setGameServicesViewModel(GameServicesViewModel gameServicesViewModel);
}
