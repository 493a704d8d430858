/*
 * A single saved score record: the points, an app version string, the Difficulty it was played on
 * and a boxed date. It extends BaseObservable, but none of its setters notify listeners.
 */
package com.ralbetia.mathcalcgame.models;

import androidx.annotation.NonNull;

public final class RecordItem extends androidx.databinding.BaseObservable{

    private long score;

    public  long getScore() {
        return score;
    }

    public void setScore(long _score) {
        score = _score;
    }

    @NonNull
    private String appVersion = "";

    @NonNull
    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(@NonNull String _appVersion) {
        appVersion = _appVersion;
    }

    @NonNull
    private Difficulty difficulty = Difficulty.Easy;

    @NonNull
    public Difficulty getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(@NonNull Difficulty d) {
        difficulty = d;
    }

    /**
     * The date is a boxed Long, so a record can carry no date at all; it starts as null.
     */
    private Long date;

    public Long getDate() {
        return date;
    }

    public void setDate(Long v) {
        date = v;
    }

}
