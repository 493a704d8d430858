/*
 * Binds GameServicesViewModel to the settings layout, where the model's sign-in visibility flag
 * decides whether the sign-in button is shown. The model is observed as local field 0. Replacing
 * it, or a change to its field 0 or 4, sets a bit in mDirtyFlags and requests a rebind.
 * executeBindings takes and clears those bits under the lock and sets the button visibility when
 * any of bits 1, 2 or 4 is present.
 */
package com.ralbetia.mathcalcgame.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.ralbetia.mathcalcgame.R;
import com.ralbetia.mathcalcgame.custom_controls.LongSwitch;
import com.ralbetia.mathcalcgame.custom_controls.SlideButton;
import com.ralbetia.mathcalcgame.view_models.GameServicesViewModel;

public class SettingsBindingImpl extends SettingsBinding {
    /**
     * Bits: 1 means the model was set or its field 0 changed, 2 means field 4 changed, 4 is the
     * invalidateAll bit. After construction it is touched only under synchronized(this).
     */
    private long mDirtyFlags;
    private final ConstraintLayout rootLayout;
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the layout's view ids to bindings slots 2 to 27; slots 0 and 1 are the root and the
     * sign-in button.
     */
    private static final SparseIntArray sViewsWithIds;

    public SettingsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View view) {
        // 28 slots: the root and sign-in button plus the 26 ids listed in sViewsWithIds.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 28, sIncludes, sViewsWithIds));
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only id 16, the game services view model, is a variable of this layout.
        if (16 == variableId) {
            setGameServicesViewModel((GameServicesViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setGameServicesViewModel(GameServicesViewModel gameServicesViewModel) {
        // Replacing the model moves local field 0 to the new object, so only the current model's
        // events reach onFieldChange.
        updateRegistration(0, gameServicesViewModel);
        this.mGameServicesViewModel = gameServicesViewModel;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 4;
        }
        requestRebind();
    }

    private SettingsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Each cast must read the slot that sViewsWithIds gives the matching view; for example,
        // guidelineHalf is slot 27 and is the second view argument.
        super(bindingComponent, view, 1, (TextView) bindings[16], (Guideline) bindings[27], (TextView) bindings[18], (LongSwitch) bindings[7], (LongSwitch) bindings[14], (LongSwitch) bindings[13], (SlideButton) bindings[26], (SlideButton) bindings[25], (SlideButton) bindings[24], (TextView) bindings[17], (TextView) bindings[23], (TextView) bindings[22], (TextView) bindings[19], (LinearLayout) bindings[2], (SlideButton) bindings[1], (TextView) bindings[21], (TextView) bindings[20], (TextView) bindings[4], (TextView) bindings[6], (TextView) bindings[5], (TextView) bindings[8], (TextView) bindings[10], (TextView) bindings[3], (LongSwitch) bindings[9], (TextView) bindings[12], (TextView) bindings[11], (TextView) bindings[15]);
        // All bits are set first; invalidateAll then narrows them to 4, which still passes mask 7
        // in executeBindings.
        this.mDirtyFlags = -1;
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.signInButton.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Any other local field id returns false, and no rebind is scheduled.
        if (localFieldId != 0) {
            return false;
        }
        return onChangeGameServicesViewModel((GameServicesViewModel) object, fieldId);
    }

    private boolean onChangeGameServicesViewModel(GameServicesViewModel gameServicesViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1;
            }
            return true;
        } else if (fieldId != 4) {
            return false;
        } else {
            synchronized (this) {
                this.mDirtyFlags |= 2;
            }
            return true;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        int signInButtonViewVisibility;
        long dirtyFlags;
        synchronized (this) {
            // Reading and zeroing under the lock means a change that arrives while the views are
            // being updated sets fresh bits, which are kept for the next pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        GameServicesViewModel gameServicesViewModel = this.mGameServicesViewModel;
        // Mask 7 is bits 1, 2 and 4, every bit this binding uses.
        if ((dirtyFlags & 7) != 0) {
            // A null model reads as false, which leads to VISIBLE.
            boolean signInButtonVisibility = gameServicesViewModel != null ? gameServicesViewModel.getSignInButtonVisibility() : false;
            if ((dirtyFlags & 7) != 0) {
                // True hides the button and false shows it.
                if (signInButtonVisibility) {
                    dirtyFlags |= 16;
                    signInButtonViewVisibility = View.GONE;
                } else {
                    dirtyFlags |= 8;
                    signInButtonViewVisibility = View.VISIBLE;
                }
            } else {
                signInButtonViewVisibility = View.VISIBLE;
            }
        } else {
            signInButtonViewVisibility = View.VISIBLE;
        }
        // The button is touched only when a bit is pending, so a pass with no bits leaves any
        // visibility set elsewhere in place.
        if ((dirtyFlags & 7) != 0) {
            this.signInButton.setVisibility(signInButtonViewVisibility);
        }
    }

    static {
        // Each id's slot is where mapBindings stores that view; the private constructor's casts
        // read the same slots.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.screenSettingsCaption, 2);
        sViewsWithIds.put(R.id.textViewSettingsTitle, 3);
        sViewsWithIds.put(R.id.textDifficultyCaption, 4);
        sViewsWithIds.put(R.id.textSoundCaption, 5);
        sViewsWithIds.put(R.id.textMusicCaption, 6);
        sViewsWithIds.put(R.id.longSwitch, 7);
        sViewsWithIds.put(R.id.textTrainModeCaption, 8);
        sViewsWithIds.put(R.id.trainModeSwitch, 9);
        sViewsWithIds.put(R.id.textTrainModeDescription, 10);
        sViewsWithIds.put(R.id.trainOnTextView, 11);
        sViewsWithIds.put(R.id.trainOffTextView, 12);
        sViewsWithIds.put(R.id.longSwitchSound, 13);
        sViewsWithIds.put(R.id.longSwitchMusic, 14);
        sViewsWithIds.put(R.id.veryEasyTextView, 15);
        sViewsWithIds.put(R.id.easyTextView, 16);
        sViewsWithIds.put(R.id.middleTextView, 17);
        sViewsWithIds.put(R.id.hardTextView, 18);
        sViewsWithIds.put(R.id.nightmareTextView, 19);
        sViewsWithIds.put(R.id.soundOnTextView, 20);
        sViewsWithIds.put(R.id.soundOffTextView, 21);
        sViewsWithIds.put(R.id.musicOnTextView, 22);
        sViewsWithIds.put(R.id.musicOffTextView, 23);
        sViewsWithIds.put(R.id.material_button_eu_consent, 24);
        sViewsWithIds.put(R.id.material_button_back, 25);
        sViewsWithIds.put(R.id.material_button_about, 26);
        sViewsWithIds.put(R.id.guidelineHalf, 27);
    }
}
