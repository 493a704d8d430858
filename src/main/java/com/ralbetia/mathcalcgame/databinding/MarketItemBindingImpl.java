/*
 * Keeps one market entry's views in step with a MarketItemViewModel. Setting the view model
 * registers it as local field 0 and marks bit 0x1, and its property changes set bits 0x2 to 0x20
 * through onFieldChange. executeBindings takes and clears that mask, calls only the getters whose
 * bits are set, and writes the matching views. Bit 0x40 from invalidateAll is included in every
 * mask, so a full refresh touches all of them.
 */
package com.ralbetia.mathcalcgame.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.ralbetia.mathcalcgame.utils.ImageUtils;
import com.ralbetia.mathcalcgame.view_models.MarketItemViewModel;

public class MarketItemBindingImpl extends MarketItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Every view is located through the layout's binding tags, so no id table is needed and
        // mapBindings returns 6 slots.
        sViewsWithIds = null;
    }

    public MarketItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private MarketItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order is 3 image, 0 root, 4 purchase button, 5 description, 2 name, 1 price; the
        // casts must follow the base constructor's parameter order.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (com.ralbetia.mathcalcgame.custom_controls.SlideButton) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        // All six views, root included, have their binding tags cleared.
        this.imageView.setTag(null);
        this.rootLayout.setTag(null);
        this.purchaseButton.setTag(null);
        this.descriptionText.setTag(null);
        this.nameText.setTag(null);
        this.priceText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    private long mDirtyFlags = -1;
    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 64 is 0x40, the shared bit in every mask of executeBindings, so the first pass after
            // construction fills every view.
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
        // Variable id 26 is the only one accepted; other ids return false and leave the binding
        // unchanged.
        if (26 == variableId) {
            setMarketItemViewModel((MarketItemViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setMarketItemViewModel(@Nullable MarketItemViewModel MarketItemViewModel) {
        // Moves change observation to the new view model before storing it, so updates from a
        // replaced item no longer reach this row.
        updateRegistration(0, MarketItemViewModel);
        this.mMarketItemViewModel = MarketItemViewModel;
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
                return onChangeMarketItemViewModel((MarketItemViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Example: marking an item purchased (field 28) sets 0x2. The next pass then evaluates only
     * mask 0x43, which changes the button and price visibility without touching the texts or
     * image.
     */
    private boolean onChangeMarketItemViewModel(MarketItemViewModel MarketItemViewModel, int fieldId) {
        // whole view model
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        // purchased
        else if (fieldId == 28) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        // humanPrice
        else if (fieldId == 13) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        // name
        else if (fieldId == 29) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        // imageSrc
        else if (fieldId == 7) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        // description
        else if (fieldId == 6) {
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
        // Copying and zeroing the mask in one locked step keeps a change that lands during the
        // pass for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String marketItemViewModelHumanPrice = null;
        boolean marketItemViewModelPurchased = false;
        int marketItemViewModelImageSrc = 0;
        java.lang.String marketItemViewModelDescription = null;
        int marketItemViewModelPurchasedViewGONEViewVISIBLE = 0;
        java.lang.String marketItemViewModelName = null;
        com.ralbetia.mathcalcgame.view_models.MarketItemViewModel marketItemViewModel = mMarketItemViewModel;

        if ((dirtyFlags & 0x7fL) != 0) {
                // A null view model leaves each value at its default: null texts, image resource 0
                // and purchased false, which keeps the button and price visible.
                if ((dirtyFlags & 0x45L) != 0 && marketItemViewModel != null) {
                    marketItemViewModelHumanPrice = marketItemViewModel.getHumanPrice();
                }

                if ((dirtyFlags & 0x61L) != 0 && marketItemViewModel != null) {
                    marketItemViewModelDescription = marketItemViewModel.getDescription();
                }

                if ((dirtyFlags & 0x51L) != 0 && marketItemViewModel != null) {
                    marketItemViewModelImageSrc = marketItemViewModel.getImageSrc();
                }

            if((dirtyFlags & 0x43L) != 0) {
                if (marketItemViewModel != null) {
                    marketItemViewModelPurchased = marketItemViewModel.getPurchased();
                }
                if(marketItemViewModelPurchased) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }

                // purchased items hide their buy button and price
                marketItemViewModelPurchasedViewGONEViewVISIBLE = ((marketItemViewModelPurchased) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
            }

                if ((dirtyFlags & 0x49L) != 0 && marketItemViewModel != null) {
                    marketItemViewModelName = marketItemViewModel.getName();
                }
        }
        if ((dirtyFlags & 0x51L) != 0) {
            // The image goes through ImageUtils.setViewResource with the view model's resource
            // int, or 0 when there is no view model.
            ImageUtils.setViewResource(this.imageView, marketItemViewModelImageSrc);
        }
        if ((dirtyFlags & 0x43L) != 0) {
            this.purchaseButton.setVisibility(marketItemViewModelPurchasedViewGONEViewVISIBLE);
            // Button and price share one visibility value, so this code never shows a price
            // without its button.
            this.priceText.setVisibility(marketItemViewModelPurchasedViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x61L) != 0) {
            TextViewBindingAdapter.setText(this.descriptionText, marketItemViewModelDescription);
        }
        if ((dirtyFlags & 0x49L) != 0) {
            TextViewBindingAdapter.setText(this.nameText, marketItemViewModelName);
        }
        if ((dirtyFlags & 0x45L) != 0) {
            TextViewBindingAdapter.setText(this.priceText, marketItemViewModelHumanPrice);
        }
    }
}
