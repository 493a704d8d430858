/*
 * Bindable state for a game-services panel: the user name, a daily-win text and whether a sign-in
 * button shows. The setters store their value and then notify under a fixed integer id. Both
 * strings start empty and the flag starts false.
 */
package com.ralbetia.mathcalcgame.view_models;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;

@SuppressWarnings("WeakerAccess")
public final class GameServicesViewModel extends androidx.databinding.BaseObservable{

    @Bindable
    @NonNull
    private String userName = "";

    @NonNull
    public final String getUserName() {
        return userName;
    }

    public final void setUserName(@NonNull String value) {
        userName = value;
        notifyPropertyChanged(23);
    }

    @Bindable
    @NonNull
    private String dailyWinGamer = "";

    public final String getDailyWinGamer() {
        return dailyWinGamer;
    }

    public final void setDailyWinGamer(@NonNull String value) {
        dailyWinGamer = value;
        notifyPropertyChanged(18);
    }

    @Bindable
    private boolean signInButtonVisibility;

    public final boolean getSignInButtonVisibility() {
        return signInButtonVisibility;
    }

    public final void setSignInButtonVisibility(boolean value) {
        signInButtonVisibility = value;
        notifyPropertyChanged(4);
    }
    public GameServicesViewModel() {
    }
}
