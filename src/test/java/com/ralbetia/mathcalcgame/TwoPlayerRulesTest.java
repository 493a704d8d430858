/*
 * Checks the rules behind the two-player game one by one, using the helpers of TwoPlayerGameTest
 * on a screen launched without the main screen. One test calls GameResultFormatter directly, and
 * others drive both sessions through pause, resume, stop, replay, menu and the Back key. Further
 * tests follow the shared countdown fraction into the progress bars and keep the countdown and
 * round clocks right across activity recreation. The last test counts finished games in shared
 * preferences to decide when the interstitial appears, and reads preferences that turn off ads and
 * music. Each test advances the main looper itself, so assertions depend on the exact idle times
 * used.
 */
package com.ralbetia.mathcalcgame;

import static com.ralbetia.mathcalcgame.TwoPlayerGameTest.answer;
import static com.ralbetia.mathcalcgame.TwoPlayerGameTest.answerRow;
import static com.ralbetia.mathcalcgame.TwoPlayerGameTest.idle;
import static com.ralbetia.mathcalcgame.TwoPlayerGameTest.label;
import static com.ralbetia.mathcalcgame.TwoPlayerGameTest.panel;
import static com.ralbetia.mathcalcgame.TwoPlayerGameTest.panelButton;
import static com.ralbetia.mathcalcgame.TwoPlayerGameTest.press;
import static com.ralbetia.mathcalcgame.TwoPlayerGameTest.question;
import static com.ralbetia.mathcalcgame.TwoPlayerGameTest.score;
import static com.ralbetia.mathcalcgame.TwoPlayerGameTest.session;
import static com.ralbetia.mathcalcgame.TwoPlayerGameTest.viewModel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ralbetia.mathcalcgame.activities.TwoGamersActivity;
import com.ralbetia.mathcalcgame.advertising.GameResultFormatter;
import com.ralbetia.mathcalcgame.fragments.GameSessionViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.HashMap;

