/*
 * Abstract binding for the achievement_view_item layout. It holds the layout's image button and
 * the bound AchievementItemViewModel. The static inflate methods build a concrete instance through
 * ViewDataBinding.inflateInternal. Subclasses implement setViewModel, which stores the model that
 * getViewModel returns.
 */
package com.ralbetia.mathcalcgame.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ralbetia.mathcalcgame.R;
import com.ralbetia.mathcalcgame.view_models.AchievementItemViewModel;

public abstract class AchievementViewItemBinding extends ViewDataBinding {
    public final ImageButton imageButton;
    /**
     * Filled only by the subclass's setViewModel, so it stays null, and getViewModel returns null,
     * until a model is bound.
     */
    protected AchievementItemViewModel mViewModel;

    protected AchievementViewItemBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageButton imageButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageButton = imageButton;
    }

    public abstract void setViewModel(AchievementItemViewModel viewModel);

    /**
     * Passing true for attachToRoot attaches the inflated root to root. Passing false uses root
     * only for layout parameters.
     */
    public static AchievementViewItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static AchievementViewItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object component) {
        // The cast holds only if the binding component maps the achievement_view_item layout id to
        // a subclass of this type.
        return (AchievementViewItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.achievement_view_item, root, attachToRoot, component);
    }

    public AchievementItemViewModel getViewModel() {
        return this.mViewModel;
    }
}
