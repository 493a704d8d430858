/*
 * Binds MainActivityViewModel to the main layout by passing it down to the included content_main
 * binding, which does the view work. Local field 0 is the included binding and field 1 is the
 * model; a whole-object change to either one sets a dirty bit. executeBindings forwards the model
 * when bit 2 or 4 is set, then runs the included binding's pending work. hasPendingBindings and
 * invalidateAll also reach into the included binding.
 */
package com.ralbetia.mathcalcgame.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.ralbetia.mathcalcgame.R;
import com.ralbetia.mathcalcgame.view_models.MainActivityViewModel;

public class MainActivityBindingImpl extends MainActivityBinding {
    /**
     * Bits: 1 means the included binding changed, 2 the model was set or changed, 4 is the
     * invalidateAll bit.
     */
    private long mDirtyFlags;
    /**
     * Holds 2 layout entries; the static block fills entry 0 with the content_main include at
     * bindings slot 1.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(2);
    private static final SparseIntArray sViewsWithIds;

    public MainActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 2, sIncludes, sViewsWithIds));
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only id 26, the main view model, is a variable of this layout.
        if (26 == variableId) {
            setMainActivityViewModel((MainActivityViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setMainActivityViewModel(MainActivityViewModel mainActivityViewModel) {
        // Uses field 1 because onFieldChange treats field 0 as the included binding.
        updateRegistration(1, mainActivityViewModel);
        this.mMainActivityViewModel = mainActivityViewModel;
        synchronized (this) {
            this.mDirtyFlags |= 2;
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
        }
        // With no local bits pending, the answer comes from the included binding, so pending work
        // there still counts.
        return this.contentMain.hasPendingBindings();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 4;
        }
        // Invalidates the child too, so the next pass rebinds both layouts.
        this.contentMain.invalidateAll();
        requestRebind();
    }

    private MainActivityBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View view, Object[] bindings) {
        super(bindingComponent, view, 2, (ConstraintLayout) bindings[0], (ContentMainBinding) bindings[1]);
        this.mDirtyFlags = -1;
        this.rootLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override // androidx.databinding.ViewDataBinding
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (localFieldId == 0) {
            return onChangeContentMain((ContentMainBinding) object, fieldId);
        }
        if (localFieldId != 1) {
            return false;
        }
        return onChangeMainActivityViewModel((MainActivityViewModel) object, fieldId);
    }

    private boolean onChangeContentMain(ContentMainBinding contentMain, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        return true;
    }

    private boolean onChangeMainActivityViewModel(MainActivityViewModel mainActivityViewModel, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        return true;
    }

    @Override // androidx.databinding.ViewDataBinding
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        MainActivityViewModel mainActivityViewModel = this.mMainActivityViewModel;
        // Mask 6 is bits 2 and 4; bit 1 alone does not resend the model, because executeBindingsOn
        // below runs the child in any case.
        if ((dirtyFlags & 6) != 0) {
            this.contentMain.setMainActivityViewModel(mainActivityViewModel);
        }
        // Runs the included binding's pending bindings in this same pass, so its views are current
        // when this method returns.
        ViewDataBinding.executeBindingsOn(this.contentMain);
    }

    static {
        sIncludes.setIncludes(0, new String[]{"content_main"}, new int[]{1}, new int[]{R.layout.content_main});
        sViewsWithIds = null;
    }
}
