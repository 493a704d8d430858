/*
 * Drives a full two-player game through the app's real screens under Robolectric, from the
 * main-screen button to the shared game-over panel. The static helpers find the two session
 * fragments by the tags "1" and "2" and read their equation list, score and time labels. They also
 * click keypad and panel buttons, and advance the paused main looper so timers and posted work
 * run. The test chains these helpers in order: open the screen, answer in each session, let the
 * common countdown run out, then check results, sharing, the stored game count and the music.
 */
package com.ralbetia.mathcalcgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.ralbetia.mathcalcgame.activities.TwoGamersActivity;
import com.ralbetia.mathcalcgame.adapters.EquationAdapter;
import com.ralbetia.mathcalcgame.custom_controls.SlideButton;
import com.ralbetia.mathcalcgame.databinding.ContentMainBinding;
import com.ralbetia.mathcalcgame.fragments.GameSessionFragment;
import com.ralbetia.mathcalcgame.fragments.GameSessionViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The two-player job from the main screen: two facing sessions answer under the common 90 s
 * countdown, which ends the game for both with the result of each. Helpers are reused by
 * TwoPlayerRulesTest.
 */
@RunWith(RobolectricTestRunner.class)
public class TwoPlayerGameTest {

    /** Main screen, its two-players button, then the posted launch of TwoGamersActivity. */
    static ActivityController<TwoGamersActivity> openFromMainScreen() {
        ContentMainBinding main = AppStartTest.startMainScreen();
        Activity mainActivity = (Activity) main.getRoot().getContext();
        // Clearing earlier starts makes the next read return the intent fired by the two-players
        // click, not one queued by the main screen's own startup.
        shadowOf(mainActivity).clearNextStartedActivities();
        main.twoGamersButton.button.performClick();
        // The launch is posted, so the clock must move forward before the started intent exists.
        idle(200);
        Intent launch = shadowOf(mainActivity).getNextStartedActivity();
        assertEquals(TwoGamersActivity.class.getName(), launch.getComponent().getClassName());
        // Building from the captured intent gives the activity the same extras the app sent; setup
        // runs create, start and resume.
        ActivityController<TwoGamersActivity> controller = Robolectric.buildActivity(TwoGamersActivity.class, launch).setup();
        idle(0);
        return controller;
    }

    /**
     * Moves the paused main looper's clock forward by the given time and runs every task due by
     * then, so timers tick deterministically; zero runs only tasks already due.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static GameSessionFragment session(Activity a, String tag) {
        return (GameSessionFragment) ((TwoGamersActivity) a).getSupportFragmentManager().findFragmentByTag(tag);
    }

    static GameSessionViewModel viewModel(TwoGamersActivity a) {
        return new ViewModelProvider(a).get(GameSessionViewModel.class);
    }

    static EquationAdapter rows(Fragment f) {
        return (EquationAdapter) ((RecyclerView) f.getView().findViewById(R.id.recycler_view_list_equation)).getAdapter();
    }

    static String question(Fragment f) {
        // Row 0 of the equation list holds the current question, which becomes a ">>"-prefixed
        // status line when a session is paused or over.
        return rows(f).getDataSet().get(0).getQuestion();
    }

    static String answerRow(Fragment f) {
        // The same row's answer field holds the digits typed so far, and the win, lose or draw
        // text once the game ends.
        return rows(f).getDataSet().get(0).getAnswer();
    }

    static String label(Fragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    static long score(Fragment f) {
        // The score label reads "Score: N", so stripping the prefix leaves a number for
        // Long.parseLong.
        return Long.parseLong(label(f, ResourceIds.textViewScore2).replace("Score: ", ""));
    }

    /** Clicks the key with this text or tag on the session's keypad. */
    static void press(Fragment f, String key) {
        // The keypad is a child fragment tagged "GAME_PAD"; it is removed while a session is
        // paused or over, so this helper only works during play.
        ViewGroup pad = (ViewGroup) f.getChildFragmentManager().findFragmentByTag("GAME_PAD").getView();
        for (int i = 0; i < pad.getChildCount(); i++) {
            View v = pad.getChildAt(i);
            // Digit keys match on their text, while keys such as "CLR" or "PAUSE" may match on
            // either their text or their view tag.
            if (v instanceof SlideButton && (key.equals(((SlideButton) v).getButtonText()) || key.equals(v.getTag()))) {
                ((SlideButton) v).button.performClick();
                return;
            }
        }
        fail("no key " + key);
    }

    static void answer(Fragment f) {
        // Types each character of the solved answer with no submit key; the score assertions right
        // after a call show that the last digit is enough for the session to accept it.
        for (char c : String.valueOf(SinglePlayerGameTest.solve(question(f))).toCharArray()) {
            press(f, String.valueOf(c));
        }
    }

    /** The pause/game-over panel of a session, or null. */
    static View panel(Fragment f) {
        // The same child fragment tag is used for both the pause panel and the game-over panel;
        // only its buttons' texts differ.
        Fragment panel = f.getChildFragmentManager().findFragmentByTag("GAME_OVER");
        return panel == null ? null : panel.getView();
    }

