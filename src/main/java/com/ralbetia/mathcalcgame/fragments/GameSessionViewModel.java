/*
 * Holds game-session state that outlives configuration changes and can be shared by the fragments
 * that use it. It keeps running and game-over flags, four LiveData channels for pause, resume,
 * game-over and replay events, the overall remaining-time fraction, and a fixed pendingSeconds of
 * 4. It also keeps four HashMaps keyed by Integer, for scores, times, earned scores and per-key
 * running state. Getters return the live objects rather than copies, so callers read and change
 * shared state directly, and setters replace whole maps.
 */
package com.ralbetia.mathcalcgame.fragments;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.HashMap;

public final class GameSessionViewModel extends ViewModel {

    private boolean gameIsOver;
    private boolean gameIsRunning;
    /**
     * Created with no value, so observers are not called until something sets or posts a value.
     */
    private final MutableLiveData<Integer> pausedInteraction = new MutableLiveData<>();
    private final MutableLiveData<Integer> resumeInteraction = new MutableLiveData<>();
    private final MutableLiveData<Integer> gameOverInteraction = new MutableLiveData<>();
    private final MutableLiveData<Integer> replayInteraction = new MutableLiveData<>();
    /**
     * Starts at 1.0 so that observers see full time before the first update.
     */
    private final MutableLiveData<Float> commonTimePercent = new MutableLiveData<>(1.0f);
    private final int pendingSeconds;
    private HashMap<Integer, Long> scoresMap;
    private HashMap<Integer, Integer> timesMap;
    private HashMap<Integer, Long> earnedScoresMap;
    private HashMap<Integer, Boolean> gameIsRunningMap;

    public GameSessionViewModel() {
        // Fixed at 4 and final, with no setter.
        pendingSeconds = 4;
        scoresMap = new HashMap<>();
        timesMap = new HashMap<>();
        earnedScoresMap = new HashMap<>();
        gameIsRunningMap = new HashMap<>();
    }

    /**
     * Clears the current map in place, so any reference obtained earlier from getEarnedScoresMap
     * also becomes empty.
     */
    public final void clearEarnedScores() {
        earnedScoresMap.clear();
    }

    public final MutableLiveData<Float> getCommonTimePercent() {
        return commonTimePercent;
    }

    /**
     * Returns the map itself, so changes made by callers are seen by every other holder of the
     * view model.
     */
    public final HashMap<Integer, Long> getEarnedScoresMap() {
        return earnedScoresMap;
    }

    public final boolean getGameIsOver() {
        return gameIsOver;
    }

    public final boolean getGameIsRunning() {
        return gameIsRunning;
    }

    public final HashMap<Integer, Boolean> getGameIsRunningMap() {
        return gameIsRunningMap;
    }

    public final MutableLiveData<Integer> getGameOverInteraction() {
        return gameOverInteraction;
    }

    public final MutableLiveData<Integer> getPausedInteraction() {
        return pausedInteraction;
    }

    public final int getPendingSeconds() {
        return pendingSeconds;
    }

    public final MutableLiveData<Integer> getReplayInteraction() {
        return replayInteraction;
    }

    public final MutableLiveData<Integer> getResumeInteraction() {
        return resumeInteraction;
    }

    public final HashMap<Integer, Long> getScoresMap() {
        return scoresMap;
    }

    public final HashMap<Integer, Integer> getTimesMap() {
        return timesMap;
    }

    /**
     * Replaces the map object; references taken earlier from the getter keep pointing at the old
     * map.
     */
    public final void setEarnedScoresMap(HashMap<Integer, Long> earnedScoresMap) {
        this.earnedScoresMap = earnedScoresMap;
    }

    public final void setGameIsOver(boolean gameIsOver) {
        this.gameIsOver = gameIsOver;
    }

    public final void setGameIsRunning(boolean gameIsRunning) {
        this.gameIsRunning = gameIsRunning;
    }

    public final void setGameIsRunningMap(HashMap<Integer, Boolean> gameIsRunningMap) {
        this.gameIsRunningMap = gameIsRunningMap;
    }

    public final void setScoresMap(HashMap<Integer, Long> scoresMap) {
        this.scoresMap = scoresMap;
    }

    public final void setTimesMap(HashMap<Integer, Integer> timesMap) {
        this.timesMap = timesMap;
    }

    /**
     * Does nothing, so no state is released or reset when the owner is finally destroyed.
     */
    @Override
    protected void onCleared() {
    }
}
