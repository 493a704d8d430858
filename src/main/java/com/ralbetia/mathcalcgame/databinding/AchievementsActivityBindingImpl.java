/*
 * Binds two view models to the achievements screen. AchievementsActivityViewModel supplies the
 * gamer level name, the person image and the local records message; GameServicesViewModel supplies
 * the user name. Each model is observed as its own local field, 0 and 1, so onFieldChange routes
 * change events to a per-model handler that sets bits in mDirtyFlags. executeBindings takes and
 * clears the bits, calls only the getters whose views are dirty, and writes the counter view,
 * person image and two text views.
 */
package com.ralbetia.mathcalcgame.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.ralbetia.mathcalcgame.R;
import com.ralbetia.mathcalcgame.custom_controls.CounterView;
import com.ralbetia.mathcalcgame.custom_controls.SlideButton;
import com.ralbetia.mathcalcgame.utils.ImageUtils;
import com.ralbetia.mathcalcgame.view_models.AchievementsActivityViewModel;
import com.ralbetia.mathcalcgame.view_models.GameServicesViewModel;

public class AchievementsActivityBindingImpl extends AchievementsActivityBinding {
    private final CounterView counterView;
    /**
     * Pending-change bits: 1 is the achievements model or its field 0, 2 the game services model
     * or its field 0, and 4, 8 and 16 are achievements fields 9, 19 and 25. 32 is game services
     * field 23 and 64 the invalidateAll bit.
     */
    private long mDirtyFlags;
    private final ConstraintLayout rootLayout;
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids that carry no binding expression to their slots in the bindings array; the
     * static block below fills it.
     */
    private static final SparseIntArray sViewsWithIds;

