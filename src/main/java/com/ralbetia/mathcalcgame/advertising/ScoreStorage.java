/*
 * Loads the score map saved as JSON under SCORES_STORAGE in default shared preferences.
 */
package com.ralbetia.mathcalcgame.advertising;

import android.content.Context;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

import java.util.HashMap;

public final class ScoreStorage {

    private final Context context;

    public ScoreStorage(Context context) {
        this.context = context;
    }

    public final HashMap<String, Long> loadScores() {
        String json = PreferenceManager.getDefaultSharedPreferences(this.context)
                .getString("SCORES_STORAGE", "");
        HashMap<String, Long> scores;


        // A missing entry reads as the empty default, and Gson writes a null map as the text null;
        // both cases yield an empty map instead of null.
        if ("".equals(json) || "null".equals(json)) {
            scores = new HashMap<>();
        }
        else
        {
            scores = new Gson().fromJson(json, new ScoresTypeToken().getType());
        }
        return scores;
    }
}