/** The rules the two-player job rests on. */
@RunWith(RobolectricTestRunner.class)
public class TwoPlayerRulesTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Builds the screen with no launch intent and runs posted startup work, skipping the
     * main-screen navigation.
     */
    private static ActivityController<TwoGamersActivity> open() {
        ActivityController<TwoGamersActivity> controller = Robolectric.buildActivity(TwoGamersActivity.class).setup();
        idle(0);
        return controller;
    }

    /**
     * The PAUSE key opens the panel, whose menu button during play means stop game; clicking it
     * ends the game in both sessions. Each short idle lets the fragment transaction and its views
     * settle.
     */
    private static void stopGame(Fragment s) {
        press(s, "PAUSE");
        idle(100);
        panelButton(s, R.id.material_button_menu).button.performClick();
        idle(100);
    }

    /**
     * Fraction of the 90 s countdown still left, shared by both sessions through the
     * activity-scoped view model.
     */
    private static float percent(TwoGamersActivity a) {
        return viewModel(a).getCommonTimePercent().getValue();
    }

    /**
     * Maps are keyed by session number 1 and 2; the times are the round seconds each session has
     * left.
     */
    private String result(GameResultFormatter f, int id, long score1, long score2, int time1, int time2) {
        HashMap<Integer, Long> scores = new HashMap<>();
        scores.put(1, score1);
        scores.put(2, score2);
        HashMap<Integer, Integer> times = new HashMap<>();
        times.put(1, time1);
        times.put(2, time2);
        // The returned text is the outcome seen from session id.
        return f.getResultText(id, scores, times);
    }

    @Test
    public void resultTextComparesScoresUnlessASessionRanOutOfTime() {
        String win = app.getString(R.string.you_win);
        String lose = app.getString(R.string.you_lose);
        String draw = app.getString(R.string.draw);
        GameResultFormatter f = new GameResultFormatter(app);
        // Both sessions have time left: the scores decide.
        assertEquals(win, result(f, 1, 5000, 3000, 2, 9));
        // The same figures read from session 2's side give the opposite outcome.
        assertEquals(lose, result(f, 2, 5000, 3000, 2, 9));
        assertEquals(draw, result(f, 1, 4000, 4000, 2, 9));
        assertEquals(draw, result(f, 2, 4000, 4000, 2, 9));
        // A session ran out: the remaining times decide, whatever the scores.
        assertEquals(lose, result(f, 1, 5000, 3000, 0, 3));
        // Session 1 has 0 s and session 2 has 3 s, so session 2 wins even though it scored 3000
        // against 5000.
        assertEquals(win, result(f, 2, 5000, 3000, 0, 3));
        // When both are at 0 s the outcome is a draw, so the 5000 against 3000 scores are ignored.
        assertEquals(draw, result(f, 1, 5000, 3000, 0, 0));
        assertEquals(draw, result(f, 2, 5000, 3000, 0, 0));

        // In the app: session 1 scores more but runs out of round time first, which ends the
        // game for both.
        TwoGamersActivity a = open().get();
        Fragment s1 = session(a, "1");
        Fragment s2 = session(a, "2");
        // Three answers at about 0.7, 1.7 and 2.7 s give session 1 a lead and restart its round
        // clock each time.
        for (int i = 0; i < 3; i++) {
            idle(700);
            answer(s1);
            idle(300);
        }
        idle(2000);
        // Session 2 answers once at about 5 s, so its round clock restarts later than session 1's.
        answer(s2);
        // By about 19 s, session 1's 15 s round, begun near 2.7 s, has run out while session 2's
        // has not, well before the 90 s countdown ends.
        idle(14000);
        assertEquals(">> GAME OVER!", question(s1));
        assertEquals(">> GAME OVER!", question(s2));
        assertTrue(score(s1) > score(s2));
        assertEquals("Time: 0:00", label(s1, ResourceIds.textViewTime2));
        // The session that ran out of time loses despite the higher score.
        assertEquals(lose, answerRow(s1));
        assertEquals(win, answerRow(s2));
        // One session's round expiring ends the game for both.
        assertFalse(viewModel(a).getGameIsRunning());
    }

    @Test
    public void pauseResumeStopReplayAndMenuReachBothSessions() {
        ActivityController<TwoGamersActivity> controller = open();
        TwoGamersActivity a = controller.get();
        Fragment s1 = session(a, "1");
        Fragment s2 = session(a, "2");
        idle(2000);
        // The answer gives session 1 a nonzero score for the stop-game check below.
        answer(s1);
        idle(400);

        // Pause in session 1 pauses session 2 and the countdown.
        press(s1, "PAUSE");
        idle(100);
        // Snapshots taken just after pausing; the long wait that follows must leave both
        // unchanged.
        float paused = percent(a);
        String time2 = label(s2, ResourceIds.textViewTime2);
        idle(5000);
        for (Fragment s : new Fragment[]{s1, s2}) {
            assertEquals(">> Paused", question(s));
            // While paused, the keypad is removed, so no answers can be typed.
            assertNull(s.getChildFragmentManager().findFragmentByTag("GAME_PAD"));
            assertEquals(app.getString(R.string.resume), panelButton(s, R.id.material_button_regame).getButtonText());
            assertEquals(app.getString(R.string.stop_game), panelButton(s, R.id.material_button_menu).getButtonText());
        }
        assertEquals(paused, percent(a), 0f);
        assertEquals(time2, label(s2, ResourceIds.textViewTime2));

        // Resume in session 2 resumes session 1 and the countdown.
        panelButton(s2, R.id.material_button_regame).button.performClick();
        // Two seconds of play are long enough for the next countdown tick to lower the fraction.
        idle(2000);
        for (Fragment s : new Fragment[]{s1, s2}) {
            assertFalse(question(s).startsWith(">>"));
            assertNotNull(s.getChildFragmentManager().findFragmentByTag("GAME_PAD"));
            assertNull(panel(s));
        }
        assertTrue(percent(a) < paused);

        // Stop game in session 1 ends the game for both.
        long earned = score(s1);
        stopGame(s1);
        assertEquals(">> GAME OVER!", question(s2));
        // Stopping keeps the scores earned, and session 2 still has 0, so session 1 wins.
        assertEquals(app.getString(R.string.you_win), answerRow(s1));
        assertEquals(app.getString(R.string.you_lose), answerRow(s2));
        assertEquals(earned, score(s1));
        assertEquals(app.getString(R.string.replay), panelButton(s2, R.id.material_button_regame).getButtonText());
        // Once the game is over, the panel buttons switch from resume and stop to replay and menu.
        assertEquals(app.getString(R.string.menu), panelButton(s2, R.id.material_button_menu).getButtonText());

        // Replay in session 2 restarts both at score 0 with 90 s.
        panelButton(s2, R.id.material_button_regame).button.performClick();
        // Running posted tasks at once is enough: the restarted countdown ticks immediately to 89
        // of 90 s.
        idle(0);
        GameSessionViewModel vm = viewModel(a);
        // Replay clears the earned scores kept in the shared view model, so both sessions restart
        // at 0.
        assertTrue(vm.getGameIsRunning() && vm.getEarnedScoresMap().isEmpty());
        assertEquals(89f / 90f, percent(a), 1e-6f);
        for (Fragment s : new Fragment[]{s1, s2}) {
            assertEquals(0L, score(s));
            assertFalse(question(s).startsWith(">>"));
            assertNotNull(s.getChildFragmentManager().findFragmentByTag("GAME_PAD"));
        }

        // Menu on the game-over panel closes the screen.
        stopGame(s2);
        // Stopped straight after the replay, both scores are 0, which is a draw.
        assertEquals(app.getString(R.string.draw), answerRow(s1));
        panelButton(s1, R.id.material_button_menu).button.performClick();
        // Menu on the game-over panel finishes the activity.
        assertTrue(a.isFinishing());
    }

    @Test
    public void countdownFractionDrivesTheBarsAndBackPauses() {
        TwoGamersActivity a = open().get();
        Fragment s1 = session(a, "1");
        Fragment s2 = session(a, "2");
        // The first tick comes at once: 89 of 90 s left.
        assertEquals(89f / 90f, percent(a), 1e-6f);
        // Nine more ticks take the countdown from 89 to 80 of 90 s.
        idle(9000);
        assertEquals(80f / 90f, percent(a), 1e-6f);
        for (Fragment s : new Fragment[]{s1, s2}) {
            int full = s.getView().findViewById(R.id.progressbarBackground).getHeight();
            assertTrue(full > 0);
            // Each bar's line height is the background height times the fraction, truncated, e.g.
            // a 900 px background gives (int) 800.0 = 800.
            assertEquals((int) (full * 80f / 90f), s.getView().findViewById(R.id.progressbarLine).getLayoutParams().height);
        }

        // Back while the game runs pauses both sessions and the countdown.
        a.onBackPressed();
        // After three seconds, a still fraction shows the countdown stopped along with the
        // sessions.
        idle(3000);
        assertEquals(">> Paused", question(s1));
        assertEquals(">> Paused", question(s2));
        assertEquals(80f / 90f, percent(a), 1e-6f);
    }

    private static int roundSeconds(Fragment s) {
        // Parses the "Time: 0:SS" label into the seconds left in the session's round.
        return Integer.parseInt(label(s, ResourceIds.textViewTime2).replace("Time: 0:", ""));
    }

    @Test
    public void recreationKeepsTheCountdownAndOneRoundClockPerSession() {
        ActivityController<TwoGamersActivity> controller = open();
        // Nine seconds bring the countdown to 80 of 90 s before the recreation.
        idle(9000);
        // Turning the device pauses the game; the countdown goes on from where it stood.
        controller.recreate();
        // After recreate the controller holds a new activity instance, so sessions and views must
        // be looked up again.
        TwoGamersActivity a = controller.get();
        idle(3000);
        assertEquals(">> Paused", question(session(a, "1")));
        // The view model outlives the recreated activity, so the fraction stays where it was
        // before the recreation.
        assertEquals(80f / 90f, percent(a), 1e-6f);
        panelButton(session(a, "2"), R.id.material_button_regame).button.performClick();
        // Resuming triggers an immediate tick, taking the countdown one second lower to 79 of 90
        // s.
        idle(0);
        assertEquals(79f / 90f, percent(a), 1e-6f);

        // A screen recreated after a resume and a replay gets both events again; the countdown
        // stays stopped and each session's round counts down on one clock.
        stopGame(session(a, "1"));
        panelButton(session(a, "2"), R.id.material_button_regame).button.performClick();
        idle(2000);
        float left = percent(a);
        controller.recreate();
        // The fragment is looked up in the newly created activity; the earlier references belong
        // to the discarded one.
        Fragment s1 = session(controller.get(), "1");
        idle(0);
        int seconds = roundSeconds(s1);
        idle(3000);
        // Three idle seconds lower the label by exactly three, as expected with one round clock
        // per session.
        assertEquals(seconds - 3, roundSeconds(s1));
        assertEquals(left, percent(controller.get()), 1e-6f);
    }

    @Test
    public void everySecondGameShowsTheInterstitialUnlessBannersAreBought() {
        String countKey = app.getString(R.string.setting_battle_games_count);
        // A stored count of 1 makes the next finished game the second.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putLong(countKey, 1L).apply();
        ActivityController<TwoGamersActivity> controller = open();
        TwoGamersActivity a = controller.get();
        View overlay = a.findViewById(ResourceIds.overlayView);

        // Game 2: the loading overlay, then the interstitial a second later.
        stopGame(session(a, "1"));
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(app.getString(R.string.loading), ((TextView) a.findViewById(ResourceIds.overlayMessage)).getText().toString());
        // The interstitial is expected about a second after the overlay appears, so the wait runs
        // slightly past that.
        idle(1100);
        assertTrue(ShadowLog.getLogsForTag("TAG_ADVERTISING").stream().anyMatch(l -> l.msg.equals("The interstitial shown.")));
        assertEquals(View.GONE, overlay.getVisibility());

        // Game 3: none; the count is stored when the screen pauses.
        panelButton(session(a, "2"), R.id.material_button_regame).button.performClick();
        idle(1000);
        stopGame(session(a, "2"));
        // Game 3 is odd in the count, so no overlay appears.
        assertEquals(View.GONE, overlay.getVisibility());
        // The count reaches preferences only on pause, so the lifecycle is taken down before
        // reading it.
        controller.pause().stop().destroy();
        assertEquals(3L, PreferenceManager.getDefaultSharedPreferences(app).getLong(countKey, 0L));

        // Banners bought (as BillingManager stores it) and music off: game 4 shows nothing, and no
        // music is made.
        ShadowLog.clear();
        // Later opens build their MediaPlayers under these shadow settings, so they are set before
        // the new screen is created.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        // A one-element array lets the listener lambda increment the count.
        int[] players = {0};
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players[0]++);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.block_banners_sku_id), true)
                .putBoolean("MUSIC", false).apply();
        // A fresh activity reads the purchase flag and the "MUSIC" switch when it starts.
        TwoGamersActivity bought = open().get();
        stopGame(session(bought, "1"));
        // assertNotEquals lets the overlay be either gone or invisible.
        assertNotEquals(View.VISIBLE, bought.findViewById(ResourceIds.overlayView).getVisibility());
        idle(1100);
        assertTrue(ShadowLog.getLogsForTag("TAG_ADVERTISING").isEmpty());
        // With "MUSIC" false, not a single MediaPlayer was created.
        assertEquals(0, players[0]);
    }
}
