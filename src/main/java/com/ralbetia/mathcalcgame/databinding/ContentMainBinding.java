/*
 * Declares the main screen's binding surface: public final references to the views that
 * ContentMainBindingImpl looks up by slot, plus the two view model variables that drive them. The
 * Impl passes the looked-up views into the constructor and stores the view models through the
 * abstract setters. When it pushes view model values into the views, it reads these fields. The
 * fields are assigned once in the constructor, so each view reference stays fixed for the
 * binding's lifetime.
 */
package com.ralbetia.mathcalcgame.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.ralbetia.mathcalcgame.custom_controls.CounterView;
import com.ralbetia.mathcalcgame.custom_controls.SlideButton;
import com.ralbetia.mathcalcgame.view_models.GameServicesViewModel;
import com.ralbetia.mathcalcgame.view_models.MainActivityViewModel;

/**
 * Abstract binding for the main screen layout. It holds the views the screen needs and two view
 * model variables, whose setters are implemented in ContentMainBindingImpl.
 */
public abstract class ContentMainBinding extends ViewDataBinding {
  @NonNull
  public final View backgroundView;

  @NonNull
  public final View experienceBackground;

  @NonNull
  public final SlideButton signInButton;

  @NonNull
  public final TextView userNameText;

  @NonNull
  public final CounterView counterView;

  @NonNull
  public final SlideButton dataSettingsButton;

  @NonNull
  public final SlideButton dataWorldRecordsButton;

  @NonNull
  public final SlideButton littleReviewButton;

  @NonNull
  public final SlideButton marketButton;

  @NonNull
  public final SlideButton startGameButton;

  @NonNull
  public final SlideButton twoGamersButton;

  @NonNull
  public final SlideButton materialInfoButton;

  @NonNull
  public final TextView equationLabelOne;

  @NonNull
  public final TextView equationLabelTwo;

  @NonNull
  public final TextView dailyWinsText;

  @NonNull
  public final TextView equationLabelThree;

  @NonNull
  public final TextView equationLabelFour;

  @NonNull
  public final TextView currentScoresText;

  @NonNull
  public final TextView nextLevelScoreText;

  @NonNull
  public final TextView equationLabelFive;

  @NonNull
  public final TextView gamerLevelText;

  /**
   * Written only by setMainActivityViewModel in the Impl, which also registers it as local field 0
   * so its property changes mark the matching dirty bits.
   */
  protected MainActivityViewModel mainActivityViewModel;

  /**
   * Written only by setGameServicesViewModel in the Impl, which registers it as local field 1 for
   * change tracking.
   */
  protected GameServicesViewModel gameServicesViewModel;

  /**
   * Views arrive in layout order. Some parameter names differ from the fields they fill; for
   * example, textView3 becomes userNameText. Keep the argument order in step with the casts in
   * ContentMainBindingImpl.
   */
  protected ContentMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View backgroundView, View experienceBackground, SlideButton signInButton, Guideline guideline9,
      TextView textView3, CounterView counterView, SlideButton materialButtonDataReview,
      SlideButton materialButtonDataSettings, SlideButton materialButtonDataWorldRecords,
      SlideButton materialButtonLittleReview, SlideButton materialButtonMarket,
      SlideButton materialButtonStartGame, SlideButton materialButtonTwoGamers,
      SlideButton materialInfoButton, TextView purchaseTxtLink, LinearLayout screenSettingsCaptionMain,
      TextView equationLabelOne, TextView equationLabelTwo, TextView dailyWinsText,
      TextView equationLabelThree, TextView equationLabelFour, TextView currentScoresText,
      TextView nextLevelScoreText, TextView equationLabelFive, TextView gamerLevelText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backgroundView = backgroundView;
    this.experienceBackground = experienceBackground;
    this.signInButton = signInButton;
    this.userNameText = textView3;
    this.counterView = counterView;
    this.dataSettingsButton = materialButtonDataSettings;
    this.dataWorldRecordsButton = materialButtonDataWorldRecords;
    this.littleReviewButton = materialButtonLittleReview;
    this.marketButton = materialButtonMarket;
    this.startGameButton = materialButtonStartGame;
    this.twoGamersButton = materialButtonTwoGamers;
    this.materialInfoButton = materialInfoButton;
    this.equationLabelOne = equationLabelOne;
    this.equationLabelTwo = equationLabelTwo;
    this.dailyWinsText = dailyWinsText;
    this.equationLabelThree = equationLabelThree;
    this.equationLabelFour = equationLabelFour;
    this.currentScoresText = currentScoresText;
    this.nextLevelScoreText = nextLevelScoreText;
    this.equationLabelFive = equationLabelFive;
    this.gamerLevelText = gamerLevelText;
  }

  /**
   * A null view model is accepted: the next binding pass writes colour 0 and null for the message,
   * level name and score texts.
   */
  public abstract void setMainActivityViewModel(@Nullable MainActivityViewModel mainActivityViewModel);

  /**
   * With null, the next pass hides the sign-in button, shows the user name view, and sets the user
   * name and daily-win texts to null.
   */
  public abstract void setGameServicesViewModel(@Nullable GameServicesViewModel gameServicesViewModel);
}
