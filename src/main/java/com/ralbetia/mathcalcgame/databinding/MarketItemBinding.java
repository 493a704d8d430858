/*
 * Declares the binding for one market entry: image, name, description, price and purchase button
 * inside a ConstraintLayout root, driven by a MarketItemViewModel. The static inflate methods
 * build it from R.layout.market_view_item. MarketItemBindingImpl fills the view fields in its
 * constructor and keeps them updated from the view model.
 */
package com.ralbetia.mathcalcgame.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ralbetia.mathcalcgame.custom_controls.SlideButton;
import com.ralbetia.mathcalcgame.view_models.MarketItemViewModel;

public abstract class MarketItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ConstraintLayout rootLayout;

  /**
   * Its visibility, not its enabled state, reflects the purchase: the Impl sets it GONE or VISIBLE
   * together with priceText.
   */
  @NonNull
  public final SlideButton purchaseButton;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView priceText;

  /**
   * Written only by setMarketItemViewModel in the Impl, which observes it as local field 0.
   */
  protected MarketItemViewModel mMarketItemViewModel;

  protected MarketItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imageView, ConstraintLayout rootLayout, SlideButton purchaseButton,
      TextView descriptionText, TextView nameText, TextView priceText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageView = imageView;
    this.rootLayout = rootLayout;
    this.purchaseButton = purchaseButton;
    this.descriptionText = descriptionText;
    this.nameText = nameText;
    this.priceText = priceText;
  }

  public abstract void setMarketItemViewModel(@Nullable MarketItemViewModel marketItemViewModel);

  @NonNull
  public static MarketItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards to the four-argument form with DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MarketItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Casts the inflated binding to MarketItemBinding, so market_view_item must be the layout
    // bound to this class.
    return (MarketItemBinding) ViewDataBinding.inflateInternal(inflater, com.ralbetia.mathcalcgame.R.layout.market_view_item, root, attachToRoot, component);
  }
}
