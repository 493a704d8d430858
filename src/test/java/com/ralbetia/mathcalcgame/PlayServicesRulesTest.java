/*
 * Checks the rules beneath the Play-facing classes by calling them directly rather than through
 * the menus: how BillingManager turns store purchases into boolean preferences, how ConsentManager
 * turns a consent status into ADVERTISING_POLICY, which ad requests carry npa, how often games
 * show ads, and what GoogleGamesManager reports from top scores. Helpers such as prefs, idle, main
 * and game come from PlayServicesTest. Purchases are registered through StoreSeam and cleared
 * after each test.
 */
package com.ralbetia.mathcalcgame;

import static com.ralbetia.mathcalcgame.PlayServicesTest.*;
import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.StoreSeam;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.ralbetia.mathcalcgame.activities.*;
import com.ralbetia.mathcalcgame.advertising.*;
import com.ralbetia.mathcalcgame.gameservices.GoogleGamesManager;
import com.ralbetia.mathcalcgame.models.Difficulty;
import com.ralbetia.mathcalcgame.view_models.GameServicesViewModel;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.*;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** The rules the Play parts rest on: purchase states, consent statuses, ad counting, top scores. */
@RunWith(RobolectricTestRunner.class)
public class PlayServicesRulesTest {

    @After
    public void unpaid() {
        // Drops the purchases registered through StoreSeam so one test's owned items do not carry
        // into the next.
        StoreSeam.clear();
    }

