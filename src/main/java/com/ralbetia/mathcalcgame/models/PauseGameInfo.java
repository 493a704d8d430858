package com.ralbetia.mathcalcgame.models;

/**
 * Snapshot taken when a game is paused: the wall-clock time of the pause, the seconds that were
 * left and the kind of task, so the resumed game continues with the same kind.
 */
public final class PauseGameInfo {

    private final long pauseTime;

    public final long getPauseTime() {
        return pauseTime;
    }

    private final int remainSeconds;

    public final int getRemainSeconds() {
        return remainSeconds;
    }

    /**
     * The GameRound.typeAnswer of the paused round.
     */
    private final int typeAnswer;

    public final int getTypeAnswer() {
        return typeAnswer;
    }

    public PauseGameInfo(long pauseTime, int remainSeconds, int typeAnswer) {
        this.pauseTime = pauseTime;
        this.remainSeconds = remainSeconds;
        this.typeAnswer = typeAnswer;
    }
}
