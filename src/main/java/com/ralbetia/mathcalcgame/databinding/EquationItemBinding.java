/*
 * Declares the binding for one equation row: the question, answer and cursor TextViews, their
 * ConstraintLayout root, and the EquationItemViewModel that supplies their text, colour and alpha.
 * The static inflate methods build the row from R.layout.equation_view_item, and
 * EquationItemBindingImpl fills the fields and reacts to view model changes.
 */
package com.ralbetia.mathcalcgame.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ralbetia.mathcalcgame.view_models.EquationItemViewModel;

public abstract class EquationItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView answerText;

  @NonNull
  public final TextView questionText;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final TextView cursorText;

  /**
   * Set only through setEquationItemViewModel in the Impl, which also observes it for property
   * changes.
   */
  protected com.ralbetia.mathcalcgame.view_models.EquationItemViewModel mEquationItemViewModel;

  protected EquationItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView answerText, TextView questionText, ConstraintLayout rootLayout,
      TextView cursorText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.answerText = answerText;
    this.questionText = questionText;
    this.rootLayout = rootLayout;
    this.cursorText = cursorText;
  }

  public abstract void setEquationItemViewModel(@Nullable EquationItemViewModel equationItemViewModel);

  @NonNull
  public static EquationItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards to the four-argument form with DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EquationItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The inflated binding is cast to EquationItemBinding, so the cast holds only for the layout
    // bound to this class.
    return (EquationItemBinding) ViewDataBinding.inflateInternal(inflater, com.ralbetia.mathcalcgame.R.layout.equation_view_item, root, attachToRoot, component);
  }
}
