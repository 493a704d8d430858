package com.ralbetia.mathcalcgame.callbacks

import android.content.Context

/**
 * Builds a result text from the values of a finished game. What pars holds is up to the
 * implementation.
 */
interface Marker {
    val context: Context

    fun getResultText(vararg pars: Any?): String
}