    static Activity activity() {
        // A plain activity is enough as the host the managers need.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void purchaseStatesBecomeStoredFlags() {
        BillingManager billing = new BillingManager(activity(), null);
        // d is stored as bought but is missing from the store's list, so the check must reset it
        // to false.
        prefs().edit().putBoolean("d", true).commit(); // bought once, no longer owned
        // a is bought but not acknowledged, b is bought and acknowledged, and c is pending.
        Purchase a = StoreSeam.own("a", "ta", Purchase.PurchaseState.PURCHASED, false);
        StoreSeam.own("b", "tb", Purchase.PurchaseState.PURCHASED, true);
        StoreSeam.own("c", "tc", Purchase.PurchaseState.PENDING, false);
        List<String> acks = new ArrayList<>();
        // Records each acknowledgement result as "sku=ok"; only purchases that need acknowledging
        // reach it.
        Function2<Boolean, String, Unit> acked = (ok, sku) -> {
            acks.add(sku + "=" + ok);
            return Unit.INSTANCE;
        };
        billing.checkPurchases(Arrays.asList("a", "b", "c", "d"), true, acked);
        idle(0);
        assertTrue(a.isAcknowledged()); // unacknowledged: acknowledged, then stored
        assertEquals(Collections.singletonList("a=true"), acks);
        assertTrue(prefs().getBoolean("a", false));
        assertTrue(prefs().getBoolean("b", false)); // already acknowledged
        assertFalse(prefs().getBoolean("c", true)); // pending
        // A sku the store no longer lists is written as false, not removed.
        assertFalse(prefs().getBoolean("d", true)); // not in the store's list
        assertTrue(ShadowToast.showedToast("Purchase ordered. Your status of purchase is Pending!"));
        // The pending toast shows during the check, and the approval toast comes last.
        assertEquals("Purchase approved!", ShadowToast.getTextOfLatestToast());

        // the store refuses to acknowledge a purchase it does not own: nothing is stored
        Purchase unknown = StoreSeam.notOwned("e", "te", Purchase.PurchaseState.PURCHASED, false);
        // A purchase the store does not own fails to acknowledge, so the callback gets false and
        // no key is written.
        billing.processPurchases(Collections.singletonList(unknown), Collections.singletonList("e"), true, acked);
        idle(0);
        assertEquals("e=false", acks.get(1));
        assertFalse(prefs().contains("e"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Purchase purchased, but not yet confirmed!"));
    }

    @Test
    public void consentStatusDecidesWhatIsStoredAndWhetherAdsAreNonPersonalized() {
        Activity activity = activity();
        SharedPreferences where = activity.getSharedPreferences("consent_information", Context.MODE_PRIVATE);
        ConsentManager consent = new ConsentManager(activity, activity.getString(R.string.PRIVACY_POLICY_URL));

        where.edit().putBoolean("in_eea_or_unknown", false).commit(); // outside the EEA
        // Outside the EEA no form is shown and PERSONALIZED is stored at once.
        consent.requestConsentInfo(null);
        idle(0);
        assertEquals("PERSONALIZED", prefs().getString("ADVERTISING_POLICY", null));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        where.edit().putBoolean("in_eea_or_unknown", true).putString("consent_status", "NON_PERSONALIZED").commit();
        consent.requestConsentInfo(null); // inside, already answered: that answer is stored
        idle(0);
        assertEquals("NON_PERSONALIZED", prefs().getString("ADVERTISING_POLICY", null));

        List<Boolean> located = new ArrayList<>();
        // Preferences are cleared so contains proves that the callback path stores nothing.
        prefs().edit().clear().commit();
        consent.requestConsentInfo(inEea -> { // with a callback it only reports the location
            located.add(inEea);
            return Unit.INSTANCE;
        });
        idle(0);
        assertEquals(Collections.singletonList(true), located);
        assertFalse(prefs().contains("ADVERTISING_POLICY"));

        where.edit().putString("consent_status", "UNKNOWN").commit(); // unknown: the form
        consent.requestConsentInfo(null);
        idle(0);
        // Cancelling the form stores the status that remained, UNKNOWN.
        ShadowAlertDialog.getLatestAlertDialog().cancel(); // backed out
        idle(0);
        assertEquals("UNKNOWN", prefs().getString("ADVERTISING_POLICY", null));

        // requests carry npa=1 unless consent is PERSONALIZED
        for (ConsentStatus status : ConsentStatus.values()) {
            // Both ad request builders must follow the same rule for every consent status.
            for (AdRequest request : new AdRequest[] {AdManager.Companion.createAdRequest(status),
                    new AdRequestFactory().createAdRequest(status)}) {
                Bundle extras = request.getNetworkExtrasBundle(AdMobAdapter.class);
                // The status name is the failure message; PERSONALIZED has no npa extra at all,
                // and every other status has "1".
                assertEquals(status.name(), status == ConsentStatus.PERSONALIZED ? null : "1",
                        extras == null ? null : extras.getString("npa"));
            }
        }
    }

    @Test
    public void adsFollowEveryThirdGameAndEverySecondTwoPlayerGame() {
        // Fresh preferences, so the game counts start at zero.
        MainActivity main = PlayServicesTest.main().get();
        GameActivity game = game(main);
        for (int played = 1; played <= 3; played++) {
            runOut(game);
            // Only the third finished game shows the ad overlay.
            assertEquals("game " + played, played == 3 ? VISIBLE : GONE, overlay(game).getVisibility());
            // The overlay is gone again within 1.5 s of idling.
            idle(1500);
            assertEquals(GONE, overlay(game).getVisibility());
            regame(game).button.performClick(); // replay
            idle(0);
        }
        duelWithoutAd(main); // the first two-player game: no ad
        // The first two-player game shows no ad but still increments BATTLE_GAMES_COUNT to 1.
        assertEquals(1, prefs().getLong("BATTLE_GAMES_COUNT", 0));
    }

    static GoogleGamesManager signedIn(Activity activity, GameServicesViewModel view, String name) {
        GoogleGamesManager games = new GoogleGamesManager(activity, view);
        games.signIn();
        // Request code 500 with a displayName extra is the result that signs the manager in as
        // that player.
        games.onActivityResult(500, Activity.RESULT_OK, new Intent().putExtra("displayName", name));
        idle(0);
        return games;
    }

    @Test
    public void topScoresShowTheDailyBestAndReportThePlayersRecords() {
        Activity activity = activity();
        GameServicesViewModel view = new GameServicesViewModel();
        // Signs in and is cancelled, so it fails with the sign_in_error toast.
        GoogleGamesManager nobody = new GoogleGamesManager(activity, view);
        nobody.signIn();
        nobody.onActivityResult(500, Activity.RESULT_CANCELED, null); // the sign-in screen backed out
        assertEquals(activity.getString(R.string.sign_in_error), ShadowToast.getTextOfLatestToast());

        // Bob signs in through his own view model, so only Ann's view shows the loaded scores.
        signedIn(activity, new GameServicesViewModel(), "Bob").submitScore(Difficulty.Hard, 900);
        GoogleGamesManager ann = signedIn(activity, view, "Ann");
        List<String> reported = new ArrayList<>();
        ann.setAchievementListener((id, value) -> reported.add(id + "=" + value));
        ann.submitScore(Difficulty.Hard, 500);
        ann.submitScore(Difficulty.Easy, 70);

        // Bob's 900 beats Ann's 500 on Hard, so his name shows and no record is reported.
        ann.loadTopScores(Difficulty.Hard, 0); // someone else leads: shown, nothing reported
        idle(0);
        assertEquals("Bob (900)", view.getDailyWinGamer());
        assertTrue(reported.isEmpty());
        // With 2 as the second argument, Ann's best on Easy reports a world record while the
        // view's daily text stays as it was.
        ann.loadTopScores(Difficulty.Easy, 2); // her all-time record: reported, the daily text stays
        idle(0);
        assertEquals("Bob (900)", view.getDailyWinGamer());
        assertEquals(Collections.singletonList("achievement_world_record=true"), reported);
        // With 0, Ann's 70 leads Easy: her name shows and a daily record is reported.
        ann.loadTopScores(Difficulty.Easy, 0);
        idle(0);
        assertEquals("Ann (70)", view.getDailyWinGamer());
        assertEquals("achievement_daily_record=true", reported.get(1));
        ann.loadTopScores(Difficulty.VeryHard, 0); // an empty board
        idle(0);
        assertEquals(activity.getString(R.string.no_best_player), view.getDailyWinGamer());
    }
}
