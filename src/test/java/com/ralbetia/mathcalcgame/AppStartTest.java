/*
 * Boots the app under Robolectric the way a launcher would and checks what a new player sees on
 * the main screen. startMainScreen resolves the package's launch intent, builds and sets up
 * MainActivity with it, drains the main looper and then recovers the data binding from the content
 * view. The test launches twice, once with nothing stored and once after committing a score, so
 * the second screen reads the seeded preference.
 */
package com.ralbetia.mathcalcgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.ralbetia.mathcalcgame.activities.MainActivity;
import com.ralbetia.mathcalcgame.databinding.MainActivityBinding;
import com.ralbetia.mathcalcgame.databinding.ContentMainBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app through its manifest (application class, then the launcher activity) and prints
 * what the main screen shows. README: `mvn -q test -Dtest=AppStartTest`.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** Starts the launcher activity of the manifest and returns the main screen's bound views. */
    public static ContentMainBinding startMainScreen() {
        Context context = RuntimeEnvironment.getApplication();
        // Starts through the manifest's launcher entry instead of a hand-built intent for
        // MainActivity.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Idling runs the work posted during setup, so the texts read later are the ones the
        // screen settles on.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.findViewById(android.R.id.content);
        // Data binding keeps the binding object as a tag on the root of the inflated layout, which
        // is the first child of the content frame; the cast holds only while MainActivity inflates
        // the layout MainActivityBinding belongs to.
        MainActivityBinding binding = (MainActivityBinding) ((android.view.ViewGroup) root).getChildAt(0)
                .getTag(androidx.databinding.library.R.id.dataBinding);
        return binding.contentMain;
    }

    @Test
    public void mainScreenShowsLevelScoresAndSignedOutState() {
        Context context = RuntimeEnvironment.getApplication();
        // Robolectric creates the application class the manifest names, so this confirms the
        // custom application is in use.
        assertTrue(context instanceof MyCalcGameApplication);

        ContentMainBinding main = startMainScreen();
        // The printout is for reading by eye; only the assertions below decide the result.
        System.out.println("level: " + main.gamerLevelText.getText()
                + " | scores: " + main.currentScoresText.getText()
                + " | next level: " + main.nextLevelScoreText.getText()
                + " | player: " + main.userNameText.getText()
                + " | daily: " + main.dailyWinsText.getText()
                + " | sign-in button shown: " + (main.signInButton.getVisibility() == View.VISIBLE)
                + " | new achievements: " + main.counterView.getVisibility());

        // With nothing stored, the player is at level #1 with 0 points, signed out and has no
        // new-achievement badge.
        assertTrue(main.gamerLevelText.getText().toString().endsWith("#1"));
        assertEquals("0", main.currentScoresText.getText().toString());
        assertEquals(View.VISIBLE, main.signInButton.getVisibility());
        assertEquals(context.getString(R.string.sign_in_required), main.dailyWinsText.getText().toString());
        assertEquals(View.GONE, main.counterView.getVisibility());
        // No experience yet: neither the score nor the next level's threshold is shown.
        assertEquals(View.GONE, main.currentScoresText.getVisibility());
        assertEquals(View.GONE, main.nextLevelScoreText.getVisibility());

        // Exactly on the threshold of level #2 the next threshold is that of level #3.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("SCORES_STORAGE", "{\"Easy\":15000}").commit();
        // commit() writes synchronously, so this second launch already reads the seeded scores.
        ContentMainBinding boundary = startMainScreen();
        assertTrue(boundary.gamerLevelText.getText().toString().endsWith("#2"));
        assertEquals(View.VISIBLE, boundary.currentScoresText.getVisibility());
        // 15000 Easy points sit exactly on level #2's threshold, and the next threshold shown is
        // 32249, that of level #3, so a score equal to a threshold counts as reaching that level.
        assertEquals("/ 32249", boundary.nextLevelScoreText.getText().toString());
    }
}
