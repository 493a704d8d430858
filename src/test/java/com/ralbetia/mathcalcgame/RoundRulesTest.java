/*
 * Robolectric tests that drive RoundGenerator, GameActivity, GameOverActivity and MainActivity
 * through the helpers statically imported from SinglePlayerGameTest. Each test starts its own
 * activities from the launcher intent and moves the round clock only by idling the main looper, so
 * every time assertion depends on how many milliseconds were idled. Results are read from the
 * shown rows, labels and panels, and from default SharedPreferences. The multipliers map is shared
 * across all sample calls in one test. The helpers scoreAndCheckRank, pauseAt and answerRight
 * assume a game is already running with its keypad or panel on screen.
 */
package com.ralbetia.mathcalcgame;

import static com.ralbetia.mathcalcgame.SinglePlayerGameTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ralbetia.mathcalcgame.activities.*;
import com.ralbetia.mathcalcgame.advertising.ObjectPreferences;
import com.ralbetia.mathcalcgame.custom_controls.SlideButton;
import com.ralbetia.mathcalcgame.models.*;
import com.ralbetia.mathcalcgame.utils.RoundGenerator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

import java.util.*;

/** The rules the single-player game rests on. Time shown = seconds set - 1: the first tick comes at once. */
@RunWith(RobolectricTestRunner.class)
public class RoundRulesTest {

    /**
     * Indexed by getTypeAnswer(): 0 plus, 1 minus, 2 times, 3 divide, with the same escapes
     * solve() switches on.
     */
    private static final String[] OPS = {"+", "-", "\u00D7", "\u00F7"};

    /** {kinds in play, largest operand} over many rounds; checks every answer on the way. */
    private static long[] sample(Difficulty d, long score, HashMap<Integer, Float> multipliers) {
        RoundGenerator generator = new RoundGenerator(d);
        // The score argument is fed in as elapsed time, so a call with 200_000 models a game far
        // along.
        generator.setElapsedTime(score);
        Set<Integer> kinds = new HashSet<>();
        long largest = 0;
        // Many rounds make it likely that rare kinds and the top of each operand range appear,
        // since both results only count what was actually drawn.
        for (int i = 0; i < 3000; i++) {
            generator.generateRound(null);
            GameRound r = generator.getRound();
            // A quest reads "a op b =": p[0] and p[2] are the operands and p[1] the operator.
            String[] p = r.getQuest().split(" ");
            assertEquals(r.getQuest(), r.getRightAnswer(), solve(r.getQuest()));
            // At most 8 digits, which matches the keypad's 8-character cap checked in the panel
            // test.
            assertTrue(r.getQuest(), r.getRightAnswer() >= 0 && r.getRightAnswer() <= 99_999_999L);
            assertEquals(r.getQuest(), OPS[r.getTypeAnswer()], p[1]);
            // put returns this kind's earlier multiplier, so a kind must keep one multiplier
            // across every difficulty and score sampled in the test.
            Float m = multipliers.put(r.getTypeAnswer(), r.getScoreMultiplier());
            assertTrue(m == null || m == r.getScoreMultiplier());
            kinds.add(r.getTypeAnswer());
            largest = Math.max(largest, Math.max(Long.parseLong(p[0]), Long.parseLong(p[2])));
        }
        // Index 0 is the number of distinct kinds, index 1 the largest operand seen.
        return new long[] {kinds.size(), largest};
    }

    @Test
    public void roundsHaveTrueAnswersRangesGrowByDifficultyAndScoreAndPauseKeepsKind() {
        HashMap<Integer, Float> multipliers = new HashMap<>();
        // Starting at zero means the first difficulty only needs some kind and a positive operand.
        long[] previous = {0, 0};
        // Relies on the enum's declaration order running from easiest to hardest; each step must
        // not lose kinds and must strictly raise the operand range.
        for (Difficulty d : Difficulty.values()) {
            long[] start = sample(d, 0, multipliers);
            long[] later = sample(d, 200_000, multipliers);
            assertTrue(d + " kinds", start[0] >= previous[0] && later[0] >= start[0]);
            assertTrue(d + " range", start[1] > previous[1] && later[1] > start[1]);
            previous = start;
        }
        // Non-decreasing kinds alone would allow equality, so this requires at least one
        // difficulty step to add a kind.
        assertTrue(sample(Difficulty.VeryEasy, 0, multipliers)[0] < sample(Difficulty.VeryHard, 0, multipliers)[0]);
        // Harder kinds pay more: x and / over + and -.
        assertTrue(multipliers.get(0) < multipliers.get(2) && multipliers.get(1) < multipliers.get(2));
        assertTrue(multipliers.get(0) < multipliers.get(3) && multipliers.get(1) < multipliers.get(3));

        // A resumed game keeps the paused kind, even one not yet in play at VeryEasy and score 0.
        RoundGenerator generator = new RoundGenerator(Difficulty.VeryEasy);
        for (int kind = 0; kind < 4; kind++) {
            // The third argument is the paused kind; the round must use it even though VeryEasy at
            // score 0 may not draw it.
            generator.generateRound(new PauseGameInfo(0L, 5, kind));
            assertEquals(kind, generator.getRound().getTypeAnswer());
            assertEquals(OPS[kind], generator.getRound().getQuest().split(" ")[1]);
            assertEquals(generator.getRound().getRightAnswer(), solve(generator.getRound().getQuest()));
        }
    }

