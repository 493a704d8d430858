/*
 * Captures the full HashMap<String, Long> type so that Gson restores Long values.
 */
package com.ralbetia.mathcalcgame.advertising;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public final class ScoresTypeToken extends TypeToken<HashMap<String, Long>> {
    ScoresTypeToken() {
    }
}
