/*
 * Pushes an EquationItemViewModel's question, answer, cursor, colour and alpha into one equation
 * row. The setter registers the view model as local field 0 and marks bit 0x1; property changes
 * map to bits 0x2 to 0x20 in onFieldChange. executeBindings then reads and writes only what those
 * bits touch. Bit 0x40 comes from invalidateAll and appears in every mask, so a full invalidation
 * refreshes all views.
 */
package com.ralbetia.mathcalcgame.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.ralbetia.mathcalcgame.R;
import com.ralbetia.mathcalcgame.view_models.EquationItemViewModel;

public class EquationItemBindingImpl extends EquationItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // No view is found by id alone: all four slots come from the layout's binding tags, so
        // mapBindings gets a count of 4 and no id table.
        sViewsWithIds = null;
    }

    public EquationItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private EquationItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed local field, the item view model; slots 2, 1, 0 and 3 become answer,
        // question, root and cursor.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[3]
            );
        // Unlike the root, the three text views do not end with a null tag; each gets the string
        // resource tag_game_screen.
        this.answerText.setTag(this.answerText.getResources().getString(R.string.tag_game_screen));
        this.questionText.setTag(this.questionText.getResources().getString(R.string.tag_game_screen));
        this.rootLayout.setTag(null);
        this.cursorText.setTag(this.cursorText.getResources().getString(R.string.tag_game_screen));
        setRootTag(root);
        invalidateAll();
    }

    private long mDirtyFlags = -1;
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 64 is 0x40, the bit included in every mask in executeBindings.
            mDirtyFlags = 64;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only variable id 26 is accepted; any other id returns false.
        if (26 == variableId) {
            setEquationItemViewModel((EquationItemViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setEquationItemViewModel(@Nullable EquationItemViewModel EquationItemViewModel) {
        // Switches observation to the new view model before storing it, so the old object's
        // changes no longer mark bits.
        updateRegistration(0, EquationItemViewModel);
        this.mEquationItemViewModel = EquationItemViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeEquationItemViewModel((EquationItemViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Example: an answer change (field 27) sets 0x10, so the next pass calls only getAnswer under
     * mask 0x51 and resets answerText alone.
     */
    private boolean onChangeEquationItemViewModel(EquationItemViewModel EquationItemViewModel, int fieldId) {
        // whole view model
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        // question
        else if (fieldId == 20) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        // alpha
        else if (fieldId == 12) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        // color
        else if (fieldId == 2) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        // answer
        else if (fieldId == 27) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        // cursor
        else if (fieldId == 1) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and zeroing the mask under the lock lets a change that arrives mid-pass schedule
        // another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String equationItemViewModelCursor = null;
        float equationItemViewModelAlpha = 0;
        int equationItemViewModelColor = 0;
        java.lang.String equationItemViewModelAnswer = null;
        java.lang.String equationItemViewModelQuestion = null;
        com.ralbetia.mathcalcgame.view_models.EquationItemViewModel equationItemViewModel = mEquationItemViewModel;

        if ((dirtyFlags & 0x7fL) != 0) {
                // With a null view model each value keeps its default: alpha 0, colour 0 and null
                // texts.
                if ((dirtyFlags & 0x45L) != 0 && equationItemViewModel != null) {
                    equationItemViewModelAlpha = equationItemViewModel.getAlpha();
                }

                if ((dirtyFlags & 0x49L) != 0 && equationItemViewModel != null) {
                    equationItemViewModelColor = equationItemViewModel.getColor();
                }

                if ((dirtyFlags & 0x61L) != 0 && equationItemViewModel != null) {
                    equationItemViewModelCursor = equationItemViewModel.getCursor();
                }

                if ((dirtyFlags & 0x43L) != 0 && equationItemViewModel != null) {
                    equationItemViewModelQuestion = equationItemViewModel.getQuestion();
                }

                if ((dirtyFlags & 0x51L) != 0 && equationItemViewModel != null) {
                    equationItemViewModelAnswer = equationItemViewModel.getAnswer();
                }
        }
        if ((dirtyFlags & 0x51L) != 0) {
            TextViewBindingAdapter.setText(this.answerText, equationItemViewModelAnswer);
        }
        if ((dirtyFlags & 0x45L) != 0) {
            // Alpha is applied only when the build SDK level is at least 11.
            if(ViewDataBinding.getBuildSdkInt() >= 11) {
                // answerText and questionText share the alpha while cursorText is left out; the
                // colour below goes to all three.
                this.answerText.setAlpha(equationItemViewModelAlpha);
                this.questionText.setAlpha(equationItemViewModelAlpha);
            }
        }
        if ((dirtyFlags & 0x49L) != 0) {
            this.answerText.setTextColor(equationItemViewModelColor);
            this.questionText.setTextColor(equationItemViewModelColor);
            this.cursorText.setTextColor(equationItemViewModelColor);
        }
        if ((dirtyFlags & 0x43L) != 0) {
            TextViewBindingAdapter.setText(this.questionText, equationItemViewModelQuestion);
        }
        if ((dirtyFlags & 0x61L) != 0) {
            TextViewBindingAdapter.setText(this.cursorText, equationItemViewModelCursor);
        }
    }
}
