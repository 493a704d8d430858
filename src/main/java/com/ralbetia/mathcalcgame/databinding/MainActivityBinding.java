/*
 * Abstract binding for the main activity layout. It keeps the root ConstraintLayout, the binding
 * of the included content layout, and the main view model that the subclass setter stores.
 */
package com.ralbetia.mathcalcgame.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.ralbetia.mathcalcgame.view_models.MainActivityViewModel;

public abstract class MainActivityBinding extends ViewDataBinding {
    public final ConstraintLayout rootLayout;
    public final ContentMainBinding contentMain;
    protected MainActivityViewModel mMainActivityViewModel;

    protected MainActivityBinding(Object _bindingComponent, View _root, int _localFieldCount, ConstraintLayout rootLayout, ContentMainBinding contentMain) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.contentMain = contentMain;
        // Links the included binding to this one as its containing binding.
        setContainedBinding(this.contentMain);
    }

    public abstract void setMainActivityViewModel(MainActivityViewModel mainActivityViewModel);
}
