// Stand-in for com.google.android.gms.games.LeaderboardsClient of Play Games (not served).
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Leaderboards kept in memory, per application (so each Robolectric test starts empty): every
 * submitted score is kept under its leaderboard id, and loadTopScores answers each player's best
 * score within the time span (0 today, 1 the last 7 days, 2 all time), highest first. The
 * leaderboards screen is a plain Intent for an activity that does not exist here.
 */
public final class LeaderboardsClient {

    static final String LEADERBOARDS_ACTIVITY = "com.google.android.gms.games.LeaderboardsActivity";

    private static final Map<Context, Map<String, List<LeaderboardScore>>> BOARDS = new WeakHashMap<>();

    private final Context context;
    private final Player player;

    LeaderboardsClient(Context context, Player player) {
        this.context = context;
        this.player = player;
    }

    public Task<Intent> getAllLeaderboardsIntent() {
        return Tasks.forResult(new Intent().setClassName(context.getPackageName(), LEADERBOARDS_ACTIVITY));
    }

    public void submitScore(String leaderboardId, long score) {
        board(leaderboardId).add(new LeaderboardScore(player, score, System.currentTimeMillis()));
    }

    /**
     * Gives a Task of Void here, while Play Games answers the score submission data.
     */
    public Task<Void> submitScoreImmediate(String leaderboardId, long score) {
        submitScore(leaderboardId, score);
        return Tasks.forResult(null);
    }

    /**
     * leaderboardCollection and forceReload are ignored here, so every player counts, unlike Play
     * Games, which keeps public and friends collections apart; today starts at local midnight and
     * the week is a rolling seven days, whereas Play Games resets these boards at fixed Pacific
     * times.
     */
    public Task<AnnotatedData<LeaderboardScores>> loadTopScores(String leaderboardId, int span,
                                                                int leaderboardCollection,
                                                                int maxResults, boolean forceReload) {
        long since = Long.MIN_VALUE;
        if (span == 0) {
            Calendar today = Calendar.getInstance();
            today.set(Calendar.HOUR_OF_DAY, 0);
            today.set(Calendar.MINUTE, 0);
            today.set(Calendar.SECOND, 0);
            today.set(Calendar.MILLISECOND, 0);
            since = today.getTimeInMillis();
        } else if (span == 1) {
            since = System.currentTimeMillis() - 7L * 24 * 60 * 60 * 1000;
        }
        Map<String, LeaderboardScore> best = new HashMap<>();
        for (LeaderboardScore score : board(leaderboardId)) {
            if (score.getTimestampMillis() < since) {
                continue;
            }
            LeaderboardScore previous = best.get(score.getScoreHolder().getPlayerId());
            if (previous == null || score.getRawScore() > previous.getRawScore()) {
                best.put(score.getScoreHolder().getPlayerId(), score);
            }
        }
        List<LeaderboardScore> top = new ArrayList<>(best.values());
        Collections.sort(top, new Comparator<LeaderboardScore>() {
            @Override
            public int compare(LeaderboardScore a, LeaderboardScore b) {
                return Long.compare(b.getRawScore(), a.getRawScore());
            }
        });
        top = new ArrayList<>(top.subList(0, Math.min(maxResults, top.size())));
        return Tasks.forResult(new AnnotatedData<>(new LeaderboardScores(top)));
    }

    private List<LeaderboardScore> board(String leaderboardId) {
        synchronized (BOARDS) {
            Context application = context.getApplicationContext();
            Map<String, List<LeaderboardScore>> boards = BOARDS.get(application);
            if (boards == null) {
                boards = new HashMap<>();
                BOARDS.put(application, boards);
            }
            List<LeaderboardScore> board = boards.get(leaderboardId);
            if (board == null) {
                board = new ArrayList<>();
                boards.put(leaderboardId, board);
            }
            return board;
        }
    }

    /** The loaded top scores. */
    public static final class LeaderboardScores {
        private final List<LeaderboardScore> scores;

        LeaderboardScores(List<LeaderboardScore> scores) {
            this.scores = scores;
        }

        public List<LeaderboardScore> getScores() {
            return Collections.unmodifiableList(scores);
        }

        /**
         * Frees nothing here, unlike Play Games, whose score buffer must be released to free its
         * data.
         */
        public void release() {
        }
    }
}