    public AchievementsActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View view) {
        // The bindings array has 19 slots: slots 0 to 4 hold the root, counter view, user name
        // text, gamer level text and person image, and slots 5 to 18 come from sViewsWithIds.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 19, sIncludes, sViewsWithIds));
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // 26 selects the achievements view model and 16 the game services one.
        if (26 == variableId) {
            setAchievementsActivityViewModel((AchievementsActivityViewModel) variable);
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
    public void setAchievementsActivityViewModel(AchievementsActivityViewModel achievementsActivityViewModel) {
        updateRegistration(0, achievementsActivityViewModel);
        this.mAchievementsActivityViewModel = achievementsActivityViewModel;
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
            this.mDirtyFlags = 64;
        }
        requestRebind();
    }

    private AchievementsActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Each cast reads the slot that sViewsWithIds or the layout assigns to that view, in the
        // superclass's parameter order, so changing either one means updating these casts.
        super(bindingComponent, view, 2, (RelativeLayout) bindings[17], (TextView) bindings[18], (Guideline) bindings[13], (SlideButton) bindings[9], (SlideButton) bindings[7], (SlideButton) bindings[8], (SlideButton) bindings[10], (LinearLayout) bindings[11], (ImageView) bindings[4], (RecyclerView) bindings[12], (LinearLayout) bindings[5], (TextView) bindings[16], (TextView) bindings[6], (TextView) bindings[3], (TextView) bindings[14], (TextView) bindings[2], (TextView) bindings[15]);
        // All bits are set first; invalidateAll then overwrites them with 64, which every view
        // mask in executeBindings includes.
        this.mDirtyFlags = -1;
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.counterView = (CounterView) bindings[1];
        this.counterView.setTag(null);
        this.personImage.setTag(null);
        this.textViewGamerLevel.setTag(null);
        this.textViewUserName.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void setGameServicesViewModel(GameServicesViewModel gameServicesViewModel) {
        // Local field 1 routes this model's events to onChangeGameServicesViewModel; field 0
        // belongs to the achievements model and its cast.
        updateRegistration(1, gameServicesViewModel);
        this.mGameServicesViewModel = gameServicesViewModel;
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (localFieldId == 0) {
            return onChangeAchievementsActivityViewModel((AchievementsActivityViewModel) object, fieldId);
        }
        if (localFieldId != 1) {
            return false;
        }
        return onChangeGameServicesViewModel((GameServicesViewModel) object, fieldId);
    }

    private boolean onChangeAchievementsActivityViewModel(AchievementsActivityViewModel achievementsActivityViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1;
            }
            return true;
        } else if (fieldId == 9) {
            synchronized (this) {
                this.mDirtyFlags |= 4;
            }
            return true;
        } else if (fieldId == 19) {
            synchronized (this) {
                this.mDirtyFlags |= 8;
            }
            return true;
        } else if (fieldId != 25) {
            return false;
        } else {
            synchronized (this) {
                this.mDirtyFlags |= 16;
            }
            return true;
        }
    }

    private boolean onChangeGameServicesViewModel(GameServicesViewModel gameServicesViewModel, int fieldId) {
        // Field 0 (the whole model) sets bit 2 and field 23 sets bit 32; both reach only the user
        // name mask 98.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 2;
            }
            return true;
        } else if (fieldId != 23) {
            return false;
        } else {
            synchronized (this) {
                this.mDirtyFlags |= 32;
            }
            return true;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        long dirtyFlags;
        String localRecordsMessage;
        String gamerLevelName;
        Drawable drawable;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        AchievementsActivityViewModel achievementsActivityViewModel = this.mAchievementsActivityViewModel;
        GameServicesViewModel gameServicesViewModel = this.mGameServicesViewModel;
        int counterViewVisibility = View.VISIBLE;
        // Mask 93 is bits 1, 4, 8, 16 and 64, which covers every bit that can change a value read
        // from the achievements model.
        if ((dirtyFlags & 93) != 0) {
            // Mask 73 (bits 1, 8, 64) gates the gamer level text and mask 81 (bits 1, 16, 64) the
            // person image; a null model yields null for both.
            gamerLevelName = ((dirtyFlags & 73) == 0 || achievementsActivityViewModel == null) ? null : achievementsActivityViewModel.getGamerLevelName();
            drawable = ((81 & dirtyFlags) == 0 || achievementsActivityViewModel == null) ? null : achievementsActivityViewModel.getPersonImage();
            // Mask 69 is bits 1, 4 and 64 and gates the counter view.
            if ((69 & dirtyFlags) != 0) {
                localRecordsMessage = achievementsActivityViewModel != null ? achievementsActivityViewModel.getLocalRecordsMessage() : null;
                // The counter is hidden when the message is "0"
                boolean noLocalRecords = "0".equals(localRecordsMessage);
                if ((69 & dirtyFlags) != 0) {
                    dirtyFlags |= noLocalRecords ? 256 : 128;
                }
                // Example: a message of "0" gives GONE, while "3" or a null message, as from a
                // null model, leaves VISIBLE; the counter receives the message string either way.
                if (noLocalRecords) {
                    counterViewVisibility = View.GONE;
                }
            } else {
                localRecordsMessage = null;
            }
        } else {
            localRecordsMessage = null;
            gamerLevelName = null;
            drawable = null;
        }
        // Mask 98 is bits 2, 32 and 64; the user name stays null while the game services model is
        // unset.
        String userName = ((dirtyFlags & 98) != 0 && gameServicesViewModel != null) ? gameServicesViewModel.getUserName() : null;
        if ((69 & dirtyFlags) != 0) {
            this.counterView.setCounterString(localRecordsMessage);
            this.counterView.setVisibility(counterViewVisibility);
        }
        if ((dirtyFlags & 81) != 0) {
            ImageUtils.setViewDrawable(this.personImage, drawable);
        }
        if ((dirtyFlags & 73) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textViewGamerLevel, gamerLevelName);
        }
        if ((98 & dirtyFlags) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textViewUserName, userName);
        }
    }

    static {
        // Slot numbers here must match the casts in the private constructor; for example,
        // achieveInfoContainer is slot 17 and is passed as the RelativeLayout argument.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.screenAchievementsCaption, 5);
        sViewsWithIds.put(R.id.textViewAchievementsCaption, 6);
        sViewsWithIds.put(R.id.material_button_data_records, 7);
        sViewsWithIds.put(R.id.material_button_data_world_records, 8);
        sViewsWithIds.put(R.id.material_button_back, 9);
        sViewsWithIds.put(R.id.material_button_purge, 10);
        sViewsWithIds.put(R.id.medalDesk, 11);
        sViewsWithIds.put(R.id.recyclerViewMedals, 12);
        sViewsWithIds.put(R.id.guideline10, 13);
        sViewsWithIds.put(R.id.textViewLevelPlaceHolder, 14);
        sViewsWithIds.put(R.id.textViewRecordsPlaceholder, 15);
        sViewsWithIds.put(R.id.textView7, 16);
        sViewsWithIds.put(R.id.achieveInfoContainer, 17);
        sViewsWithIds.put(R.id.achieveInfoText, 18);
    }
}
