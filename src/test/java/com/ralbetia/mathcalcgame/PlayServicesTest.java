/*
 * Drives the Play-facing features through the real screens, starting from a launched MainActivity:
 * the market, the remove-banners link, games and two-player games with their ads, the consent
 * form, sign-in, leaderboards and the review prompt. Static helpers, also used by
 * PlayServicesRulesTest, open screens with the main screen's 150 ms posted launch, play a game by
 * solving the shown equation on the key pad, and run the clock down to game over. Shared state
 * passes through default shared preferences: tests seed flags and counts before main() and read
 * back what the screens stored.
 */
package com.ralbetia.mathcalcgame;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.StoreSeam;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ralbetia.mathcalcgame.activities.*;
import com.ralbetia.mathcalcgame.custom_controls.SlideButton;
import com.ralbetia.mathcalcgame.databinding.MainActivityBinding;
import com.ralbetia.mathcalcgame.databinding.ContentMainBinding;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

import java.lang.reflect.*;
import java.time.Duration;

/** The Google Play parts (store, ads, consent, sign-in, leaderboards, review) from the real screens. */
@RunWith(RobolectricTestRunner.class)
public class PlayServicesTest {

    @After
    public void unpaid() {
        // Drops purchases registered through StoreSeam so each test starts with an unpaid store.
        StoreSeam.clear();
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app());
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static ActivityController<MainActivity> main() {
        // Launches as the launcher does; idle(0) then runs work posted during start, such as the
        // consent form and the sign-in prompt.
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, launch).setup();
        idle(0);
        return main;
    }

    static ContentMainBinding screen(MainActivity main) {
        // The content frame's first child carries the MainActivityBinding, whose contentMain is
        // the main screen's content binding.
        View root = ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        return ((MainActivityBinding) root.getTag(androidx.databinding.library.R.id.dataBinding)).contentMain;
    }

    /** Taps a main-screen button and starts the screen it posts (150 ms later). */
    static <T extends Activity> ActivityController<T> open(MainActivity main, SlideButton button, Class<T> type) {
        // Unlike MenuScreensTest.open, earlier recorded starts are not drained, so the oldest
        // unread start must be the one this tap posts.
        button.button.performClick();
        idle(150);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup();
    }

    static GameActivity game(MainActivity main) {
        GameActivity game = open(main, screen(main).startGameButton, GameActivity.class).get();
        idle(0);
        return game;
    }

    static View panelView(GameActivity game) {
        Fragment panel = game.getSupportFragmentManager().findFragmentByTag("GAME_OVER");
        // Null until the GAME_OVER fragment has been added.
        return panel == null ? null : panel.requireView();
    }

    static void pressKey(GameActivity game, String label) {
        // The key pad's buttons are the SlideButton children of the GAME_PAD fragment's
        // frameLayout.
        ViewGroup keys = game.getSupportFragmentManager().findFragmentByTag("GAME_PAD").requireView()
                .findViewById(R.id.frameLayout);
        for (int i = 0; i < keys.getChildCount(); i++) {
            View key = keys.getChildAt(i);
            // Every key whose text matches is clicked, not only the first.
            if (key instanceof SlideButton && ((SlideButton) key).getButtonText().equals(label)) {
                ((SlideButton) key).button.performClick();
            }
        }
    }

    /** Answers the shown task "a op b =" right (worked out here) and returns the score shown. */
    static long answerRight(GameActivity game) {
        // The first equation's text splits on spaces into a, the operator and b; for example, "12
        // × 3 =" gives 12, × and 3.
        String[] p = text(item(game.findViewById(R.id.recycler_view_list_equation), 0), R.id.game_text_view_quest).split(" ");
        long a = Long.parseLong(p[0]), b = Long.parseLong(p[2]);
        // Division is integer division; any operator other than +, - and × is taken as division.
        long answer = p[1].equals("+") ? a + b : p[1].equals("-") ? a - b : p[1].equals("\u00D7") ? a * b : a / b;
        // The answer is typed digit by digit, so 36 presses "3" and then "6"; a negative answer
        // presses "-" first.
        for (char c : Long.toString(answer).toCharArray()) pressKey(game, String.valueOf(c));
        idle(0);
        // The score view's text has a 7-character prefix before the number.
        return Long.parseLong(text(game.getWindow().getDecorView(), R.id.textViewScore2).substring(7));
    }

    /** Lets the clock run out until the game-over panel shows. */
    static void runOut(GameActivity game) {
        String replay = game.getString(R.string.replay);
        // Idles one second at a time for up to 40 s until the panel exists and its regame button
        // reads "replay".
        for (int i = 0; i < 40 && (panelView(game) == null || !replay.equals(regame(game).getButtonText())); i++) idle(1000);
        assertEquals(replay, regame(game).getButtonText());
    }

    static SlideButton regame(GameActivity game) {
        return panelView(game).findViewById(R.id.material_button_regame);
    }

    static View overlay(Activity activity) {
        return activity.findViewById(ResourceIds.overlayView);
    }

    /** A two-player game from the main screen, run to its end, showing no ad. */
    static ActivityController<TwoGamersActivity> duelWithoutAd(MainActivity main) {
        ActivityController<TwoGamersActivity> duel = open(main, screen(main).twoGamersButton, TwoGamersActivity.class);
        // About 95 seconds of play, with the overlay checked after each second, so a single frame
        // of ad overlay fails the test.
        for (int i = 0; i < 95; i++) {
            idle(1000);
            assertEquals(GONE, overlay(duel.get()).getVisibility());
        }
        // Paused so the finished duel does not keep running in later steps.
        return duel.pause();
    }

    static View item(RecyclerView list, int position) {
        // Measures and lays out at 1080 by 1800 so the RecyclerView creates its item views;
        // findViewByPosition returns null for positions outside that area.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1800);
        return list.getLayoutManager().findViewByPosition(position);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static SlideButton buy(RecyclerView list, int position) {
        return item(list, position).findViewById(R.id.material_button_purchase);
    }

    @Test
    public void marketFromMainScreenShowsPricesAndBuysThroughTheStore() throws Exception {
        // Banner blocking counts as bought before start, so its row shows neither price nor buy
        // button.
        prefs().edit().putBoolean("block_banners", true).commit(); // bought before
        MainActivity main = main().get();
        ActivityController<MarketActivity> controller = open(main, screen(main).marketButton, MarketActivity.class);
        MarketActivity market = controller.get();
        RecyclerView list = market.findViewById(ResourceIds.marketRecyclerView);
        View overlay = market.findViewById(ResourceIds.marketOverlayView);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(market.getString(R.string.block_banners_name), text(item(list, 0), R.id.textViewName));
        assertEquals(market.getString(R.string.boosting_description), text(item(list, 1), R.id.textViewDescription));
        // The store answers the sku query during start-up, so the loading overlay is already gone.
        assertEquals(GONE, overlay.getVisibility()); // the store answered the sku query during the start
        assertEquals("$0.99", text(item(list, 1), R.id.textViewPrice));
        assertEquals(VISIBLE, buy(list, 1).getVisibility());
        assertEquals(GONE, buy(list, 0).getVisibility());
        assertEquals(GONE, item(list, 0).findViewById(R.id.textViewPrice).getVisibility());
        controller.pause();
        // onResume is invoked by reflection rather than through the controller, so the overlay can
        // be seen before the store's answer runs.
        Method onResume = MarketActivity.class.getDeclaredMethod("onResume");
        onResume.setAccessible(true);
        onResume.invoke(market); // resumed, the store not yet answering
        assertEquals(VISIBLE, overlay.getVisibility());
        idle(0);
        assertEquals(GONE, overlay.getVisibility());

        // unpaid store: the flow ends cancelled and nothing is stored
        buy(list, 1).button.performClick();
        idle(0);
        assertFalse(prefs().contains("boosting_x2"));
        assertEquals(VISIBLE, buy(list, 1).getVisibility());

        // paid (test seam): the bought, unacknowledged purchase is acknowledged and stored
        Purchase bought = StoreSeam.own("boosting_x2", "token-1", Purchase.PurchaseState.PURCHASED, false);
        buy(list, 1).button.performClick();
        idle(0);
        assertTrue(bought.isAcknowledged());
        assertTrue(prefs().getBoolean("boosting_x2", false));
        assertEquals("Purchase approved!", ShadowToast.getTextOfLatestToast());
        assertEquals(GONE, buy(list, 1).getVisibility());
        assertEquals(GONE, item(list, 1).findViewById(R.id.textViewPrice).getVisibility());
    }

    @Test
    public void removeBannersLinkBuysBlockBannersThroughTheStore() {
        MainActivity main = main().get();
        TextView link = main.findViewById(R.id.purchaseTxtLink);
        // The link is drawn underlined through its paint flags.
        assertTrue((link.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);
        assertTrue(link.performClick()); // android:onClick="purchase"
        idle(0);
        // The store answers unpaid, so the flag stays false.
        assertFalse(prefs().getBoolean("block_banners", false)); // the store answers unpaid

        // paid (test seam): acknowledged and stored; the next game runs without ads
        Purchase bought = StoreSeam.own("block_banners", "token-2", Purchase.PurchaseState.PURCHASED, false);
        link.performClick();
        idle(0);
        assertTrue(bought.isAcknowledged());
        assertTrue(prefs().getBoolean("block_banners", false));
        // The next game reads the flag on creation and leaves its banner container hidden and
        // empty.
        ViewGroup banner = game(main).findViewById(R.id.advContainer);
        assertEquals(GONE, banner.getVisibility());
        assertEquals(0, banner.getChildCount());
    }

    @Test
    public void purchasesTakeEffectInTheGamesAndThePausePanel() throws Exception {
        // GAMES_COUNT 2 makes the next game the third, which would show an ad; BATTLE_GAMES_COUNT
        // 1 does the same for duels.
        prefs().edit().putBoolean("block_banners", true).putBoolean("boosting_x2", true)
                .putLong("GAMES_COUNT", 2).putLong("BATTLE_GAMES_COUNT", 1).putBoolean("TRAIN_MODE", true).commit();
        MainActivity main = main().get();
        GameActivity train = game(main);
        ViewGroup banner = train.findViewById(R.id.advContainer);
        assertEquals(GONE, banner.getVisibility());
        assertEquals(0, banner.getChildCount());
        Field interstitial = GameActivity.class.getDeclaredField("interstitialAd");
        interstitial.setAccessible(true);
        // The private interstitialAd field is read by reflection and must stay null when banners
        // are blocked.
        assertNull(interstitial.get(train)); // not even preloaded for the third game
        // The "II" key pauses the game and brings up the panel that holds the square ad container.
        pressKey(train, "II");
        idle(100);
        ViewGroup square = panelView(train).findViewById(R.id.squareAdvContainer);
        assertEquals(GONE, square.getVisibility());
        assertEquals(0, square.getChildCount());

        // boosting x2: a finished game adds twice its score to the totals; the third game shows no ad
        prefs().edit().putBoolean("TRAIN_MODE", false).commit();
        GameActivity game = game(main);
        long earned = answerRight(game);
        assertTrue(earned > 0);
        runOut(game);
        // One right answer earns earned points, and the x2 boost adds twice that amount to
        // ALL_SCORE.
        assertEquals(2 * earned, prefs().getLong("ALL_SCORE", 0));
        idle(100);
        assertEquals(GONE, overlay(game).getVisibility());

        duelWithoutAd(main); // the second two-player game shows none either
        // The duel still counts as played, so BATTLE_GAMES_COUNT goes from 1 to 2.
        assertEquals(2, prefs().getLong("BATTLE_GAMES_COUNT", 0));
    }

    @Test
    @Config(qualifiers = "w411dp-h1000dp")
    public void adsShowInTrainModeOnThePausePanelAndAfterEveryThirdOrSecondGame() {
        prefs().edit().putBoolean("TRAIN_MODE", true).commit();
        MainActivity main = main().get();
        GameActivity train = game(main);
        ViewGroup banner = train.findViewById(R.id.advContainer);
        assertEquals(VISIBLE, banner.getVisibility());
        // Train mode shows a smart banner at the bottom of the game.
        assertEquals(AdSize.SMART_BANNER, ((AdView) banner.getChildAt(0)).getAdSize());
        pressKey(train, "II");
        idle(100);
        ViewGroup square = panelView(train).findViewById(R.id.squareAdvContainer);
        assertEquals(VISIBLE, square.getVisibility());
        assertEquals(AdSize.MEDIUM_RECTANGLE, ((AdView) square.getChildAt(0)).getAdSize()); // a tall screen has room

        // A count of 2 makes the next finished game the third.
        prefs().edit().putBoolean("TRAIN_MODE", false).putLong("GAMES_COUNT", 2).commit();
        GameActivity game = game(main);
        runOut(game); // the third finished game
        assertEquals(VISIBLE, overlay(game).getVisibility());
        idle(1000);
        assertEquals(GONE, overlay(game).getVisibility());

        prefs().edit().putLong("BATTLE_GAMES_COUNT", 1).commit(); // two players: after the second game
        TwoGamersActivity duel = open(main, screen(main).twoGamersButton, TwoGamersActivity.class).get();
        // Idles up to 95 s until the ad overlay appears at the duel's end.
        for (int i = 0; overlay(duel).getVisibility() != VISIBLE && i < 95; i++) idle(1000);
        assertEquals(VISIBLE, overlay(duel).getVisibility());
        // The overlay shows the loading message while the ad loads.
        assertEquals(duel.getString(R.string.loading), text(overlay(duel), ResourceIds.overlayMessage));
        idle(1000);
        assertEquals(GONE, overlay(duel).getVisibility());
    }

    @Test
    public void consentFormFromMainScreenStoresTheChoice() {
        // With fresh preferences the consent form shows as soon as the main screen starts.
        main();
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(form.isShowing());
        assertEquals("Personalized ads", form.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Non-personalized ads", form.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        form.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertEquals("NON_PERSONALIZED", prefs().getString("ADVERTISING_POLICY", null));
    }

    /** Hands a result to the main screen between its pause and its resume, as Android does. */
    static void result(ActivityController<MainActivity> main, ShadowActivity.IntentForResult asked, Intent data) {
        // Pause, then the result, then resume, matching the order in which Android delivers
        // onActivityResult.
        main.pause();
        // A null data intent stands for a cancelled screen; anything else counts as RESULT_OK.
        shadowOf(main.get()).receiveResult(asked.intent, data == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
        main.resume();
        idle(0);
    }

    /** The sign-in screen answers the prompt the main screen started, for a player called name. */
    static void signIn(ActivityController<MainActivity> main, String name) {
        ShadowActivity.IntentForResult prompt = shadowOf(main.get()).getNextStartedActivityForResult();
        // 500 is the request code the main screen uses for the sign-in prompt.
        assertEquals(500, prompt.requestCode);
        result(main, prompt, new Intent().putExtra("displayName", name));
    }

    @Test
    public void signInFromMainScreenAndAFinishedGameReachTheLeaderboard() {
        ActivityController<MainActivity> controller = main();
        MainActivity main = controller.get();
        ContentMainBinding screen = screen(main);
        assertEquals(VISIBLE, screen.signInButton.getVisibility());
        assertEquals(main.getString(R.string.sign_in_required), screen.dailyWinsText.getText().toString());
        // Starting the main screen marks the sign-in prompt as shown, so it is not started again.
        assertTrue(prefs().getBoolean("GOOGLE_SIGN_IN_PROMPTED", false));

        signIn(controller, "Ann");
        assertEquals("Hello, Ann!", screen.userNameText.getText().toString());
        assertEquals(GONE, screen.signInButton.getVisibility());
        assertEquals(main.getString(R.string.no_best_player), screen.dailyWinsText.getText().toString());
        assertNull(shadowOf(main).getNextStartedActivityForResult()); // the prompt runs once

        GameActivity game = game(main);
        long earned = answerRight(game);
        runOut(game);
        // The game was started for a result; its cancelled result on return makes the main screen
        // reload the daily best.
        result(controller, shadowOf(main).getNextStartedActivityForResult(), null);
        // Ann's only score is the one she earned here, so she is both the daily best and the
        // all-time best.
        assertEquals("Ann (" + earned + ")", screen.dailyWinsText.getText().toString());
        for (String record : new String[] {"achievement_daily_record", "achievement_world_record"}) {
            assertTrue(((MyCalcGameApplication) app()).getComponent().isNewAchievement(record));
        }
    }

    @Test
    public void leaderboardsFromAchievementsAndSignOutFromSettings() {
        ActivityController<MainActivity> controller = main();
        MainActivity main = controller.get();
        signIn(controller, "Ann");
        AchievementsActivity achievements = open(main, screen(main).dataWorldRecordsButton, AchievementsActivity.class).get();
        idle(0);
        ((SlideButton) achievements.findViewById(R.id.material_button_data_world_records)).button.performClick();
        idle(0);
        ShadowActivity.IntentForResult boards = shadowOf(achievements).getNextStartedActivityForResult();
        assertEquals("com.google.android.gms.games.LeaderboardsActivity", boards.intent.getComponent().getClassName());

        SettingsActivity settings = open(main, screen(main).dataSettingsButton, SettingsActivity.class).get();
        idle(0);
        View signOut = settings.findViewById(ResourceIds.sign_out_button);
        assertEquals(VISIBLE, signOut.getVisibility());
        ((SlideButton) signOut).button.performClick();
        idle(0);
        assertEquals(main.getString(R.string.you_signed_out), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, signOut.getVisibility());
        // The main screen reads the sign-in state on resume, so the sign-in button and its hint
        // return.
        controller.pause().resume();
        idle(0);
        assertEquals(VISIBLE, screen(main).signInButton.getVisibility());
        assertEquals(main.getString(R.string.sign_in_required), screen(main).dailyWinsText.getText().toString());
    }

    @Test
    public void reviewPromptAfterTheFifthGameRunsThroughTheReviewPackage() {
        // A count of 4 makes the return from the next game the fifth, which triggers the review
        // prompt.
        prefs().edit().putLong("RESUME_FROM_GAME_COUNT", 4).commit();
        ActivityController<MainActivity> controller = main();
        MainActivity main = controller.get();
        screen(main).startGameButton.button.performClick();
        idle(150);
        ShadowActivity.IntentForResult game = shadowOf(main).getNextStartedActivityForResult();
        // Games are started with request code 1.
        assertEquals(1, game.requestCode);
        // Logs are cleared so only review calls made after the game returns are counted.
        ShadowLog.clear();
        result(controller, game, null);
        idle(1000);
        boolean requested = false;
        // The review library logs under the tag PlayCore; a message naming requestInAppReview
        // shows the review flow was asked for.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PlayCore")) requested |= item.msg.contains("requestInAppReview");
        assertTrue(requested); // asked the review service; no store answers, and nothing fails
        for (Intent started; (started = shadowOf(main).getNextStartedActivity()) != null; ) {
            assertFalse(Intent.ACTION_VIEW.equals(started.getAction())); // no store page
        }
        controller.pause();
        // The count is stored on pause, reaching 5.
        assertEquals(5, prefs().getLong("RESUME_FROM_GAME_COUNT", 0));
    }
}
