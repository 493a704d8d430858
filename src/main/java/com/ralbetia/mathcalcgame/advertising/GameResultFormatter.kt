/*
 * Chooses the win, lose or draw text for a two-player game from the caller's point of view.
 * getResultText expects pars[0] to be the caller's Int id, and pars[1] and pars[2] to be score and
 * time maps keyed by player id.
 */
package com.ralbetia.mathcalcgame.advertising

import android.content.Context
import com.ralbetia.mathcalcgame.R
import com.ralbetia.mathcalcgame.callbacks.Marker

class GameResultFormatter (override val context: Context) : Marker  {
    override fun getResultText(vararg pars: Any?): String {
        // The maps' type arguments are not checked at runtime, so wrong element types fail only
        // when values are read.
        val clientId = pars[0] as Int
        val scoreMap = pars[1] as HashMap<Int, Long>
        val timesMap = pars[2] as HashMap<Int, Int>
        // Any client id other than 1 makes player 1 the opponent.
        val opponentId: Int = if(clientId == 1) 2 else 1
        // A zero time in any entry switches the decision to times; e.g. client 0 against opponent
        // 12 gives a loss.
        val outOfTime = timesMap.filter { it.value == 0 }
        val anyOutOfTime = outOfTime.isNotEmpty()

        // One branch compares the scoreMap totals, the other compares the timesMap values.
        // Equal values give a draw, and a missing id throws on !!.
        return if (!anyOutOfTime) {
            val clientScore = scoreMap[clientId]!!
            val opponentScore = scoreMap[opponentId]!!

            if(clientScore > opponentScore) {
                context.getString(R.string.you_win)
            } else {
                if(opponentScore > clientScore) {
                    context.getString(R.string.you_lose)
                } else {
                    context.getString(R.string.draw)
                }
            }
        } else {
            val clientTime = timesMap[clientId]!!
            val opponentTime = timesMap[opponentId]!!

            if(clientTime > opponentTime) {
                context.getString(R.string.you_win)
            } else {
                if(opponentTime > clientTime) {
                    context.getString(R.string.you_lose)
                } else {
                    context.getString(R.string.draw)
                }
            }
        }
    }
}
