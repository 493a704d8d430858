/*
 * Binds an AchievementItemViewModel to the achievement item layout. The model's obtained state
 * picks the button image, and its new-achievement state shows or hides the counter view. Setting
 * the model, or a change event from it, sets bits in mDirtyFlags and requests a rebind.
 * executeBindings then takes and clears those bits and updates only the views whose bits are set.
 */
package com.ralbetia.mathcalcgame.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.ralbetia.mathcalcgame.custom_controls.CounterView;
import com.ralbetia.mathcalcgame.utils.ImageUtils;
import com.ralbetia.mathcalcgame.view_models.AchievementItemViewModel;

public class AchievementViewItemBindingImpl extends AchievementViewItemBinding {
    private final CounterView counterView;
    /**
     * Pending-change bits: 1 means the model was set or its field 0 changed; 2, 4, 8 and 16 mean
     * fields 30, 11, 8 and 5 changed; 32 is the invalidateAll bit. After construction it is read
     * and written only under synchronized(this).
     */
    private long mDirtyFlags;
    private final ConstraintLayout rootLayout;
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;

    public AchievementViewItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View view) {
        // mapBindings collects 3 views into an array: slot 0 is the root, slot 1 the image button
        // and slot 2 the counter view, matching the casts in the private constructor.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 3, sIncludes, sViewsWithIds));
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only id 26, the view model, is a variable of this layout.
        if (26 == variableId) {
            setViewModel((AchievementItemViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(AchievementItemViewModel viewModel) {
        // The model is watched as local field 0, so its change events come back through
        // onFieldChange with localFieldId 0; a new model replaces the old one in that slot.
        updateRegistration(0, viewModel);
        this.mViewModel = viewModel;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(26);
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
            this.mDirtyFlags = 32;
        }
        requestRebind();
    }

    private AchievementViewItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view, 1, (ImageButton) bindings[1]);
        this.mDirtyFlags = -1;
        this.imageButton.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.counterView = (CounterView) bindings[2];
        this.counterView.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (localFieldId != 0) {
            return false;
        }
        return onChangeViewModel((AchievementItemViewModel) object, fieldId);
    }

    private boolean onChangeViewModel(AchievementItemViewModel achievementItemViewModel, int fieldId) {
        // Field 0 marks the whole model as changed (bit 1). Fields 30, 11, 8 and 5 set bits 2, 4,
        // 8 and 16. Any other field id returns false and schedules nothing.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1;
            }
            return true;
        } else if (fieldId == 30) {
            synchronized (this) {
                this.mDirtyFlags |= 2;
            }
            return true;
        } else if (fieldId == 11) {
            synchronized (this) {
                this.mDirtyFlags |= 4;
            }
            return true;
        } else if (fieldId == 8) {
            synchronized (this) {
                this.mDirtyFlags |= 8;
            }
            return true;
        } else if (fieldId != 5) {
            return false;
        } else {
            synchronized (this) {
                this.mDirtyFlags |= 16;
            }
            return true;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        long dirtyFlags;
        boolean obtained = false;
        int counterViewVisibility = View.VISIBLE;
        synchronized (this) {
            // Copying and zeroing the flags in one locked step means a change that arrives during
            // the rest of this method sets fresh bits for the next pass instead of being lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        AchievementItemViewModel viewModel = this.mViewModel;
        if ((63 & dirtyFlags) != 0) {
            // Mask 47 is bits 1, 2, 4, 8 and 32; any of them refreshes the button image.
            if ((dirtyFlags & 47) != 0) {
                if (viewModel != null) {
                    obtained = viewModel.getObtained();
                }
                if ((dirtyFlags & 47) != 0) {
                    // Bit 512 or 256 exists only in this local copy and selects which image id is
                    // read below.
                    dirtyFlags |= obtained ? 512 : 256;
                }
            }
            // Mask 49 is bits 1, 16 and 32; any of them refreshes the counter view.
            if ((dirtyFlags & 49) != 0) {
                boolean newAchievement = viewModel != null ? viewModel.getNewAchievement() : false;
                if ((dirtyFlags & 49) != 0) {
                    dirtyFlags |= newAchievement ? 128 : 64;
                }
                // A null view model counts as not new and hides the counter.
                counterViewVisibility = !newAchievement ? View.GONE : View.VISIBLE;
            }
        }
        int imageSrcId = ((dirtyFlags & 512) != 0 && viewModel != null) ? viewModel.getImageSrcId() : 0;
        int templateImageSrc = ((dirtyFlags & 256) != 0 && viewModel != null) ? viewModel.getTemplateImageSrc() : 0;
        // Obtained achievements show their own image, the others the template image
        int imageResource = (dirtyFlags & 47) != 0 ? (obtained ? imageSrcId : templateImageSrc) : 0;
        if ((dirtyFlags & 47) != 0) {
            ImageUtils.setButtonResource(this.imageButton, imageResource);
        }
        if ((dirtyFlags & 49) != 0) {
            this.counterView.setVisibility(counterViewVisibility);
        }
    }
}
