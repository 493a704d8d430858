/*
 * Serializes any object to JSON with Gson and stores it as a string under the given key in default
 * shared preferences; apply writes it asynchronously.
 */
package com.ralbetia.mathcalcgame.advertising;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

public final class ObjectPreferences {

    public final void saveObject(Context context, String key, Object value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(key, new Gson().toJson(value));
        editor.apply();
    }

}
