package com.ralbetia.mathcalcgame.utils;

import com.ralbetia.mathcalcgame.models.Difficulty;
import com.ralbetia.mathcalcgame.models.GameRound;
import com.ralbetia.mathcalcgame.models.PauseGameInfo;

import java.util.Random;

/**
 * Makes the arithmetic tasks of a game. The kind of task (GameRound.typeAnswer) is one of
 * addition, subtraction, multiplication and exact division. The difficulty sets how many kinds
 * are in play and how large the numbers are; both grow with the score given to setElapsedTime.
 * Every answer is a whole number from 0 to 99 999 999, so it can be typed on the keypad, and
 * harder kinds carry a larger score multiplier.
 */
public final class RoundGenerator {

    private static final int ADDITION = 0;
    private static final int SUBTRACTION = 1;
    private static final int MULTIPLICATION = 2;
    private static final int DIVISION = 3;

    /**
     * Score multiplier of each kind of task, by typeAnswer.
     */
    private static final float[] MULTIPLIERS = {1.0f, 1.25f, 1.5f, 2.0f};

    // Per difficulty, in Difficulty order VeryEasy..VeryHard: kinds in play at score 0, largest
    // operand of addition and subtraction, largest factor of multiplication and division.
    private static final int[] KINDS = {2, 3, 4, 4, 4};
    private static final int[] SUM_LIMITS = {10, 20, 50, 100, 500};
    private static final int[] FACTOR_LIMITS = {5, 9, 10, 12, 20};

    /**
     * Every STAGE_SCORE points one more kind comes into play and the numbers grow, up to
     * MAX_STAGE. At the last stage the largest answer is 110 * 110 = 12 100 and the longest task
     * has 13 characters ("5000 + 5000 =").
     */
    private static final long STAGE_SCORE = 20000L;
    private static final int MAX_STAGE = 9;

    private final Difficulty difficulty;
    private final Random random = new Random();

    private GameRound round = new GameRound();
    private long score;

    public RoundGenerator(Difficulty difficulty) {
        this.difficulty = difficulty;
    }

    public GameRound getRound() {
        return round;
    }

    public void setRound(GameRound round) {
        this.round = round;
    }

    /**
     * Takes the current score of the game (0 after a game over).
     */
    public void setElapsedTime(long score) {
        this.score = score;
    }

    /**
     * Makes a new round. With pauseInfo the round is of the paused kind, so a resumed game
     * continues with the same kind of task; otherwise the kind is drawn from those in play.
     */
    public void generateRound(PauseGameInfo pauseInfo) {
        int level = difficulty.ordinal();
        int stage = (int) Math.min(MAX_STAGE, Math.max(0L, score) / STAGE_SCORE);

        int sumLimit = SUM_LIMITS[level] * (1 + stage);
        int factorLimit = FACTOR_LIMITS[level] * (2 + stage) / 2;

        int type = pauseInfo != null
                ? pauseInfo.getTypeAnswer()
                : random.nextInt(Math.min(MULTIPLIERS.length, KINDS[level] + stage));

        GameRound next = new GameRound();
        long a;
        long b;
        long c;

        switch (type) {
            case ADDITION:
                a = next(1, sumLimit);
                b = next(1, sumLimit);
                next.setQuest(a + " + " + b + " =");
                next.setRightAnswer(a + b);
                break;
            case SUBTRACTION:
                a = next(1, sumLimit);
                b = next(1, (int) a);
                next.setQuest(a + " - " + b + " =");
                next.setRightAnswer(a - b);
                break;
            case MULTIPLICATION:
                a = next(2, factorLimit);
                b = next(2, factorLimit);
                next.setQuest(a + " \u00D7 " + b + " =");
                next.setRightAnswer(a * b);
                break;
            default:
                type = DIVISION;
                b = next(2, factorLimit);
                c = next(1, factorLimit);
                next.setQuest((b * c) + " \u00F7 " + b + " =");
                next.setRightAnswer(c);
                break;
        }

        next.setTypeAnswer(type);
        next.setScoreMultiplier(MULTIPLIERS[type]);
        round = next;
    }

    /**
     * A whole number from min to max, both included.
     */
    private long next(int min, int max) {
        return min + random.nextInt(max - min + 1);
    }
}