    static SlideButton panelButton(Fragment f, int id) {
        return (SlideButton) panel(f).findViewById(id);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void twoPlayersAnswerUntilTheCommonCountdownEndsTheGame() {
        Context app = RuntimeEnvironment.getApplication();
        List<MediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer gets a one-hour duration and zero preparation delay, so the ambient
        // music can prepare and start inside the shadowed player.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        // Records each created player so the test can count them and check looping and playing
        // state.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

        ActivityController<TwoGamersActivity> controller = openFromMainScreen();
        TwoGamersActivity activity = controller.get();
        // Session 2's container is turned upside down so the two players face each other across
        // the device.
        assertEquals(180f, activity.findViewById(R.id.containerGamer2).getRotation(), 0f);
        assertEquals(0f, activity.findViewById(R.id.containerGamer1).getRotation(), 0f);
        // "MUSIC" never set: the ambient music loops.
        assertEquals(1, players.size());
        assertTrue(players.get(0).isLooping() && players.get(0).isPlaying());

        GameSessionFragment s1 = session(activity, "1");
        GameSessionFragment s2 = session(activity, "2");
        // The two tags give different fragments, and session 1 sits in the unrotated container.
        assertTrue(s1 != s2 && s1.getView().getParent() == activity.findViewById(R.id.containerGamer1));

        // Session 1: a wrong digit, cleared, then the answer; the score grows by
        // (1000 + seconds x 100) x multiplier, and the next round starts at 15 s.
        idle(3000);
        long right = SinglePlayerGameTest.solve(question(s1));
        // Gives a digit that differs from the answer's first digit, e.g. right 27 gives '2' - '0'
        // + 1 = 3, and right 9 gives 10 % 10 = 0.
        int wrong = (int) ((String.valueOf(right).charAt(0) - '0' + 1) % 10);
        press(s1, String.valueOf(wrong));
        press(s1, "CLR");
        assertEquals("", answerRow(s1));
        // The time label reads "Time: 0:SS"; the parsed seconds are the round time left and enter
        // the score formula.
        int seconds = Integer.parseInt(label(s1, ResourceIds.textViewTime2).replace("Time: 0:", ""));
        assertTrue(seconds > 0 && seconds < 15);
        // Read before answering, because answering moves on to the next round and its multiplier.
        float multiplier = s1.getGameTaskGenerator().getRound().getScoreMultiplier();
        answer(s1);
        // E.g. 12 seconds left with multiplier 1.5 gives (1000 + 1200) × 1.5 = 3300; the cast
        // drops any fraction of the float product.
        assertEquals((long) ((1000 + seconds * 100) * multiplier), score(s1));
        assertEquals(0L, score(s2));
        idle(400);
        // A short time after the answer the label already shows one second below the 15 s start.
        assertEquals("Time: 0:14", label(s1, ResourceIds.textViewTime2));

        // Session 1 answers every 6 s, session 2 every 12 s, until the 90 s countdown ends.
        for (int step = 1; !question(s1).startsWith(">>"); step++) {
            // Each step lasts 5600 + 400 = 6000 ms, and session 2 answers only on odd steps.
            idle(5600);
            // The countdown can end during the wait, and answering then would fail with no keypad
            // present.
            if (question(s1).startsWith(">>")) break;
            answer(s1);
            if (step % 2 == 1) answer(s2);
            idle(400);
            // 16 steps of 6 s plus the first 3.4 s exceed 90 s, so the game must have ended before
            // step 17.
            assertTrue(step < 17);
        }
        // Once the countdown has ended, the shared fraction is expected to read exactly 0.01, not
        // 0.
        assertEquals(0.01f, viewModel(activity).getCommonTimePercent().getValue(), 0f);

        long score1 = score(s1);
        long score2 = score(s2);
        assertTrue(score1 > score2 && score2 > 0);
        assertEquals(">> GAME OVER!", question(s1));
        assertEquals(">> GAME OVER!", question(s2));
        // Session 1 answered twice as often, so it holds the higher score and the win text.
        assertEquals(app.getString(R.string.you_win), answerRow(s1));
        assertEquals(app.getString(R.string.you_lose), answerRow(s2));
        for (GameSessionFragment s : new GameSessionFragment[]{s1, s2}) {
            assertNull(s.getChildFragmentManager().findFragmentByTag("GAME_PAD"));
            // With the keypad gone, the equation list must be shown in full.
            assertTrue(SinglePlayerGameTest.shownWhole(s.getView().findViewById(R.id.recycler_view_list_equation)));
            assertEquals(app.getString(R.string.replay), panelButton(s, R.id.material_button_regame).getButtonText());
        }
        // Only the winner's panel shows the share link.
        assertEquals(View.VISIBLE, panel(s1).findViewById(R.id.txtLink).getVisibility());
        assertEquals(View.GONE, panel(s2).findViewById(R.id.txtLink).getVisibility());
        panel(s1).findViewById(R.id.txtLink).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The share text is wrapped in a chooser and ends with a store query naming the app's
        // package.
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("?id=" + app.getPackageName()));

        // The first finished game shows no overlay; the count is stored when the screen pauses.
        assertEquals(View.GONE, activity.findViewById(ResourceIds.overlayView).getVisibility());
        // Pausing is what writes the finished-game count and stops the ambient music.
        controller.pause();
        assertEquals(1L, PreferenceManager.getDefaultSharedPreferences(app)
                .getLong(app.getString(R.string.setting_battle_games_count), 0L));
        assertFalse(players.get(0).isPlaying());
    }
}
