/*
 * Maps layout resource ids to generated binding classes for the data binding library. A static
 * SparseIntArray turns each of eight layout ids into a key from 1 to 8. getDataBinder uses that
 * key to pick a case, then checks the root view's tag against the one expected tag string before
 * it builds the binding. collectDependencies returns the library's base adapters mapper as its
 * single dependency.
 */
package com.ralbetia.mathcalcgame;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.ralbetia.mathcalcgame.databinding.AchievementViewItemBindingImpl;
import com.ralbetia.mathcalcgame.databinding.AchievementsActivityBindingImpl;
import com.ralbetia.mathcalcgame.databinding.ContentMainBindingImpl;
import com.ralbetia.mathcalcgame.databinding.EquationItemBindingImpl;
import com.ralbetia.mathcalcgame.databinding.MainActivityBindingImpl;
import com.ralbetia.mathcalcgame.databinding.MarketItemBindingImpl;
import com.ralbetia.mathcalcgame.databinding.RecyclerViewItemBindingImpl;
import com.ralbetia.mathcalcgame.databinding.SettingsBindingImpl;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper
{
    /**
     * Keys are layout resource ids and values are the case numbers used in getDataBinder.
     * SparseIntArray.get returns 0 for an absent id, and 0 is never stored, so 0 means the layout
     * is not one of these eight.
     */
    private static final SparseIntArray layoutIds;
    
    static {
        (layoutIds = new SparseIntArray(8)).put(R.layout.achievement_view_item, 1);
        DataBinderMapperImpl.layoutIds.put(R.layout.activity_achievements, 2);
        DataBinderMapperImpl.layoutIds.put(R.layout.activity_main, 3);
        DataBinderMapperImpl.layoutIds.put(R.layout.activity_settings, 4);
        DataBinderMapperImpl.layoutIds.put(R.layout.content_main, 5);
        DataBinderMapperImpl.layoutIds.put(R.layout.equation_view_item, 6);
        DataBinderMapperImpl.layoutIds.put(R.layout.market_view_item, 7);
        DataBinderMapperImpl.layoutIds.put(R.layout.recycler_view_item, 8);
    }
    
    @Override
    public ViewDataBinding getDataBinder(final DataBindingComponent dataBindingComponent, final View view, final int layoutId) {
        // For example, R.layout.activity_main gives 3 and builds MainActivityBindingImpl, while an
        // unknown layout gives 0 and falls through to return null.
        final int layoutKey = DataBinderMapperImpl.layoutIds.get(layoutId);
        if (layoutKey > 0) {
            // A known layout whose root has no tag is an error, not a null result, so the caller
            // cannot quietly end up with no binding.
            final Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // Each case accepts only the tag ending in _0 for its layout. Any other tag throws an
            // exception that names the layout and the tag it received. The default branch covers
            // keys outside 1–8, which the static block never stores.
            switch (layoutKey) {
                default: {
                    return null;
                }
                case 8: {
                    if ("layout/recycler_view_item_0".equals(tag)) {
                        return new RecyclerViewItemBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for recycler_view_item is invalid. Received: " + tag);
                }
                case 7: {
                    if ("layout/market_view_item_0".equals(tag)) {
                        return new MarketItemBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for market_view_item is invalid. Received: " + tag);
                }
                case 6: {
                    if ("layout/equation_view_item_0".equals(tag)) {
                        return new EquationItemBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for equation_view_item is invalid. Received: " + tag);
                }
                case 5: {
                    if ("layout/content_main_0".equals(tag)) {
                        return new ContentMainBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for content_main is invalid. Received: " + tag);
                }
                case 4: {
                    if ("layout/activity_settings_0".equals(tag)) {
                        return new SettingsBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_settings is invalid. Received: " + tag);
                }
                case 3: {
                    if ("layout/activity_main_0".equals(tag)) {
                        return new MainActivityBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
                }
                case 2: {
                    if ("layout/activity_achievements_0".equals(tag)) {
                        return new AchievementsActivityBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_achievements is invalid. Received: " + tag);
                }
                case 1: {
                    if ("layout/achievement_view_item_0".equals(tag)) {
                        return new AchievementViewItemBindingImpl(dataBindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for achievement_view_item is invalid. Received: " + tag);
                }
            }
        }
        // Layouts not in the table give null.
        return null;
    }
    
    @Override
    public ViewDataBinding getDataBinder(final DataBindingComponent dataBindingComponent, final View[] views, final int layoutId) {
        // Only the first view's tag is checked, and only for a layout in the table. A known layout
        // with an untagged first view throws; every other input returns null.
        if (views != null && views.length != 0 && DataBinderMapperImpl.layoutIds.get(layoutId) > 0 && views[0].getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }
    
    @Override
    public List<DataBinderMapper> collectDependencies() {
        // The capacity of 1 matches the single mapper added below.
        final ArrayList<DataBinderMapper> list = new ArrayList<DataBinderMapper>(1);
        list.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return list;
    }
}
