/*
 * Application subclass that holds one lazily built AchievementManager. The first getComponent call
 * creates it and calls load; later calls return that same object.
 */
package com.ralbetia.mathcalcgame;

import androidx.multidex.MultiDexApplication;

import com.ralbetia.mathcalcgame.advertising.AchievementManager;

public final class MyCalcGameApplication extends MultiDexApplication {
    private AchievementManager component;
    
    public final AchievementManager getComponent() {
        if (this.component == null) {
            this.component = new AchievementManager(this);
            this.component.load();
        }
        return this.component;
    }
}
