package com.ralbetia.mathcalcgame.models;

/**
 * Playing statistics stored as JSON by AchievementManager. The no-argument constructor is needed
 * by Gson and by Class.newInstance.
 */
public final class GameStatistics {

    /**
     * Epoch milliseconds of the last finished game; 0 when no game has been finished yet.
     */
    private long lastFinishedGameDate;

    public final long getLastFinishedGameDate() {
        return lastFinishedGameDate;
    }

    public final void setLastFinishedGameDate(long v) {
        lastFinishedGameDate = v;
    }

    /**
     * Days played in a row.
     */
    private long continuousCounter;

    public final long getContinuousCounter() {
        return continuousCounter;
    }

    public final void setContinuousCounter(long v) {
        continuousCounter = v;
    }

    public GameStatistics() {
    }
}
