/*
 * Data-binding base type for one row of a records list, exposing the row's container and its
 * score, date and order text views. The concrete binding fills these fields in its constructor and
 * implements setViewModel, which supplies the RecordItemViewModel whose values the views show. The
 * inflate methods create an instance from the recycler_view_item layout, either with the default
 * binding component or with an explicit one.
 */
package com.ralbetia.mathcalcgame.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ralbetia.mathcalcgame.R;
import com.ralbetia.mathcalcgame.view_models.RecordItemViewModel;

public abstract class RecyclerViewItemBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final TextView orderText;

  @NonNull
  public final TextView scoreText;

  @Bindable
  protected RecordItemViewModel mViewModel;

  /**
   * Parameter order here differs from the field order, so subclasses must pass the views as
   * container, scoreText, dateText, orderText.
   */
  protected RecyclerViewItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout container, TextView scoreText, TextView dateText, TextView orderText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.scoreText = scoreText;
    this.dateText = dateText;
    this.orderText = orderText;
  }

  public abstract void setViewModel(@Nullable RecordItemViewModel viewModel);

  @NonNull
  public static RecyclerViewItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the process-wide default binding component set on DataBindingUtil, which may be null
    // when none was registered.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type, Object for
   * reflection.
   */
  @SuppressWarnings("unchecked")
  @NonNull
  @Deprecated
  public static RecyclerViewItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns whatever binding class the data-binding
    // library has registered for it, which is why the cast is needed.
    return (RecyclerViewItemBinding)ViewDataBinding.inflateInternal(inflater, R.layout.recycler_view_item, root, attachToRoot, component);
  }
}