    /**
     * Labels for ranks 1 to 3 as the game-over row shows them; any lower rank shows nothing.
     */
    private static String medal(int rank) {
        return rank == 1 ? "GOLD MEDAL!!!" : rank == 2 ? "SILVER MEDAL!" : rank == 3 ? "BRONZE MEDAL!" : "";
    }

    private static List<Long> middleScores() {
        List<Long> scores = new ArrayList<>();
        for (RecordItem r : records().records) {
            if (r.getDifficulty() == Difficulty.Middle) scores.add(r.getScore());
        }
        return scores;
    }

    /** One right answer, then the clock runs out; checks rank, medal and the 10-record cap. */
    private static void scoreAndCheckRank(GameActivity game) {
        List<Long> before = middleScores();
        long points = answerRight(game, 0);
        // 17 s outlasts the 15 s round, so the game ends and its record is written before the
        // lists are compared.
        idle(17_000);
        int rank = 1;
        // Rank is 1 plus every earlier Middle score at least as high, so a tie ranks below the
        // stored score. With 2,000,000 and 1,000,000 stored, one answer's few thousand points rank
        // 3.
        for (long s : before) if (s >= points) rank++;
        assertEquals(medal(rank), currentRow(game)[1]);
        List<Long> after = middleScores();
        assertEquals(10, after.size());
        assertTrue(after.contains(points));
        // The list stays at 10 by dropping the lowest earlier score: 1 on the first game, 2 on the
        // second.
        assertFalse(after.contains(before.stream().min(Long::compare).get()));
    }

    @Test
    public void recordsRankWithMedalsAndKeepTenPerDifficulty() {
        RecordsStorage storage = new RecordsStorage();
        // The size check runs before each add, so the first ten scores become Middle and the last
        // 1 becomes Easy, filling Middle's ten slots.
        for (long s : new long[] {2_000_000, 1_000_000, 1, 2, 3, 4, 5, 6, 7, 8, 1}) {
            RecordItem r = new RecordItem();
            r.setScore(s);
            r.setDifficulty(storage.records.size() < 10 ? Difficulty.Middle : Difficulty.Easy);
            storage.records.add(r);
        }
        // Written under the key records() reads back.
        new ObjectPreferences().saveObject(RuntimeEnvironment.getApplication(), "RECORDS_STORAGE", storage);
        prefs().edit().putString("DIFFICULTY", "Middle").commit();

        GameActivity game = startGame().get();
        scoreAndCheckRank(game);
        assertEquals("BRONZE MEDAL!", currentRow(game)[1]);
        // Replay with no points: no medal, nothing stored.
        panelButton(game, R.id.material_button_regame);
        // Snapshot before the zero-point game, which must leave storage untouched.
        String stored = prefs().getString("RECORDS_STORAGE", "");
        idle(17_000);
        assertEquals("", currentRow(game)[1]);
        assertEquals(stored, prefs().getString("RECORDS_STORAGE", ""));
        panelButton(game, R.id.material_button_regame);
        scoreAndCheckRank(game);
        // Pruning works per difficulty: ten Middle records plus the one Easy record.
        assertEquals("the Easy record stays", 11, records().records.size());
    }

