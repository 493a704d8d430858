package com.ralbetia.mathcalcgame;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.Games;
import com.google.gson.Gson;
import com.ralbetia.mathcalcgame.activities.*;
import com.ralbetia.mathcalcgame.custom_controls.SlideButton;
import com.ralbetia.mathcalcgame.databinding.MainActivityBinding;
import com.ralbetia.mathcalcgame.databinding.ContentMainBinding;
import com.ralbetia.mathcalcgame.models.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.*;

/** The single-player job: main screen start button -> GameActivity -> game over -> main screen. */
@RunWith(RobolectricTestRunner.class)
public class SinglePlayerGameTest {

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static ContentMainBinding mainBinding(MainActivity main) {
        ViewGroup content = main.findViewById(android.R.id.content);
        return ((MainActivityBinding) content.getChildAt(0).getTag(androidx.databinding.library.R.id.dataBinding)).contentMain;
    }

    /** Taps the main screen's start button and returns the posted launch (request code 1). */
    static ShadowActivity.IntentForResult tapStart(MainActivity main) {
        mainBinding(main).startGameButton.button.performClick();
        idle(150);
        ShadowActivity.IntentForResult started;
        do { // passes over the sign-in prompt the main screen may have started
            started = shadowOf(main).getNextStartedActivityForResult();
            assertNotNull(started);
        } while (!GameActivity.class.getName().equals(started.intent.getComponent().getClassName()));
        assertEquals(1, started.requestCode);
        return started;
    }

