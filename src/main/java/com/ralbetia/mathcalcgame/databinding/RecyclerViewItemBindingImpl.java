/*
 * Concrete binding for a records-list row that copies the view model's date, order and item score
 * into the three text views. Changes are tracked as bits in mDirtyFlags: 0x1 for the view model,
 * 0x2 for its item, and 0x4 for a full invalidate. The setter and the change callbacks set bits
 * and ask for a rebind, and executeBindings reads and clears the bits and updates only the views
 * those bits affect.
 */
package com.ralbetia.mathcalcgame.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.ralbetia.mathcalcgame.models.RecordItem;
import com.ralbetia.mathcalcgame.view_models.RecordItemViewModel;

public class RecyclerViewItemBindingImpl extends RecyclerViewItemBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = null;
  }

  // variables
  private long mDirtyFlags = -1L;

  /**
   * The 4 is the number of views mapped from the layout; mapBindings returns them as an array that
   * the private constructor indexes.
   */
  public RecyclerViewItemBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private RecyclerViewItemBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The 2 is the number of observed slots: slot 0 holds the view model and slot 1 holds its
    // item, matching the cases in onFieldChange.
    super(bindingComponent, root, 2
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[1]
        );
    // Clears the layout's binding tags from the views once they have been mapped.
    this.container.setTag(null);
    this.scoreText.setTag(null);
    this.dateText.setTag(null);
    this.orderText.setTag(null);
    setRootTag(root);
    // Sets the 0x4 bit, which lies inside both the 0x7 and 0x5 masks, so the first pass fills all
    // three text views.
    invalidateAll();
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
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    // Only id 26, the view model, is a variable of this layout.
    if (26 == variableId) {
      setViewModel((RecordItemViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setViewModel(@Nullable RecordItemViewModel viewModel) {
    // Registering in slot 0 makes later property changes on the view model come back through
    // onFieldChange case 0.
    updateRegistration(0, viewModel);
    this.mViewModel = viewModel;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(26);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeViewModel((com.ralbetia.mathcalcgame.view_models.RecordItemViewModel) variable, fieldId);
      case 1 :
        return onChangeItem((com.ralbetia.mathcalcgame.models.RecordItem) variable, fieldId);
    }
    return false;
  }
  private boolean onChangeViewModel(RecordItemViewModel ViewModel, int fieldId) {
    // fieldId 0 means all properties changed, so the whole view-model bit is set; any other
    // single-property change is ignored and returns false.
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeItem(RecordItem Item, int fieldId) {
    // Only a change to the item sets 0x2. That bit affects the score text alone, because 0x2 falls
    // inside the 0x7 mask but outside 0x5.
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Takes and clears the flags while holding the lock, so a change that arrives during binding
    // sets fresh bits and causes another pass instead of being lost.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    com.ralbetia.mathcalcgame.view_models.RecordItemViewModel viewModel = mViewModel;
    long viewModelOrderLong = 0;
    java.lang.String viewModelOrderDotJavaLangString = null;
    com.ralbetia.mathcalcgame.models.RecordItem viewModelItemScoreLong = null;
    java.lang.String viewModelHumanDate = null;
    java.lang.String viewModelItemScoreLongJavaLangString = null;

    if ((dirtyFlags & 0x7L) != 0) {


      // For example, if only the item changed the flags are 0x2, so this block and the date and
      // order updates are skipped. An order of 3 becomes "3.", and a null view model gives "0."
      // with a null date.
      if ((dirtyFlags & 0x5L) != 0) {
            if (viewModel != null) {
              // read viewModel.humanDate
              viewModelHumanDate = viewModel.getHumanDate();
              // read viewModel.order
              viewModelOrderLong = viewModel.getOrder();
            }

        // read viewModel.order + "."
        viewModelOrderDotJavaLangString = (java.lang.Long.toString(viewModelOrderLong)) + (".");
      }
      // read viewModel.item
      viewModelItemScoreLong = viewModel != null ? viewModel.getEntity() : null;
      // Moves slot 1 to the item that is current now, so changes to a replaced entity no longer
      // mark this row dirty.
      updateRegistration(1, viewModelItemScoreLong);

      // read viewModel.item.score, 0 when there is no item
      viewModelItemScoreLongJavaLangString = java.lang.Long.toString(viewModelItemScoreLong != null ? viewModelItemScoreLong.getScore() : 0L);
    }
    if ((dirtyFlags & 0x7L) != 0) {
      TextViewBindingAdapter.setText(this.scoreText, viewModelItemScoreLongJavaLangString);
    }
    if ((dirtyFlags & 0x5L) != 0) {

      TextViewBindingAdapter.setText(this.dateText, viewModelHumanDate);
      TextViewBindingAdapter.setText(this.orderText, viewModelOrderDotJavaLangString);
    }
  }
}