    @Test
    public void panelPausesResumesStopsReplaysAndQuits() {
        List<android.media.MediaPlayer> players = new ArrayList<>();
        // Every source gets an hour-long duration so the shadow player can prepare; the listener
        // collects each player the game creates.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ActivityController<GameActivity> controller = startGame();
        GameActivity game = controller.get();
        // Leaving and coming back pauses the round and swaps the music player, releasing the old one.
        controller.pause().resume();
        // The first player was released on pause and a new one plays after resume.
        assertEquals(2, players.size());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        assertTrue(players.get(1).isPlaying());
        panelButton(game, R.id.material_button_regame);
        // At most 8 digits; wrong digits score nothing.
        long answer = solve(currentRow(game)[0]);
        // First digit of the answer plus one, mod 10, so the very first key is already wrong: 47
        // gives "5". Nine presses test the 8-digit cap.
        String wrong = String.valueOf((Long.toString(answer).charAt(0) - '0' + 1) % 10);
        for (int i = 0; i < 9; i++) key(game, wrong);
        assertEquals(8, currentRow(game)[1].length());
        assertEquals("Score: 0", scoreLabel(game));

        // Pause key: the resume / stop game panel, the clock stops.
        String quest = currentRow(game)[0];
        key(game, "II");
        assertEquals(">> Paused", currentRow(game)[0]);
        assertEquals(str(R.string.resume) + str(R.string.stop_game), panel(game));
        assertNull(game.getSupportFragmentManager().findFragmentByTag("GAME_PAD"));
        idle(30_000);
        assertEquals(">> Paused", currentRow(game)[0]);
        // Back while paused resumes with the same kind of task; back while running pauses.
        game.onBackPressed();
        idle(0);
        // The kind is compared by the operator token, because operands are drawn anew.
        assertEquals(quest.split(" ")[1], currentRow(game)[0].split(" ")[1]);
        assertNotNull(game.getSupportFragmentManager().findFragmentByTag("GAME_PAD"));
        game.onBackPressed();
        idle(0);
        assertEquals(">> Paused", currentRow(game)[0]);
        panelButton(game, R.id.material_button_regame);
        assertNull(panel(game));
        // Resumed through the panel, then paused again so the panel offers Stop game.
        key(game, "II");
        // Stop game ends the game; replay starts again at 0 with a full round.
        panelButton(game, R.id.material_button_menu);
        assertEquals(">> GAME OVER!", currentRow(game)[0]);
        assertEquals(str(R.string.replay) + str(R.string.menu), panel(game));
        panelButton(game, R.id.material_button_regame);
        assertEquals("Score: 0", scoreLabel(game));
        // A replay starts a full 15 s round, already showing 14 after the immediate first tick.
        assertEquals(14, time(game));
        answerRight(game, 0);
        // Back while the answer slides out starts the next round at once, and only that one runs.
        int rows = rows(game);
        game.onBackPressed();
        // The new round shows 14 at once and ticks each second; 5400 ms gives five more ticks,
        // ending before the sixth, so a second clock would show a lower time.
        idle(5400);
        assertEquals(rows + 1, rows(game));
        assertEquals(14 - 5, time(game));
        // Back after game over leaves (menu: see SinglePlayerGameTest).
        idle(17_000);
        game.onBackPressed();
        assertTrue(game.isFinishing());
    }

    /** Resumes from the pause panel after some seconds paused; returns the time shown. */
    private static int pauseAt(GameActivity game, int shown, long pausedMillis) {
        // Idles whole seconds until the clock shows the wanted value, e.g. 2000 ms from 14 to 12.
        idle((time(game) - shown) * 1000L);
        assertEquals(shown, time(game));
        key(game, "II");
        idle(pausedMillis);
        panelButton(game, R.id.material_button_regame);
        return time(game);
    }

    @Test
    @Config(instrumentedPackages = "com.ralbetia.mathcalcgame.activities") // its clock follows the test's
    public void resumeGivesPausedSecondsPlusFiveUpToFifteenWithinAMinute() {
        GameActivity game = startGame().get();
        // 12 shown plus 5 is 17, capped at 15, so 14 after the first tick; 5 plus 5 after a 30 s
        // pause shows 9; a pause over a minute gives the full 15.
        assertEquals(15 - 1, pauseAt(game, 12, 1_000));
        assertEquals(5 + 5 - 1, pauseAt(game, 5, 30_000));
        assertEquals(15 - 1, pauseAt(game, 5, 61_000));
    }

    @Test
    public void trainModeHasNoClockAndSavesNothing() {
        // Set before start, because the mode is read when the game begins.
        prefs().edit().putBoolean("TRAIN_MODE", true).commit();
        GameActivity game = startGame().get();
        assertEquals(0, time(game));
        idle(30_000);
        long points = answerRight(game, 0);
        // With no clock the time bonus is 0, leaving 1000 times the round's multiplier.
        assertEquals((long) (1000 * game.gameTaskGenerator.getRound().getScoreMultiplier()), points);
        // 400 ms lets the answered row slide out and the next round start.
        idle(400);
        key(game, "II");
        panelButton(game, R.id.material_button_regame);
        assertEquals(0, time(game));
        key(game, "II");
        panelButton(game, R.id.material_button_menu);
        assertEquals(">> GAME OVER!", currentRow(game)[0]);
        // Train mode ends without a medal line.
        assertEquals("", currentRow(game)[1]);
        panelButton(game, R.id.material_button_menu);
        assertTrue(game.isFinishing());
        // Neither a record nor a score total is stored.
        assertFalse(prefs().contains("RECORDS_STORAGE"));
        assertFalse(prefs().contains("SCORES_STORAGE"));
    }