    /** The launcher activity of the manifest, started. */
    static ActivityController<MainActivity> startMain() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, launch).setup();
        idle(0);
        return main;
    }

    /** Starts the game as the main screen's start button does. */
    static ActivityController<GameActivity> startGame() {
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class, tapStart(startMain().get()).intent).setup();
        idle(0);
        return game;
    }

    static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Row 0 of the equation list (the current one), as shown. */
    static String[] currentRow(GameActivity game) {
        RecyclerView list = game.findViewById(R.id.recycler_view_list_equation);
        View row = list.getLayoutManager().findViewByPosition(0);
        return new String[] {text(row, R.id.game_text_view_quest), text(row, R.id.game_text_answer)};
    }

    static int rows(GameActivity game) {
        return ((RecyclerView) game.findViewById(R.id.recycler_view_list_equation)).getAdapter().getItemCount();
    }

    /** The answer of a shown task "a op b =", worked out here. */
    static long solve(String quest) {
        String[] p = quest.split(" ");
        assertEquals(quest, 4, p.length);
        assertEquals(quest, "=", p[3]);
        long a = Long.parseLong(p[0]);
        long b = Long.parseLong(p[2]);
        switch (p[1]) {
            case "+": return a + b;
            case "-": return a - b;
            case "\u00D7": return a * b;
            case "\u00F7": assertEquals(quest, 0, a % b); return a / b;
            default: throw new AssertionError(quest);
        }
    }

    /** Presses a key of the game's keypad by its label ("0".."9", "CLR", "II" pause). */
    static void key(GameActivity game, String label) {
        keyNoIdle(game, label);
        idle(0);
    }

    private static void keyNoIdle(GameActivity game, String label) {
        Fragment pad = game.getSupportFragmentManager().findFragmentByTag("GAME_PAD");
        assertNotNull("keypad shown", pad);
        ViewGroup keys = pad.requireView().findViewById(R.id.frameLayout);
        for (int i = 0; i < keys.getChildCount(); i++) {
            View child = keys.getChildAt(i);
            if (child instanceof SlideButton && ((SlideButton) child).getButtonText().equals(label)) {
                ((SlideButton) child).button.performClick();
                return;
            }
        }
        throw new AssertionError("no key " + label);
    }

    static int time(GameActivity game) {
        String t = text(game.getWindow().getDecorView(), R.id.textViewTime2);
        assertTrue(t, t.startsWith("Time: 0:"));
        return Integer.parseInt(t.substring(8));
    }

    static String scoreLabel(GameActivity game) {
        return text(game.getWindow().getDecorView(), R.id.textViewScore2);
    }

    /** Answers the current task right; returns the points it earned (checked against the label). */
    static long answerRight(GameActivity game, long scoreBefore) {
        long answer = solve(currentRow(game)[0]);
        long expected = (long) ((time(game) * 100 + 1000) * game.gameTaskGenerator.getRound().getScoreMultiplier());
        for (char c : Long.toString(answer).toCharArray()) keyNoIdle(game, String.valueOf(c));
        assertEquals("Score: " + (scoreBefore + expected), scoreLabel(game));
        return expected;
    }

    /** The game-over / pause panel's two main button labels, or null when no panel is shown. */
    static String panel(GameActivity game) {
        Fragment f = game.getSupportFragmentManager().findFragmentByTag("GAME_OVER");
        if (f == null) return null;
        View v = f.requireView();
        return ((SlideButton) v.findViewById(R.id.material_button_regame)).getButtonText()
                + ((SlideButton) v.findViewById(R.id.material_button_menu)).getButtonText();
    }

    static void panelButton(GameActivity game, int id) {
        Fragment f = game.getSupportFragmentManager().findFragmentByTag("GAME_OVER");
        ((SlideButton) f.requireView().findViewById(id)).button.performClick();
        idle(0);
    }

    static RecordsStorage records() {
        return new Gson().fromJson(prefs().getString("RECORDS_STORAGE", ""), RecordsStorage.class);
    }

    static boolean played(GameActivity game, int sound) {
        return shadowOf((android.media.SoundPool) ReflectionHelpers.getField(
                ReflectionHelpers.getField(game, "soundPlayer"), "soundPool")).wasResourcePlayed(sound);
    }

    /** Records the largest scale the view's running property animation reaches. */
    static float[] watchScale(View view) {
        float[] max = {view.getScaleX()};
        view.animate().setUpdateListener(a -> max[0] = Math.max(max[0], view.getScaleX()));
        return max;
    }

    /** Whether the in-app review flow (the served review package) was asked for since ShadowLog.clear(). */
    static boolean reviewPrompted() {
        return ShadowLog.getLogs().stream().anyMatch(item -> item.msg.contains("requestInAppReview"));
    }

    /** Whether row 0's question and answer show their whole text (measured with real fonts). */
    static boolean shownWhole(RecyclerView list) {
        View row = list.getLayoutManager().findViewByPosition(0);
        for (int id : new int[] {R.id.game_text_view_quest, R.id.game_text_answer}) {
            TextView view = row.findViewById(id);
            if (view.getLeft() < 0 || view.getRight() > row.getWidth()
                    || view.getPaint().measureText(view.getText().toString()) > view.getWidth()) return false;
        }
        return true;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void gameFromStartButtonToGameOverAndBackToMainScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // 14 000 points of Middle so far (level #1, 15 000 is the next); the 4th return so far.
        prefs().edit().putString("DIFFICULTY", "Middle").putString("SCORES_STORAGE", "{\"Middle\":14000}")
                .putLong(app.getString(R.string.resume_from_game_count), 4).commit();
        ActivityController<MainActivity> mainCtl = startMain();
        MainActivity main = mainCtl.get();
        assertEquals("14000", mainBinding(main).currentScoresText.getText().toString());
        // The player answers the one-time sign-in prompt (the sign-in stand-in's result form).
        Intent signIn = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(signIn, android.app.Activity.RESULT_OK, new Intent().putExtra("displayName", "Ann"));

        ShadowActivity.IntentForResult started = tapStart(main);
        mainCtl.pause().stop();
        ActivityController<GameActivity> gameCtl = Robolectric.buildActivity(GameActivity.class, started.intent).setup();
        GameActivity game = gameCtl.get();
        idle(0);

        // A task with its true answer, 15 s a round counting down, score 0.
        long answer = solve(currentRow(game)[0]);
        assertEquals(answer, game.gameTaskGenerator.getRound().getRightAnswer());
        idle(2000);
        assertTrue(time(game) >= 12 && time(game) < 15);
        assertEquals("Score: 0", scoreLabel(game));

        // A wrong digit changes the answer text only; CLR deletes it.
        key(game, answer == 1 ? "2" : "1");
        assertEquals(answer == 1 ? "2" : "1", currentRow(game)[1]);
        assertEquals("Score: 0", scoreLabel(game));
        key(game, "CLR");
        assertEquals("", currentRow(game)[1]);

        // The right answer: success sound, (time x 100 + 1000) x multiplier, "+N".
        long points = answerRight(game, 0);
        assertTrue(played(game, R.raw.success));
        assertEquals("+" + points, text(game.getWindow().getDecorView(), R.id.textViewScoreAdd));
        assertEquals(1, rows(game));
        idle(400);
        assertEquals("the next round starts after the answered row", 2, rows(game));
        assertEquals("a new 15 s round, first tick done", 14, time(game));

        // Nobody answers: game over after 15 s.
        idle(16_000);
        assertEquals(">> GAME OVER!", currentRow(game)[0]);
        assertEquals("GOLD MEDAL!!!", currentRow(game)[1]);
        assertTrue(shownWhole(game.findViewById(R.id.recycler_view_list_equation)));
        assertEquals("Score: " + points, scoreLabel(game));
        assertTrue(played(game, R.raw.game_over));
        assertEquals(str(R.string.replay) + str(R.string.menu), panel(game));
        assertNull(game.getSupportFragmentManager().findFragmentByTag("GAME_PAD"));

        // Stored: the record, the Middle total, the all-time total, the Middle leaderboard; the
        // new-record achievement.
        RecordsStorage stored = records();
        assertEquals(1, stored.records.size());
        assertEquals(points, stored.records.get(0).getScore());
        assertEquals("Middle", stored.records.get(0).getDifficulty().name());
        assertEquals(14000.0 + points, new Gson().fromJson(prefs().getString("SCORES_STORAGE", ""), Map.class).get("Middle"));
        assertEquals(points, prefs().getLong(app.getString(R.string.setting_all_score), 0));
        assertEquals(points, Games.getLeaderboardsClient(app, GoogleSignIn.getLastSignedInAccount(app))
                .loadTopScores("CgkIrbKJ4LsKEAIQAw", 2, 0, 5, false).getResult().get().getScores().get(0).getRawScore());

        // Menu closes the game (saving the achievements); the main screen gets request 1's result.
        panelButton(game, R.id.material_button_menu);
        assertTrue(game.isFinishing());
        gameCtl.pause().stop().destroy();
        assertTrue(prefs().getString("MESSAGES_STORAGE", "").contains("\"new_local_record\":true"));
        assertTrue(prefs().getString("STATISTICS_STORAGE", "").contains("lastFinishedGameDate"));
        ShadowLog.clear();
        shadowOf(main).receiveResult(started.intent, android.app.Activity.RESULT_CANCELED, null);
        float[] captionMax = watchScale(main.findViewById(R.id.textViewExperienceCaption));
        mainCtl.start().resume();
        idle(0);

        // Refreshed level and scores, the level-up message, the caption animation.
        ContentMainBinding shown = mainBinding(main);
        assertEquals(String.valueOf(14000 + points), shown.currentScoresText.getText().toString());
        assertTrue(shown.gamerLevelText.getText().toString().endsWith("#2"));
        Dialog levelUp = ShadowDialog.getLatestDialog();
        assertTrue(levelUp.isShowing());
        assertTrue(text(levelUp.getWindow().getDecorView(), R.id.textViewOkDialogMessage)
                .startsWith(app.getString(R.string.got_new_level)));
        idle(3000);
        assertTrue("review prompt on the 5th return", reviewPrompted());
        assertEquals(1.5f, captionMax[0], 0.01f);
        assertEquals(1.0f, main.findViewById(R.id.textViewExperienceCaption).getScaleX(), 0.001f);
    }
}
