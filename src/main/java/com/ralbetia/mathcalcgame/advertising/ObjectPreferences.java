package com.ralbetia.mathcalcgame.advertising;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

public final class ObjectPreferences {

    public final void saveObject(Context context, String key, Object object) {
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preference.edit();
        String jsonObject = new Gson().toJson(object);
        editor.putString(key, jsonObject);
        editor.apply();
    }

}