    @Test
    public void recreationRestoresRoundScoreTimeAndListPaused() {
        ActivityController<GameActivity> controller = startGame();
        GameActivity game = controller.get();
        long points = answerRight(game, 0);
        // Lets the next round start and its clock tick before the state is captured.
        idle(3400);
        GameRound round = game.gameTaskGenerator.getRound();
        int shown = time(game);

        // Destroys and rebuilds the activity; the new one must come back paused with the same
        // round, score and time.
        controller.recreate();
        GameActivity again = controller.get();
        idle(0);
        assertEquals("Score: " + points, scoreLabel(again));
        // The answered row plus the current one.
        assertEquals(2, rows(again));
        assertEquals(round.getQuest() + round.getRightAnswer(),
                again.gameTaskGenerator.getRound().getQuest() + again.gameTaskGenerator.getRound().getRightAnswer());
        assertEquals(shown, time(again));
        assertEquals(">> Paused", currentRow(again)[0]);
        assertEquals(str(R.string.resume) + str(R.string.stop_game), panel(again));
        idle(20_000);
        assertEquals(shown, time(again));
        panelButton(again, R.id.material_button_regame);
        assertEquals(round.getQuest().split(" ")[1], currentRow(again)[0].split(" ")[1]);
        // The score carries on from before the recreation.
        answerRight(again, points);
    }

    /** Opens GameOverActivity for the game, taps a button and hands its result to the game. */
    private static int gameOverScreen(GameActivity game, int buttonId) {
        Intent request = new Intent(game, GameOverActivity.class);
        // Request code 2 ties the result to this request; receiveResult then delivers it to the
        // game.
        game.startActivityForResult(request, 2);
        Activity over = Robolectric.buildActivity(GameOverActivity.class, request).setup().get();
        ((SlideButton) over.findViewById(buttonId)).button.performClick();
        assertTrue(over.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(over).getResultCode());
        shadowOf(game).receiveResult(request, Activity.RESULT_OK, shadowOf(over).getResultIntent());
        idle(0);
        // RESULT is 1 for restart and 0 for menu, as asserted below.
        return shadowOf(over).getResultIntent().getIntExtra("RESULT", -1);
    }

    @Test
    public void gameOverActivityRestartStartsARoundAndMenuFinishes() {
        GameActivity game = startGame().get();
        key(game, "II");
        panelButton(game, R.id.material_button_menu);
        int rows = rows(game);
        assertEquals(1, gameOverScreen(game, R.id.slideButtonRestart));
        // Restart adds one round row with a full 15 s clock.
        assertEquals(rows + 1, rows(game));
        assertEquals(14, time(game));
        assertFalse(game.isFinishing());
        assertEquals(0, gameOverScreen(game, R.id.slideButtonMenu));
        assertTrue(game.isFinishing());
    }

    /** The main screen starts a game that returns; whether the review prompt ran. */
    private static boolean reviewAfterReturn(MainActivity main) {
        ShadowActivity.IntentForResult game = tapStart(main);
        ShadowLog.clear();
        // A cancelled result with no data is how a game's return reaches the main screen.
        shadowOf(main).receiveResult(game.intent, Activity.RESULT_CANCELED, null);
        // Gives any delayed review request time to run before the log is checked.
        idle(3000);
        return reviewPrompted();
    }

    @Test
    public void reviewPromptOnFifthSeventhAndTenthReturnUnlessRequested() {
        String count = str(R.string.resume_from_game_count);
        // Preset to 3 so the loop's first return is the 4th; only the 5th, 7th and 10th may
        // prompt.
        prefs().edit().putLong(count, 3).commit();
        ActivityController<MainActivity> controller = startMain();
        StringBuilder prompted = new StringBuilder();
        for (int ret = 4; ret <= 11; ret++) {
            if (reviewAfterReturn(controller.get())) prompted.append(ret).append(' ');
        }
        assertEquals("5 7 10 ", prompted.toString());

        // Once the player opened the store page from the review button, no prompt.
        mainBinding(controller.get()).littleReviewButton.button.performClick();
        controller.pause().stop().destroy();
        // The next return becomes the 5th, which would prompt without the earlier tap.
        prefs().edit().putLong(count, 4).commit();
        assertFalse(reviewAfterReturn(startMain().get()));
    }
}
