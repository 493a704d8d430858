package com.ralbetia.mathcalcgame.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.ralbetia.mathcalcgame.R;
import com.ralbetia.mathcalcgame.view_models.AchievementItemViewModel;

/**
 * Binding for the achievement_view_item layout. It exposes only the image button, and it holds the
 * view model set through setViewModel.
 */
public abstract class AchievementViewItemBinding extends ViewDataBinding {
    public final ImageButton imageButton;
    protected AchievementItemViewModel mViewModel;

    protected AchievementViewItemBinding(Object obj, View view, int i, ImageButton imageButton) {
        super(obj, view, i);
        this.imageButton = imageButton;
    }

    public abstract void setViewModel(AchievementItemViewModel viewModel);

    /**
     * Passing true for z attaches the inflated root to viewGroup. Passing false uses viewGroup
     * only for layout parameters.
     */
    public static AchievementViewItemBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        return inflate(layoutInflater, viewGroup, z, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static AchievementViewItemBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z, Object obj) {
        // The cast holds only while R.layout.achievement_view_item is a data-binding layout whose
        // binding is this class.
        return (AchievementViewItemBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.achievement_view_item, viewGroup, z, obj);
    }

    public AchievementItemViewModel getViewModel() {
        return this.mViewModel;
    }
}
