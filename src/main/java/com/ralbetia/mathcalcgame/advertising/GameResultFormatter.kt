package com.ralbetia.mathcalcgame.advertising

import android.content.Context
import com.ralbetia.mathcalcgame.R
import com.ralbetia.mathcalcgame.callbacks.Marker

class GameResultFormatter (override val context: Context) : Marker  {
    /**
     * pars must be [client id as Int, HashMap<Int, Long>, HashMap<Int, Int>]. Any other type
     * throws ClassCastException.
     */
    override fun getResultText(vararg pars: Any?): String {
        val clientId = pars[0] as Int
        val scoreMap = pars[1] as HashMap<Int, Long>
        val gameResults = pars[2] as HashMap<Int, Int>
        // For client 1 the opponent is 2, and for any other id it is 1.
        val winnerId: Int = if(clientId == 1) 2 else 1
        val fabricResults = gameResults.filter { it.value == 0 }
        val factory = fabricResults.isNotEmpty()

        // One branch compares the scoreMap totals, the other compares the gameResults values.
        // Equal values give a draw, and a missing id throws on !!.
        return if (!factory) {
            val clientScore = scoreMap[clientId]!!
            val playerScore = scoreMap[winnerId]!!

            if(clientScore > playerScore) {
                context.getString(R.string.you_win)
            } else {
                if(playerScore > clientScore) {
                    context.getString(R.string.you_lose)
                } else {
                    context.getString(R.string.draw)
                }
            }
        } else {
            val clientScore = gameResults[clientId]!!
            val playerScore = gameResults[winnerId]!!

            if(clientScore > playerScore) {
                context.getString(R.string.you_win)
            } else {
                if(playerScore > clientScore) {
                    context.getString(R.string.you_lose)
                } else {
                    context.getString(R.string.draw)
                }
            }
        }
    }
}
