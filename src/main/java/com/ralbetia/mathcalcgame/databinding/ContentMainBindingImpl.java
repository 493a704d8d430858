/*
 * Keeps the main screen's views in step with MainActivityViewModel and GameServicesViewModel.
 * Setting a view model registers it as an observed local field, marks its dirty bit and requests a
 * rebind; later property changes arrive in onFieldChange, which maps each field id to one dirty
 * bit. executeBindings then takes and clears the dirty mask under the lock, calls only the getters
 * whose bits are set, and writes only the views that depend on them. Bit 0x400 is the
 * invalidate-all bit: every mask tested includes it, so invalidateAll refreshes every bound view.
 */
package com.ralbetia.mathcalcgame.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.ralbetia.mathcalcgame.view_models.GameServicesViewModel;
import com.ralbetia.mathcalcgame.view_models.MainActivityViewModel;
import com.ralbetia.mathcalcgame.view_models.RoundedBackgroundBindingAdapter;

public class ContentMainBindingImpl extends ContentMainBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps resource ids of views that carry no bindings to slots 14 to 25 of the bindings array;
     * slots 0 to 13 hold the root and the bound views, whose tags the constructor clears.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.ralbetia.mathcalcgame.R.id.screenSettingsCaptionMain, 14);
        sViewsWithIds.put(com.ralbetia.mathcalcgame.R.id.material_button_start_game, 15);
        sViewsWithIds.put(com.ralbetia.mathcalcgame.R.id.material_button_data_world_records, 16);
        sViewsWithIds.put(com.ralbetia.mathcalcgame.R.id.material_button_data_settings, 17);
        sViewsWithIds.put(com.ralbetia.mathcalcgame.R.id.material_button_data_review, 18);
        sViewsWithIds.put(com.ralbetia.mathcalcgame.R.id.material_button_market, 19);
        sViewsWithIds.put(com.ralbetia.mathcalcgame.R.id.material_button_two_gamers, 20);
        sViewsWithIds.put(com.ralbetia.mathcalcgame.R.id.material_button_little_review, 21);
        sViewsWithIds.put(com.ralbetia.mathcalcgame.R.id.purchaseTxtLink, 22);
        sViewsWithIds.put(com.ralbetia.mathcalcgame.R.id.materialInfoButton, 23);
        sViewsWithIds.put(com.ralbetia.mathcalcgame.R.id.experineceBackground, 24);
        sViewsWithIds.put(com.ralbetia.mathcalcgame.R.id.guideline9, 25);
    }
    /**
     * The ConstraintLayout from slot 0, used here only to clear its tag.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mRootLayout;

    public ContentMainBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree once and returns 26 slots; the private constructor
        // then casts each slot into the base constructor's parameter order.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds));
    }
    private ContentMainBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 is the number of observed local fields: slot 0 for the main view model and slot 1 for
        // the game services view model, matching updateRegistration and onFieldChange.
        super(bindingComponent, root, 2
            , (android.view.View) bindings[11]
            , (android.view.View) bindings[24]
            , (com.ralbetia.mathcalcgame.custom_controls.SlideButton) bindings[12]
            , (androidx.constraintlayout.widget.Guideline) bindings[25]
            , (android.widget.TextView) bindings[13]
            , (com.ralbetia.mathcalcgame.custom_controls.CounterView) bindings[3]
            , (com.ralbetia.mathcalcgame.custom_controls.SlideButton) bindings[18]
            , (com.ralbetia.mathcalcgame.custom_controls.SlideButton) bindings[17]
            , (com.ralbetia.mathcalcgame.custom_controls.SlideButton) bindings[16]
            , (com.ralbetia.mathcalcgame.custom_controls.SlideButton) bindings[21]
            , (com.ralbetia.mathcalcgame.custom_controls.SlideButton) bindings[19]
            , (com.ralbetia.mathcalcgame.custom_controls.SlideButton) bindings[15]
            , (com.ralbetia.mathcalcgame.custom_controls.SlideButton) bindings[20]
            , (com.ralbetia.mathcalcgame.custom_controls.SlideButton) bindings[23]
            , (android.widget.TextView) bindings[22]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            );
        // Clears the tags that marked these views for mapBindings, so none of them keeps a
        // leftover binding tag.
        this.backgroundView.setTag(null);
        this.signInButton.setTag(null);
        this.userNameText.setTag(null);
        this.counterView.setTag(null);
        this.mRootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mRootLayout.setTag(null);
        this.equationLabelOne.setTag(null);
        this.equationLabelTwo.setTag(null);
        this.dailyWinsText.setTag(null);
        this.equationLabelThree.setTag(null);
        this.equationLabelFour.setTag(null);
        this.currentScoresText.setTag(null);
        this.nextLevelScoreText.setTag(null);
        this.equationLabelFive.setTag(null);
        this.gamerLevelText.setTag(null);
        // Stores this binding on the root view so it can be found from that view later.
        setRootTag(root);
        // Sets the invalidate-all bit so the first pass fills every bound view, even before any
        // view model is supplied.
        invalidateAll();
    }

    /**
     * Pending-change mask: 0x1 and 0x2 stand for the two whole view models, 0x4 to 0x200 for
     * single properties, 0x400 for everything; every read and write of it happens under
     * synchronized(this).
     */
    private long mDirtyFlags = -1;
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 1024 is 0x400, the bit contained in every mask tested in executeBindings.
            mDirtyFlags = 1024;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means some view may still hold an outdated value.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Variable id 26 selects the main view model and 16 the game services view model; any
        // other id returns false, and a value of the wrong type for a known id fails its cast.
        if (26 == variableId) {
            setMainActivityViewModel((MainActivityViewModel) variable);
        }
        else if (16 == variableId) {
            setGameServicesViewModel((GameServicesViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setMainActivityViewModel(@Nullable MainActivityViewModel MainActivityViewModel) {
        // Registering first moves observation from the previous view model to this one, so changes
        // on the old object stop marking bits here.
        updateRegistration(0, MainActivityViewModel);
        this.mainActivityViewModel = MainActivityViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies listeners of this binding that variable 26 changed; requestRebind then
        // schedules executeBindings instead of running it at once.
        notifyPropertyChanged(26);
        super.requestRebind();
    }
    @Override
    public void setGameServicesViewModel(@Nullable GameServicesViewModel GameServicesViewModel) {
        updateRegistration(1, GameServicesViewModel);
        this.gameServicesViewModel = GameServicesViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateRegistration; returning true tells the base
        // class a rebind is needed.
        switch (localFieldId) {
            case 0 :
                return onChangeMainActivityViewModel((MainActivityViewModel) object, fieldId);
            case 1 :
                return onChangeGameServicesViewModel((GameServicesViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Each property id sets its own bit, and unknown ids return false. For example, a score change
     * (field 32) sets 0x20, so the next pass re-evaluates only the outer mask 0x47d and mask
     * 0x421, which covers the score text and the visibility of both score views.
     */
    private boolean onChangeMainActivityViewModel(MainActivityViewModel MainActivityViewModel, int fieldId) {
        // whole view model
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        // difficultyColor
        else if (fieldId == 31) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        // message
        else if (fieldId == 22) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        // gamerLevelName
        else if (fieldId == 19) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        // currentScores
        else if (fieldId == 32) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        // nextLevelScore
        else if (fieldId == 17) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Same scheme for the game services view model, whose bits 0x2 and 0x80 to 0x200 all fall
     * inside the outer mask 0x782.
     */
    private boolean onChangeGameServicesViewModel(GameServicesViewModel GameServicesViewModel, int fieldId) {
        // whole view model
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        // dailyWinGamer
        else if (fieldId == 18) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        // signInButtonVisibility
        else if (fieldId == 4) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        // userName
        else if (fieldId == 23) {
            synchronized(this) {
                    mDirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copying and zeroing the mask in one locked step means a change that arrives during this
        // pass sets a fresh bit for another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String mainActivityViewModelNextLevelScore = null;
        int mainActivityViewModelDifficultyColor = 0;
        java.lang.String mainActivityViewModelGamerLevelName = null;
        java.lang.String mainActivityViewModelCurrentScores = null;
        java.lang.String stringValueOfDailyWinGamer = null;
        boolean mainActivityViewModelCurrentScoresEqualsZero = false;
        int mainActivityViewModelCurrentScoresEqualsZeroViewGONEViewVISIBLE = 0;
        java.lang.String stringValueOfUserName = null;
        // Each view model is read once into a local, so the whole pass works with the same object.
        com.ralbetia.mathcalcgame.view_models.MainActivityViewModel mainActivityViewModel = this.mainActivityViewModel;
        boolean gameServicesViewModelSignInButtonVisibility = false;
        com.ralbetia.mathcalcgame.view_models.GameServicesViewModel gameServicesViewModel = this.gameServicesViewModel;
        java.lang.String mainActivityViewModelMessage = null;
        int gameServicesViewModelSignInButtonVisibilityViewGONEViewVISIBLE = 0;

        int gameServicesViewModelSignInButtonVisibilityViewVISIBLEViewGONE = 0;

        // 0x47d is the union of the main view model's whole bit 0x1, its five property bits and
        // 0x400; when none is set, none of its getters are called.
        if ((dirtyFlags & 0x47dL) != 0) {
            // A null view model leaves the colour at 0, which is then applied to the background
            // and all nine tinted labels.
            if ((dirtyFlags & 0x405L) != 0 && mainActivityViewModel != null) {
                mainActivityViewModelDifficultyColor = mainActivityViewModel.getDifficultyColor();
            }
            if ((dirtyFlags & 0x421L) != 0) {
                if (mainActivityViewModel != null) {
                    mainActivityViewModelCurrentScores = mainActivityViewModel.getCurrentScores();
                }
                // A null score string, including the case of a null view model, counts as
                // non-zero, so both score views become visible with null text.
                if (mainActivityViewModelCurrentScores != null) {
                    mainActivityViewModelCurrentScoresEqualsZero = mainActivityViewModelCurrentScores.equals("0");
                }
                if(mainActivityViewModelCurrentScoresEqualsZero) {
                        dirtyFlags |= 0x1000L;
                        dirtyFlags |= 0x4000L;
                }
                else {
                        dirtyFlags |= 0x800L;
                        dirtyFlags |= 0x2000L;
                }
                // the score and the next level score are hidden while the score is still "0"
                mainActivityViewModelCurrentScoresEqualsZeroViewGONEViewVISIBLE = ((mainActivityViewModelCurrentScoresEqualsZero) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }
            if ((dirtyFlags & 0x411L) != 0 && mainActivityViewModel != null) {
                mainActivityViewModelGamerLevelName = mainActivityViewModel.getGamerLevelName();
            }
            if ((dirtyFlags & 0x409L) != 0 && mainActivityViewModel != null) {
                mainActivityViewModelMessage = mainActivityViewModel.getMessage();
            }
            if ((dirtyFlags & 0x441L) != 0) {
                // For example, a next level score of 250 gives the text "/ 250".
                mainActivityViewModelNextLevelScore = ("/ ") + (mainActivityViewModel != null ? mainActivityViewModel.getNextLevelScore() : null);
            }
        }
        // 0x782 covers the game services whole bit 0x2, its three property bits and 0x400.
        if ((dirtyFlags & 0x782L) != 0) {
            if ((dirtyFlags & 0x502L) != 0) {
                if (gameServicesViewModel != null) {
                    // true shows the sign-in button and hides the user name; false or a null view
                    // model does the reverse.
                    gameServicesViewModelSignInButtonVisibility = gameServicesViewModel.getSignInButtonVisibility();
                }
                if(gameServicesViewModelSignInButtonVisibility) {
                        dirtyFlags |= 0x10000L;
                        dirtyFlags |= 0x40000L;
                }
                else {
                        dirtyFlags |= 0x8000L;
                        dirtyFlags |= 0x20000L;
                }
                // the sign-in button and the user name are shown alternately
                gameServicesViewModelSignInButtonVisibilityViewGONEViewVISIBLE = ((gameServicesViewModelSignInButtonVisibility) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
                gameServicesViewModelSignInButtonVisibilityViewVISIBLEViewGONE = ((gameServicesViewModelSignInButtonVisibility) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
            if ((dirtyFlags & 0x482L) != 0 && gameServicesViewModel != null) {
                stringValueOfDailyWinGamer = gameServicesViewModel.getDailyWinGamer();
            }
            if ((dirtyFlags & 0x602L) != 0 && gameServicesViewModel != null) {
                stringValueOfUserName = gameServicesViewModel.getUserName();
            }
        }
        // Views are written only after every value is computed; each block tests the same mask as
        // the step that read its value, so a view is written only when that value was just
        // fetched.
        if ((dirtyFlags & 0x405L) != 0) {
            // RoundedBackgroundBindingAdapter applies the colour to backgroundView, and the same
            // colour tints each label below.
            RoundedBackgroundBindingAdapter.setBackground(this.backgroundView, mainActivityViewModelDifficultyColor);
            this.equationLabelOne.setTextColor(mainActivityViewModelDifficultyColor);
            this.equationLabelTwo.setTextColor(mainActivityViewModelDifficultyColor);
            this.dailyWinsText.setTextColor(mainActivityViewModelDifficultyColor);
            this.equationLabelThree.setTextColor(mainActivityViewModelDifficultyColor);
            this.equationLabelFour.setTextColor(mainActivityViewModelDifficultyColor);
            this.currentScoresText.setTextColor(mainActivityViewModelDifficultyColor);
            this.nextLevelScoreText.setTextColor(mainActivityViewModelDifficultyColor);
            this.equationLabelFive.setTextColor(mainActivityViewModelDifficultyColor);
            this.gamerLevelText.setTextColor(mainActivityViewModelDifficultyColor);
        }
        if ((dirtyFlags & 0x502L) != 0) {
            this.signInButton.setVisibility(gameServicesViewModelSignInButtonVisibilityViewVISIBLEViewGONE);
            this.userNameText.setVisibility(gameServicesViewModelSignInButtonVisibilityViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x602L) != 0) {
            TextViewBindingAdapter.setText(this.userNameText, stringValueOfUserName);
        }
        if ((dirtyFlags & 0x409L) != 0) {
            // CounterView takes the message through setCounterString instead of a TextView text
            // setter.
            this.counterView.setCounterString(mainActivityViewModelMessage);
        }
        if ((dirtyFlags & 0x482L) != 0) {
            TextViewBindingAdapter.setText(this.dailyWinsText, stringValueOfDailyWinGamer);
        }
        if ((dirtyFlags & 0x421L) != 0) {
            TextViewBindingAdapter.setText(this.currentScoresText, mainActivityViewModelCurrentScores);
            // Both score views get one shared visibility value, so they always appear and
            // disappear together.
            this.currentScoresText.setVisibility(mainActivityViewModelCurrentScoresEqualsZeroViewGONEViewVISIBLE);
            this.nextLevelScoreText.setVisibility(mainActivityViewModelCurrentScoresEqualsZeroViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x441L) != 0) {
            TextViewBindingAdapter.setText(this.nextLevelScoreText, mainActivityViewModelNextLevelScore);
        }
        if ((dirtyFlags & 0x411L) != 0) {
            TextViewBindingAdapter.setText(this.gamerLevelText, mainActivityViewModelGamerLevelName);
        }
    }
}
