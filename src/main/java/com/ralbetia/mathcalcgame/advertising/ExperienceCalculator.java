/*
 * Turns accumulated experience points into a level on a geometric scale and names that level from
 * a fixed ladder of 23 titles. Level n starts at 100000 × 1.15^n − 100000 points. getLevelValue
 * inverts this with a base-1.15 logarithm, so the integer part is the level and the fraction is
 * the progress toward the next one. The constructor builds the ladder of names; levels past its
 * end keep the last name and show full progress.
 */
package com.ralbetia.mathcalcgame.advertising;

import android.content.Context;
import android.util.Log;

import com.ralbetia.mathcalcgame.R;
import com.ralbetia.mathcalcgame.models.Difficulty;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.ranges.IntRange;

public final class ExperienceCalculator {

    private final Context context;
    private final int baseExp;
    private final float growthFactor;
    private ArrayList<Level> levels;
    /**
     * Scales experience before conversion; it is set to 1.0 and not changed in this class.
     */
    private float multiplier;
    /**
     * Next level number to assign. addLevels and the constructor advance it so that levels run
     * from 0 to 22 with no gaps.
     */
    private int levelCounter;

    public ExperienceCalculator(Context context) {
        this.context = context;
        this.multiplier = 1.0f;
        this.baseExp = 100000;
        this.growthFactor = 1.15f;
        this.levels = new ArrayList<>();
        this.levelCounter = 0;

        // Ranges are inclusive, so this adds ten titles numbered #1 to #10 as levels 0 to 9.
        addLevels(new IntRange(0, 9), context.getString(R.string.scholar));

        addLevels(new IntRange(0, 3), context.getString(R.string.bachelor));

        addLevels(new IntRange(0, 1), context.getString(R.string.master));

        addLevels(new IntRange(0, 3), context.getString(R.string.postgraduate));

        levels.add(
                new Level(levelCounter, context.getString(R.string.phd))
        );
        levelCounter++;
        levels.add(
                new Level(levelCounter, context.getString(R.string.doctor))
        );
        levelCounter++;
        levels.add(
                new Level(levelCounter, context.getString(R.string.academician))
        );

        logLevels();
    }

    private void logLevels() {
        for (Level level : levels) {
            double expForLevel = getExpForLevel(level.getLevel());
            Log.d("EXP_ITEMS", " " + level.getLevel() + " " + level.getName() + " " + expForLevel);
        }
    }

    public final int getLevelIndex(long exp) {
        return (int) Math.floor(getLevelValue(exp));
    }

    /**
     * Example: exp 15000 gives (15000 + 100000) / 100000 = 1.15 and a level value of 1.0, while
     * exp 0 gives 0. The ratio is computed in float.
     */
    public final double getLevelValue(long exp) {
        return logBase(
                growthFactor, (exp * multiplier + baseExp) / baseExp
        );
    }

    /**
     * Returns the fraction of the way through the current level, or 1.0 at or beyond the last
     * level (index 22). Example: exp 7500 gives about 0.52.
     */
    public final double getLevelProgress(long exp) {
        double levelF = getLevelValue(exp);
        int levelI = getLevelIndex(exp);
        if (levelI >= levels.size() - 1) {
            return 1.0;
        }
        return levelF - levelI;
    }

    /**
     * Example: exp 15000 has a level value of 1, so this returns the threshold of level 2, about
     * 32250.
     */
    public final long getExpForNextLevel(long exp) {
        double levelF = getLevelValue(exp);
        // The level above the current one, also when exp lies exactly on a level's threshold.
        int levelForNextIndex = (int) Math.floor(levelF) + 1;

        return (long) getExpForLevel(levelForNextIndex);
    }

    private final void addLevels(IntRange range, String name) {
        int i = range.getFirst();
        int iLast = range.getLast();
        if (i <= iLast) {
            while (true) {
                // Display numbers start at 1 while the range starts at 0.
                levels.add(new Level(levelCounter, name + " #" + (i + 1)));
                levelCounter++;
                if (i == iLast) {
                    break;
                }
                i++;
            }
        }
    }

    private final double logBase(float base, float x) {
        return Math.log(x) / Math.log(base);
    }

    public final String getLevelName(long exp) {

        // Past the last level's threshold the player stays at the last level.
        int levelIndex = Math.min(getLevelIndex(exp), levels.size() - 1);

        // Negative experience gives a negative index that matches no level, so an empty string is
        // returned.
        Level matchingLevel = null;
        for (Level level : levels) {
            if (level.getLevel() == levelIndex) {
                matchingLevel = level;
            }
        }

        String result = matchingLevel != null ? matchingLevel.getName() : null;
        if (result != null) {
            return result;
        }
        return "";
    }

    /**
     * Inverse of getLevelValue without the multiplier: level 0 gives 0 and level 1 about 15000.
     */
    public final double getExpForLevel(int level) {
        return baseExp * Math.pow(growthFactor, level) - baseExp;
    }

    /**
     * Looks up the entry by the difficulty's toString and returns 0 when that key is absent.
     */
    public final long getExperience(HashMap<String, Long> experience,
                                    Difficulty difficulty) {

        return experience.containsKey(difficulty.toString()) ? experience.get(difficulty.toString()) : 0;
    }

    /**
     * A level number paired with its display title.
     */
    public static final class Level {

        private final int level;
        private final String name;

        public Level(int level, String levelName) {
            this.level = level;
            this.name = levelName;
        }

        /**
         * Default-argument constructor: bit 1 of i uses level 0 and bit 2 an empty name; the
         * no-argument constructor sets both bits.
         */
        public Level(int level, String levelName, int i, DefaultConstructorMarker marker) {
            this((i & 1) != 0 ? 0 : level, (i & 2) != 0 ? "" : levelName);
        }

        public Level() {
            this(0, null, 3, null);
        }

        public final int getLevel() {
            return this.level;
        }

        public final String getName() {
            return this.name;
        }

    }
}
