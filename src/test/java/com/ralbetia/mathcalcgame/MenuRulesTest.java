/*
 * Checks the rules behind the menu screens against their stored data: the records list for each
 * difficulty, the consecutive-day, experience, score and record achievements, and the mapping
 * between the settings switches and preferences. Each test seeds the default SharedPreferences,
 * either directly or through ObjectPreferences under keys such as RECORDS_STORAGE and
 * STATISTICS_STORAGE. It then starts an activity or an AchievementManager that reads that state
 * and checks what comes out. The helpers record, rows, click, idle and drag come from
 * MenuScreensTest through the static import.
 */
package com.ralbetia.mathcalcgame;

import static com.ralbetia.mathcalcgame.MenuScreensTest.*;
import static org.junit.Assert.assertEquals;

import android.content.*;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.ralbetia.mathcalcgame.activities.*;
import com.ralbetia.mathcalcgame.advertising.*;
import com.ralbetia.mathcalcgame.custom_controls.LongSwitch;
import com.ralbetia.mathcalcgame.models.*;
import com.ralbetia.mathcalcgame.view_models.AchievementItemViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.*;

/** The rules the menu screens rest on (issue 4). */
@RunWith(RobolectricTestRunner.class)
public class MenuRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

    @Test
    @Config(qualifiers = "w320dp-h1000dp")
    public void recordsFilteredSortedNumberedAndDifficultiesCycleWithWrapAround() {
        RecordsStorage storage = new RecordsStorage();
        // Five VeryHard scores with a tie at 1000, so sorting and numbering with equal scores are
        // covered.
        for (long score : new long[] {300, 1000, 200, 1000, 700}) storage.getRecords().add(record(Difficulty.VeryHard, score, 0));
        storage.getRecords().add(record(Difficulty.VeryEasy, 5, 0));
        new ObjectPreferences().saveObject(context, "RECORDS_STORAGE", storage);
        prefs.edit().putString("DIFFICULTY", "VeryEasy").commit();
        RecordsActivity screen = Robolectric.buildActivity(RecordsActivity.class).setup().get();
        idle(0);
        TextView label = screen.findViewById(R.id.textViewSelectedDifficulty);
        // Each row reads "rank. score date"; the date of epoch 0 is formatted with the device's
        // short date format, matching the 0 passed to record.
        String day = " " + android.text.format.DateFormat.getDateFormat(context).format(new java.util.Date(0));
        assertEquals(List.of("1. 5" + day), rows(screen));

        // Left from the first difficulty wraps to VeryHard, labelled "Nightmare".
        click(screen, R.id.materialButtonLeft); // wraps from the first to the last
        assertEquals("Nightmare", label.getText().toString());
        // Scores come sorted highest first, ties kept as separate rows and ranks counted from 1.
        assertEquals(List.of("1. 1000" + day, "2. 1000" + day, "3. 700" + day, "4. 300" + day, "5. 200" + day), rows(screen));

        String[] labels = {"Very easy", "Easy", "Middle", "Hard", "Nightmare"};
        for (int i = 0; i < labels.length; i++) {
            click(screen, R.id.materialButtonRight); // wraps from the last to the first
            assertEquals(labels[i], label.getText().toString());
            // Going right from Nightmare wraps to Very easy (i = 0, one record); Nightmare comes
            // back at i = 4 with its five records, and every other difficulty shows an empty list.
            assertEquals(i == 0 ? 1 : i == 4 ? 5 : 0, rows(screen).size()); // no records: an empty list
        }
    }

    private static TreeSet<String> obtained(AchievementManager manager) {
        TreeSet<String> ids = new TreeSet<>();
        for (AchievementItemViewModel item : manager.getAchievementItems()) {
            // Strips the resource prefix and collects the ids into a sorted set, so comparisons
            // ignore the order of the items.
            if (item.getObtained()) ids.add(item.getId().replace("achievement_", ""));
        }
        return ids;
    }

    private static TreeSet<String> set(String... ids) {
        return new TreeSet<>(List.of(ids));
    }

    /** A game finished today, the previous one daysAgo days ago with the day counter at counter. */
    private TreeSet<String> afterGame(long counter, int daysAgo) {
        GameStatistics stat = new GameStatistics();
        stat.setContinuousCounter(counter);
        Calendar day = Calendar.getInstance();
        // Subtracting calendar days keeps the time of day, so daysAgo = 1 means the same time
        // yesterday.
        day.add(Calendar.DAY_OF_MONTH, -daysAgo);
        stat.setLastFinishedGameDate(day.getTimeInMillis());
        new ObjectPreferences().saveObject(context, "STATISTICS_STORAGE", stat);
        AchievementManager manager = new AchievementManager(context);
        manager.load();
        manager.updateGameStatistics(null);
        // Records and scores are empty, so only the day-count achievements can unlock here.
        manager.updateAchievements(new RecordsStorage(), new HashMap<>(), 0);
        return obtained(manager);
    }

    @Test
    public void consecutiveDayAchievements() {
        assertEquals(set(), afterGame(1, 1));
        // Counter 2 with the last game yesterday becomes 3 today, reaching played_3_days; counter
        // 1 only reaches 2, so the line above unlocks nothing.
        assertEquals(set("played_3_days"), afterGame(2, 1));
        assertEquals(set("played_3_days"), afterGame(3, 0)); // same day: counter kept
        assertEquals(set(), afterGame(5, 2)); // a day missed: counter reset
        // 9 + 1 = 10 days unlocks played_10_days, and 29 + 1 = 30 unlocks played_30_days on the
        // next line.
        assertEquals(set("played_3_days", "played_10_days"), afterGame(9, 1));
        assertEquals(set("played_3_days", "played_10_days", "played_30_days"), afterGame(29, 1));
    }

    @Test
    public void experienceScoreAndRecordAchievementsAndNewBadgeCount() {
        AchievementManager manager = new AchievementManager(context);
        manager.load();
        HashMap<String, Long> scores = new HashMap<>();
        scores.put("Easy", 100000L);
        RecordsStorage records = new RecordsStorage();
        for (int i = 0; i < 9; i++) records.getRecords().add(record(Difficulty.Easy, 1000, 0));
        records.getRecords().add(record(Difficulty.Hard, 1000, 0));
        manager.updateAchievements(records, scores, 99999); // exactly 100k experience, 9 records a difficulty
        // 100000 experience and a best score of 99999 unlock nothing, so exp_100k needs more than
        // 100000 while score_100k needs at least 100000; nine records of one difficulty are not
        // enough for fill_records.
        assertEquals(set(), obtained(manager));
        assertEquals("0", manager.countNewAchievements());

        scores.put("Hard", 1000001L);
        manager.updateAchievements(records, scores, 100000);
        // 100000 + 1000001 experience passes both 100k and 1kk, and a score of 100000 reaches
        // score_100k.
        assertEquals(set("exp_100k", "exp_1kk", "score_100k"), obtained(manager));
        assertEquals("3", manager.countNewAchievements());
        // Removing an achievement by its string value drops only its new badge; it stays unlocked.
        manager.removeNewAchievement(context.getString(R.string.achievement_exp_1kk)); // medal tapped
        assertEquals("2", manager.countNewAchievements());

        records.getRecords().add(record(Difficulty.Easy, 100000, 0)); // 10th Easy record
        scores.put("Middle", 10000001L);
        // Experience 11100002 passes 10kk, and the tenth Easy record unlocks fill_records: five
        // unlocked, one already seen, so four new.
        manager.updateAchievements(records, scores, 0);
        TreeSet<String> all = set("exp_100k", "exp_1kk", "exp_10kk", "score_100k", "fill_records");
        assertEquals(all, obtained(manager));
        assertEquals("4", manager.countNewAchievements());

        // unlocked ones stay unlocked; unlocks and badges survive save and load
        manager.updateAchievements(new RecordsStorage(), new HashMap<>(), 0);
        manager.save();
        AchievementManager reloaded = new AchievementManager(context);
        reloaded.load();
        assertEquals(all, obtained(reloaded));
        assertEquals("4", reloaded.countNewAchievements());
    }

    @Test
    public void settingsSwitchPositionsMapToPreferences() {
        // The controller is kept so the screen can be paused and resumed below.
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        idle(0);
        SettingsActivity settings = controller.get();
        LongSwitch difficulty = settings.findViewById(R.id.longSwitch);
        LongSwitch[] flags = {settings.findViewById(R.id.longSwitchSound), settings.findViewById(R.id.longSwitchMusic),
                settings.findViewById(ResourceIds.trainModeSwitch)};
        String[] keys = {"SOUND", "MUSIC", "TRAIN_MODE"};
        // nothing stored: Easy, sound and music on, train mode off
        assertEquals(List.of(1, 0, 0, 1), List.of(difficulty.getPosition(), flags[0].getPosition(), flags[1].getPosition(), flags[2].getPosition()));

        Difficulty[] order = Difficulty.values();
        // Each position differs from the one before, so every drag is a real move, and the loop
        // ends back on Easy.
        for (int position : new int[] {0, 2, 3, 4, 1}) {
            drag(difficulty, position);
            assertEquals(order[position].name(), prefs.getString("DIFFICULTY", null));
        }
        for (int toggle = 0; toggle < 2; toggle++) {
            for (int i = 0; i < 3; i++) {
                int position = 1 - flags[i].getPosition();
                drag(flags[i], position);
                // The fallback is the opposite of the expected value, so a missing key fails the
                // check.
                assertEquals(keys[i], position == 0, prefs.getBoolean(keys[i], position != 0)); // 0 = on
            }
        }
        for (int position = 0; position < 5; position++) {
            SharedPreferences.Editor edit = prefs.edit().putString("DIFFICULTY", order[position].name());
            // Flags alternate between switches and between rounds, so each switch shows both
            // positions.
            for (int i = 0; i < 3; i++) edit.putBoolean(keys[i], (position + i) % 2 == 0);
            edit.commit();
            // Pause and resume make the screen read the committed preferences again without being
            // recreated.
            controller.pause().resume();
            assertEquals(position, difficulty.getPosition());
            for (int i = 0; i < 3; i++) assertEquals(keys[i], (position + i) % 2, flags[i].getPosition());
        }
    }
}
