/*
 * Drives each menu screen under Robolectric. It starts from the launcher intent of MainActivity
 * and moves between screens by tapping their SlideButtons, then builds the activity that each tap
 * recorded. The static helpers are shared by all tests: idle advances the main looper clock so
 * posted launches and timed hides run, binding reads the data binding kept on a root view, and
 * open clears earlier recorded starts before tapping. Tests seed shared preferences and the
 * application's AchievementManager before startMain, so each screen reads that state when it is
 * created.
 */
package com.ralbetia.mathcalcgame;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.*;
import android.content.pm.*;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.*;
import android.widget.*;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.*;

import com.ralbetia.common.fragments.RetainFragment;
import com.ralbetia.mathcalcgame.activities.*;
import com.ralbetia.mathcalcgame.advertising.*;
import com.ralbetia.mathcalcgame.custom_controls.*;
import com.ralbetia.mathcalcgame.databinding.*;
import com.ralbetia.mathcalcgame.fragments.*;
import com.ralbetia.mathcalcgame.models.*;
import com.ralbetia.mathcalcgame.widget.TemplateWidgetProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

import java.time.Duration;
import java.util.*;

/** Each menu screen run from its start in the app (issue 4). */
@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {

    /**
     * The Robolectric application and its default shared preferences, the store whose DIFFICULTY
     * and SOUND keys the settings test reads back.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    /**
     * Set only by startMain, so any test that reads main or mainBinding must call it first; a
     * second call replaces all three with a fresh main screen.
     */
    private ActivityController<MainActivity> mainController;
    private MainActivity main;
    private ContentMainBinding mainBinding;

    /**
     * Moves the paused main looper's clock forward by ms and runs every task due by then, so
     * idle(0) runs only work that is already due.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Data binding stores each binding as a tag on its root view; the unchecked cast means a wrong
     * binding type shows up as a ClassCastException at the caller's assignment.
     */
    static <T extends ViewDataBinding> T binding(View root) {
        return (T) root.getTag(androidx.databinding.library.R.id.dataBinding);
    }

    /**
     * Uses the package manager's launch intent, so this fails if MainActivity stops being the
     * launcher entry.
     */
    private void startMain() {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        mainController = Robolectric.buildActivity(MainActivity.class, launch).setup();
        main = mainController.get();
        // setup has run create, start and resume; idle(0) then runs work those steps posted before
        // the binding is read.
        idle(0);
        // The first child of the content frame is the layout MainActivity inflated, and its
        // MainActivityBinding holds the binding of the included content_main.
        mainBinding = ((MainActivityBinding) binding(((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0))).contentMain;
    }

    /** Taps a button of from, lets the posted launch run and starts the activity it launched. */
    static <T extends Activity> ActivityController<T> open(Activity from, View button, Class<T> expected) {
        // getNextStartedActivity returns and removes the oldest recorded start, so this empty loop
        // drains the queue and the start read after the tap is the one this tap caused.
        while (shadowOf(from).getNextStartedActivity() != null) { }
        ((SlideButton) button).button.performClick();
        // The tap posts the launch with a delay, so 200 ms must pass before the start is recorded;
        // idle(0) would find nothing.
        idle(200);
        Intent started = shadowOf(from).getNextStartedActivity();
        // Fails with the expected class name if another screen was launched, and throws
        // NullPointerException if none was.
        assertEquals(expected.getName(), started.getComponent().getClassName());
        // Building from the recorded intent hands the new screen the same extras the real launch
        // would carry.
        ActivityController<T> controller = Robolectric.buildActivity(expected, started).setup();
        idle(0);
        return controller;
    }

    /**
     * idle(0) only runs work that is due at once, so use open instead for taps that post a delayed
     * launch.
     */
    static void click(Activity screen, int id) {
        ((SlideButton) screen.findViewById(id)).button.performClick();
        idle(0);
    }

    static RecordItem record(Difficulty difficulty, long score, long date) {
        RecordItem item = new RecordItem();
        item.setDifficulty(difficulty);
        item.setScore(score);
        item.setDate(date);
        return item;
    }

    /** The shown rows of the records list as "order score date". */
    static List<String> rows(RecordsActivity records) {
        // Only rows the RecyclerView has laid out as children are read, so this returns the
        // visible rows rather than the whole adapter.
        RecyclerView list = records.findViewById(ResourceIds.recycler_view_list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerViewItemBinding row = binding(list.getChildAt(i));
            // Each row reads, for example, "1. 90 " followed by the formatted date.
            rows.add(row.orderText.getText() + " " + row.scoreText.getText() + " " + row.dateText.getText());
        }
        return rows;
    }

    static View recordsBadge(Activity achievements) {
        // The badge is looked up as the first CounterView among the siblings of the records
        // button, in the same parent layout.
        ViewGroup root = (ViewGroup) achievements.findViewById(R.id.material_button_data_records).getParent();
        for (int i = 0; ; i++) if (root.getChildAt(i) instanceof CounterView) return root.getChildAt(i);
    }

    static int drawableId(android.graphics.drawable.Drawable drawable) {
        // Robolectric keeps the resource id each drawable was loaded from, so tests compare images
        // by id rather than by pixels.
        return shadowOf(drawable).getCreatedFromResId();
    }

    static void drag(LongSwitch sw, int position) {
        // The lever travels the height minus its own size, split into countSteps - 1 gaps; for
        // example, a height of 300, a lever of 60 and 4 steps give a step of 80, so position 3
        // releases at y 240.
        float step = (sw.getHeight() - sw.getLeverSize()) / (sw.getCountSteps() - 1);
        // Presses at y 0 and releases at the step's y 10 ms later, so the switch settles on the
        // step under the release point.
        sw.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 0, 0));
        sw.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, step * position, 0));
    }

    @Test
    public void recordsOpenFromAchievementsRecordsButton() {
        // One fixed timestamp for every record, so each row's date cell renders the same day
        // string.
        long date = 1700000000000L;
        RecordsStorage storage = new RecordsStorage();
        // Three Easy records saved out of score order, plus one Hard record that must not appear
        // while Easy is the selected difficulty.
        for (long score : new long[] {40, 90, 65}) storage.getRecords().add(record(Difficulty.Easy, score, date));
        storage.getRecords().add(record(Difficulty.Hard, 500, date));
        // Saved under RECORDS_STORAGE before the app starts, so RecordsActivity loads it when
        // created.
        new ObjectPreferences().saveObject(context, "RECORDS_STORAGE", storage);
        // The application's getComponent is cast and used here as the shared AchievementManager;
        // save persists the pending "new" flag so the screens built later see it.
        AchievementManager manager = ((MyCalcGameApplication) context).getComponent();
        String newRecord = context.getString(R.string.message_new_local_record);
        manager.addNewAchievement(newRecord);
        manager.save();

        startMain();
        AchievementsActivity achievements = open(main, mainBinding.dataWorldRecordsButton, AchievementsActivity.class).get();
        assertEquals(View.VISIBLE, recordsBadge(achievements).getVisibility());
        RecordsActivity records = open(achievements, achievements.findViewById(R.id.material_button_data_records), RecordsActivity.class).get();
        // Opening the records screen clears the new-record flag, which hides the badge on the
        // achievements screen behind it.
        assertEquals(View.GONE, recordsBadge(achievements).getVisibility());
        assertFalse(manager.isNewAchievement(newRecord));

        assertEquals("Easy", ((TextView) records.findViewById(R.id.textViewSelectedDifficulty)).getText().toString());
        // Formatted with the device's date format so it matches the date cell exactly.
        String day = android.text.format.DateFormat.getDateFormat(context).format(new Date(date));
        // Easy rows sorted by score from high to low: 90, 65, 40.
        assertEquals(List.of("1. 90 " + day, "2. 65 " + day, "3. 40 " + day), rows(records));
    }

    @Test
    @Config(qualifiers = "w320dp-h1000dp")
    public void achievementsOpenFromMainWorldRecordsButton() {
        // a finished game's data, handed to the app's achievement manager as GameActivity does
        HashMap<String, Long> scores = new HashMap<>();
        // 260000 experience on Easy; the test expects this to unlock only the 100k-experience
        // medal, give the level "Scholar #10" and the second person image.
        scores.put("Easy", 260000L);
        new ObjectPreferences().saveObject(context, "SCORES_STORAGE", scores);
        AchievementManager manager = ((MyCalcGameApplication) context).getComponent();
        manager.updateAchievements(new RecordsStorage(), scores, 50000L);
        manager.addNewAchievement(context.getString(R.string.message_new_local_record));
        manager.save();

        startMain();
        // Two pending achievements, the unlocked medal and the new-record message, make the
        // counter read "2".
        assertEquals(View.VISIBLE, mainBinding.counterView.getVisibility());
        assertEquals("2", mainBinding.counterView.getCounterString());

        AchievementsActivity screen = open(main, mainBinding.dataWorldRecordsButton, AchievementsActivity.class).get();
        assertEquals("Scholar #10", ((TextView) screen.findViewById(R.id.textViewGamerLevel)).getText().toString());
        assertEquals(R.drawable.pers_2, drawableId(((ImageView) screen.findViewById(ResourceIds.personImage)).getDrawable()));

        RecyclerView grid = screen.findViewById(ResourceIds.recyclerViewMedals);
        // At 320dp wide with 78dp cells, integer division gives 4 columns.
        assertEquals(320 / 78, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(10, grid.getChildCount());
        String exp100k = context.getString(R.string.achievement_exp_100k);
        AchievementViewItemBinding medal = null;
        for (int i = 0; i < grid.getChildCount(); i++) {
            AchievementViewItemBinding item = binding(grid.getChildAt(i));
            boolean unlocked = item.getViewModel().getId().equals(exp100k);
            if (unlocked) medal = item;
            // Only the unlocked medal shows its earned image; every other medal shows its own
            // template image.
            assertEquals(unlocked ? R.drawable.medal_2_1 : item.getViewModel().getTemplateImageSrc(), drawableId(item.imageButton.getDrawable()));
            // Child 1 of each medal's root is its "new" badge, shown only on the unlocked medal.
            assertEquals(unlocked ? View.VISIBLE : View.GONE, ((ViewGroup) item.getRoot()).getChildAt(1).getVisibility());
        }

        // a tap shows the medal's name for about 2 s and clears its badge
        medal.imageButton.performClick();
        idle(0);
        View info = screen.findViewById(ResourceIds.achieveInfoContainer);
        assertEquals(View.VISIBLE, info.getVisibility());
        assertEquals(context.getString(R.string.gain_100k_exp), ((TextView) screen.findViewById(ResourceIds.achieveInfoText)).getText().toString());
        assertEquals(View.GONE, ((ViewGroup) medal.getRoot()).getChildAt(1).getVisibility());
        assertFalse(manager.isNewAchievement(exp100k));
        // Three seconds is past the roughly two seconds the name stays up.
        idle(3000);
        assertEquals(View.GONE, info.getVisibility());

        // signed out (silent sign-in failed): world records opens the sign-in screen
        while (shadowOf(screen).getNextStartedActivity() != null) { }
        click(screen, R.id.material_button_data_world_records);
        Intent signIn = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.google.android.gms.auth.api.signin.SignInActivity", signIn.getComponent().getClassName());
        // its result signs the player in; then world records opens the leaderboards
        shadowOf(screen).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra("displayName", "Ann"));
        // idle(0) runs the sign-in result handling so the next tap sees the player as signed in.
        idle(0);
        click(screen, R.id.material_button_data_world_records);
        assertEquals("com.google.android.gms.games.LeaderboardsActivity",
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "w320dp-h1000dp")
    public void achievementsOpenPastTheLastPersonImage() {
        // The loop reuses one manager, so the 30M pass also carries what the 6M pass saved.
        AchievementManager manager = ((MyCalcGameApplication) context).getComponent();
        String exp10m = context.getString(R.string.achievement_exp_10kk);
        // Both experience values lie past the last person-image threshold, so both show pers_3;
        // only 30M is above 10M, so only it unlocks the 10M medal image.
        for (long experience : new long[] {6000000L, 30000000L}) {
            HashMap<String, Long> scores = new HashMap<>();
            scores.put("Easy", experience);
            new ObjectPreferences().saveObject(context, "SCORES_STORAGE", scores);
            manager.updateAchievements(new RecordsStorage(), scores, 0L);
            manager.save();

            // Each pass builds a fresh main screen, so the new scores are read on creation.
            startMain();
            AchievementsActivity screen = open(main, mainBinding.dataWorldRecordsButton, AchievementsActivity.class).get();
            assertEquals(R.drawable.pers_3, drawableId(((ImageView) screen.findViewById(ResourceIds.personImage)).getDrawable()));
            RecyclerView grid = screen.findViewById(ResourceIds.recyclerViewMedals);
            for (int i = 0; i < grid.getChildCount(); i++) {
                AchievementViewItemBinding item = binding(grid.getChildAt(i));
                if (item.getViewModel().getId().equals(exp10m))
                    assertEquals(experience > 10000000L ? R.drawable.medal_2_3 : R.drawable.medal_template_2, drawableId(item.imageButton.getDrawable()));
            }
        }
    }

    @Test
    public void settingsOpenFromMainScreen() {
        startMain();
        SettingsActivity settings = open(main, mainBinding.dataSettingsButton, SettingsActivity.class).get();
        // Releasing the difficulty lever on step 3 stores "Hard"; releasing the sound lever on
        // step 1 turns SOUND off.
        drag(settings.findViewById(R.id.longSwitch), 3);
        drag(settings.findViewById(R.id.longSwitchSound), 1);
        assertEquals("Hard", prefs.getString("DIFFICULTY", null));
        assertFalse(prefs.getBoolean("SOUND", true));

        // the consent stand-in reports "EEA or unknown": the button shows and opens the form
        assertEquals(View.VISIBLE, settings.findViewById(R.id.material_button_eu_consent).getVisibility());
        click(settings, R.id.material_button_eu_consent);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertEquals("NON_PERSONALIZED", prefs.getString(context.getString(R.string.advertising_policy), null));

        click(settings, ResourceIds.sign_out_button);
        assertEquals(context.getString(R.string.you_signed_out), ShadowToast.getTextOfLatestToast());
        click(settings, R.id.material_button_back);
        // Back finishes the settings screen rather than starting another.
        assertTrue(settings.isFinishing());

        // back on the main screen the new difficulty recolours it
        mainController.pause().resume();
        idle(0);
        assertEquals(context.getColor(R.color.green_game), mainBinding.gamerLevelText.getCurrentTextColor());

        // outside the EEA the consent button stays hidden
        context.getSharedPreferences("consent_information", 0).edit().putBoolean("in_eea_or_unknown", false).commit();
        // Built directly, since the main screen's route to it was covered above.
        SettingsActivity outside = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        idle(0);
        assertEquals(View.GONE, outside.findViewById(R.id.material_button_eu_consent).getVisibility());
    }

    @Test
    public void aboutOpensFromSettings() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        idle(0);
        AboutActivity about = open(settings, settings.findViewById(ResourceIds.material_button_about), AboutActivity.class).get();
        // The screen shows the version name, "1.0" in this build.
        assertEquals("1.0", ((TextView) about.findViewById(ResourceIds.textViewVersion)).getText().toString());

        click(about, ResourceIds.material_button_data_review);
        Intent store = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + context.getPackageName(), store.getDataString());
        // Opening the store page also sets no_request_review, which the main screen reads on
        // start.
        assertTrue(prefs.getBoolean(context.getString(R.string.no_request_review), false));
        startMain(); // the main screen's review prompt sees it
        // Reads MainActivity's private reviewRequested flag by reflection; renaming that field
        // makes this throw NoSuchFieldException.
        java.lang.reflect.Field requested = MainActivity.class.getDeclaredField("reviewRequested");
        requested.setAccessible(true);
        assertTrue(requested.getBoolean(main));

        click(about, ResourceIds.material_button_share);
        Intent chooser = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share text is an http store link, unlike the https link the review button opens.
        assertEquals("http://play.google.com/store/apps/details?id=" + context.getPackageName(),
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // no market app: the developer page opens on the web
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio"));
        // A bare ResolveInfo is enough for the package manager to resolve the developer-page web
        // intent.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(web, browser);
        // With checkActivities on, startActivity throws ActivityNotFoundException for any intent
        // without a registered activity, so the market intent fails and the screen falls back to
        // the web page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        about.findViewById(R.id.textViewDeveloperPage).performClick();
        assertEquals(web.getData(), shadowOf(about).getNextStartedActivity().getData());
    }

    @Test
    public void dialogsFromMainScreen() {
        startMain();
        mainBinding.materialInfoButton.button.performClick();
        idle(0);
        // The info button shows a dialog carrying restart and menu slide buttons.
        android.app.Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        assertNotNull(info.findViewById(R.id.slideButtonRestart));
        assertNotNull(info.findViewById(R.id.slideButtonMenu));

        // DialogTextFragment: title and input; OK and cancel call MainActivity back
        for (int button : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            // Each pass opens a new DialogTextFragment under the tag "TAG" through MainActivity's
            // handler.
            main.onGetFragmentDialog(mainBinding.materialInfoButton);
            idle(0);
            DialogTextFragment text = (DialogTextFragment) main.getSupportFragmentManager().findFragmentByTag("TAG");
            AlertDialog dialog = (AlertDialog) text.getDialog();
            assertEquals("Title", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
            ((EditText) dialog.findViewById(R.id.simple_input_text)).setText("42");
            dialog.getButton(button).performClick();
            idle(0);
            assertEquals("42", text.getEditedText());
            // The test expects "Negative!" after the positive button and "dialog.editedText" after
            // the negative one.
            assertEquals(button == AlertDialog.BUTTON_POSITIVE ? "Negative!" : "dialog.editedText", ShadowToast.getTextOfLatestToast());
        }

        // DialogGameFragment: restart and menu call the host's DialogListener and close it
        for (int id : new int[] {R.id.slideButtonRestart, R.id.slideButtonMenu}) {
            DialogGameFragment game = new DialogGameFragment();
            game.show(main.getSupportFragmentManager(), "GAME");
            idle(0);
            // Clearing toasts makes sure the toast checked next comes from this tap.
            ShadowToast.reset();
            ((SlideButton) game.getDialog().findViewById(id)).button.performClick();
            idle(0);
            // Restart maps to "Negative!" and menu to "dialog.editedText" through the host's
            // DialogListener.
            assertEquals(id == R.id.slideButtonRestart ? "Negative!" : "dialog.editedText", ShadowToast.getTextOfLatestToast());
            // After dismissal the fragment may have dropped its dialog or kept a hidden one;
            // either counts as closed.
            assertTrue(game.getDialog() == null || !game.getDialog().isShowing());
        }
    }

    @Test
    public void widgetUpdatesFromBroadcastAndMainScreen() {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // Two widgets of the provider, each with a template_app_widget view the shadow can read
        // back.
        int[] ids = shadowOf(manager).createWidgets(TemplateWidgetProvider.class, R.layout.template_app_widget, 2);
        // Each runnable is one update path: the system update broadcast, then the main screen's
        // update button.
        for (Runnable update : new Runnable[] {
                () -> context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                        .setPackage(context.getPackageName()).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids)),
                () -> { startMain(); main.updateWidgetClick(mainBinding.materialInfoButton); }}) {
            // Blanking the text first proves that the update path itself filled it in again.
            for (int id : ids) ((TextView) shadowOf(manager).getViewFor(id).findViewById(R.id.appwidget_text)).setText("");
            update.run();
            idle(0);
            for (int id : ids) {
                assertEquals(context.getString(R.string.appwidget_text),
                        ((TextView) shadowOf(manager).getViewFor(id).findViewById(R.id.appwidget_text)).getText().toString());
            }
        }
    }

    @Test
    public void workWithDataKeepsStateAcrossRecreation() {
        // A first start shows one fixed toast and places a RetainFragment under RETAIN_DATA
        // holding a data object.
        ActivityController<WorkWithDataActivity> controller =
                Robolectric.buildActivity(WorkWithDataActivity.class, new Intent(context, WorkWithDataActivity.class)).setup();
        assertEquals("Memcache пуст!", ShadowToast.getTextOfLatestToast());
        Fragment retained = controller.get().getSupportFragmentManager().findFragmentByTag("RETAIN_DATA");
        Object data = ((RetainFragment<?>) retained).getData();
        assertNotNull(data);
        ShadowToast.reset();
        // recreate destroys and rebuilds the activity as a configuration change would; exactly two
        // toasts are expected from the rebuild.
        controller.recreate();
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.showedToast("Объект существует!"));
        assertTrue(ShadowToast.showedToast("Восстановленный цвет: 0"));
        Fragment again = controller.get().getSupportFragmentManager().findFragmentByTag("RETAIN_DATA");
        // The test expects the same fragment instance and the same data object after recreation.
        assertEquals(retained, again);
        assertEquals(data, ((RetainFragment<?>) again).getData());
    }
}
