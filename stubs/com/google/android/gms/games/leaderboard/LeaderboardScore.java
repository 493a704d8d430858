// Stand-in for com.google.android.gms.games.leaderboard.LeaderboardScore of Play Games (not served).
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.games.Player;

/** One submitted score: its holder, the score and when it was submitted. */
public final class LeaderboardScore {

    private final Player scoreHolder;
    private final long rawScore;
    private final long timestampMillis;

    public LeaderboardScore(Player scoreHolder, long rawScore, long timestampMillis) {
        this.scoreHolder = scoreHolder;
        this.rawScore = rawScore;
        this.timestampMillis = timestampMillis;
    }

    public Player getScoreHolder() {
        return scoreHolder;
    }

    public String getScoreHolderDisplayName() {
        return scoreHolder.getDisplayName();
    }

    public String getDisplayScore() {
        return String.valueOf(rawScore);
    }

    public long getRawScore() {
        return rawScore;
    }

    public long getTimestampMillis() {
        return timestampMillis;
    }
}
