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
     * Dirty bits: 1 is the game services model replaced or fully changed, 2 is its property 4, and
     * 4 is full invalidation. 8 and 16 only mark a branch within one pass.
     */
    private long mDirtyFlags;
    private final ConstraintLayout rootLayout;
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    public SettingsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View view) {
        // 28 views are collected. Index 0 is the root and 1 the sign-in button, and the table in
        // the static block fills 2 to 27.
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
        // Local field 0 observes the model, so its property changes reach onFieldChange.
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
            // 4 lies within mask 7, so the next pass sets the button's visibility.
            this.mDirtyFlags = 4;
        }
        requestRebind();
    }

    private SettingsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View view, Object[] objArr) {
        super(bindingComponent, view, 1, (TextView) objArr[16], (Guideline) objArr[27], (TextView) objArr[18], (LongSwitch) objArr[7], (LongSwitch) objArr[14], (LongSwitch) objArr[13], (SlideButton) objArr[26], (SlideButton) objArr[25], (SlideButton) objArr[24], (TextView) objArr[17], (TextView) objArr[23], (TextView) objArr[22], (TextView) objArr[19], (LinearLayout) objArr[2], (SlideButton) objArr[1], (TextView) objArr[21], (TextView) objArr[20], (TextView) objArr[4], (TextView) objArr[6], (TextView) objArr[5], (TextView) objArr[8], (TextView) objArr[10], (TextView) objArr[3], (LongSwitch) objArr[9], (TextView) objArr[12], (TextView) objArr[11], (TextView) objArr[15]);
        // The invalidateAll call below replaces this with 4.
        this.mDirtyFlags = -1;
        this.rootLayout = (ConstraintLayout) objArr[0];
        this.rootLayout.setTag(null);
        this.signInButton.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int localFieldId, Object obj, int fieldId) {
        if (localFieldId != 0) {
            return false;
        }
        return onChangeGameServicesViewModel((GameServicesViewModel) obj, fieldId);
    }

    private boolean onChangeGameServicesViewModel(GameServicesViewModel gameServicesViewModel, int fieldId) {
        // Field id 0 means the whole model changed, so it sets the same bit as replacing it.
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
        int i;
        long j;
        // Snapshot and clear under the lock, so changes made during the pass set new bits for
        // another pass.
        synchronized (this) {
            j = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        GameServicesViewModel gameServicesViewModel = this.mGameServicesViewModel;
        if ((j & 7) != 0) {
            // A null model reads as false, which leaves the button visible.
            boolean signInButtonVisibility = gameServicesViewModel != null ? gameServicesViewModel.getSignInButtonVisibility() : false;
            if ((j & 7) != 0) {
                // True hides the button (8, View.GONE) and false shows it (0, View.VISIBLE).
                if (signInButtonVisibility) {
                    j |= 16;
                    i = 8;
                } else {
                    j |= 8;
                    i = 0;
                }
            } else {
                i = 0;
            }
        } else {
            i = 0;
        }
        if ((j & 7) != 0) {
            this.signInButton.setVisibility(i);
        }
    }

    static {
        // Each index must match the cast at that index in the constructor. For example, longSwitch
        // at 7 is passed as the longSwitch argument.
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
