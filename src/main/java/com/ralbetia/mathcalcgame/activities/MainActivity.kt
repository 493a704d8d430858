/*
 * Runs the main menu screen. On creation it binds a view model to the layout, loads the usage and
 * review counters from preferences, and sets up the game services, consent and billing helpers. It
 * also wires the buttons to short-delayed navigation. Each resume re-reads the chosen difficulty
 * and the stored scores to redraw the experience bar and captions, announces a level-up when the
 * level rose under an unchanged difficulty, and attempts a silent sign-in. Each return from the
 * game screen (request code 1) bumps a counter that can trigger a review prompt, and the counters
 * are written back on pause.
 */
package com.ralbetia.mathcalcgame.activities

import android.appwidget.AppWidgetManager
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.preference.PreferenceManager
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment

import com.ralbetia.mathcalcgame.MyCalcGameApplication
import com.ralbetia.mathcalcgame.R
import com.ralbetia.mathcalcgame.ResourceIds
import com.ralbetia.mathcalcgame.advertising.AchievementManager
import com.ralbetia.mathcalcgame.advertising.BillingManager
import com.ralbetia.mathcalcgame.advertising.ConsentManager
import com.ralbetia.mathcalcgame.advertising.DifficultyColors
import com.ralbetia.mathcalcgame.advertising.ExperienceCalculator
import com.ralbetia.mathcalcgame.advertising.ImmersiveMode
import com.ralbetia.mathcalcgame.advertising.ScoreStorage
import com.ralbetia.mathcalcgame.custom_controls.CounterView
import com.ralbetia.mathcalcgame.custom_controls.SlideButton
import com.ralbetia.mathcalcgame.databinding.MainActivityBinding
import com.ralbetia.mathcalcgame.dialogs.MessageDialogs
import com.ralbetia.mathcalcgame.fragments.DialogTextFragment
import com.ralbetia.mathcalcgame.gameservices.GoogleGamesManager
import com.ralbetia.mathcalcgame.callbacks.DialogListener
import com.ralbetia.mathcalcgame.callbacks.SoundProvider
import com.ralbetia.mathcalcgame.listeners.OnActionListener
import com.ralbetia.mathcalcgame.utils.ButtonSounds
import com.ralbetia.mathcalcgame.widget.TemplateWidgetProvider
import com.ralbetia.mathcalcgame.models.Difficulty
import com.ralbetia.mathcalcgame.view_models.GameServicesViewModel
import com.ralbetia.mathcalcgame.view_models.MainActivityViewModel
import com.google.android.play.core.review.ReviewManagerFactory

import java.util.HashMap

/**
 * Acts as the SoundProvider by creating one ButtonSounds on demand, and as a DialogListener whose
 * callbacks only show toasts.
 */
class MainActivity : AppCompatActivity(), SoundProvider, DialogListener {
    
    private var dialogFragment: DialogTextFragment? = null
    /**
     * Stays null until getSoundPlayer first runs, so onResume skips loadSoundSettings until some
     * view has asked for the player.
     */
    private var buttonSounds: ButtonSounds? = null

    private lateinit var startGameButton: SlideButton
    private lateinit var blinkText: TextView
    private lateinit var consentHelper: ConsentManager
    private lateinit var billingHelper: BillingManager

    private lateinit var progressLineView: View
    private lateinit var experienceLine: View
    /**
     * False until the first refreshExperience finishes, which keeps the level-up comparison from
     * reading experience before it has been assigned.
     */
    private var loaded: Boolean = false
    /**
     * Scores map from the previous refresh; the next refresh compares its level against this one
     * before replacing it.
     */
    private lateinit var experience: HashMap<String?, Long?>
    /**
     * Null until the first refresh; the sign-in listener skips loading top scores while it is
     * null.
     */
    private var difficulty: Difficulty? = null

    private lateinit var gameServicesViewModel: GameServicesViewModel
    private lateinit var gameServiceProvider: GoogleGamesManager
    private var appServices: AchievementManager? = null
    private var handler: Handler = Handler()

    private lateinit var viewModel: MainActivityViewModel
    /**
     * Lazily created map from view id to the view found, filled by findViewCached.
     */
    private var viewCache: HashMap<Int, View>? = null

    private var useCount = 0
    /**
     * Number of returns from the game screen, kept in the default shared preferences and checked
     * by scheduleReviewPrompt.
     */
    private var resumeFromGameCount = 0L
    /**
     * Once true, scheduleReviewPrompt offers no further automatic prompts.
     */
    private var reviewRequested = false

    private fun readDefaultSettings() {
        val preferences = PreferenceManager.getDefaultSharedPreferences(this)
        preferences.getBoolean(getString(R.string.default_settings_key), true)
    }

    /**
     * Does nothing when appServices is null; the count is compared as text, so only exactly "0"
     * hides the counter.
     */
    private fun updateCounterVisibility() {
        appServices?.run {
            viewModel.message = countNewAchievements()
            if (viewModel.message ==  "0")
                (findViewCached(ResourceIds.mainCounterView) as CounterView).visibility = View.GONE
            else
                (findViewCached(ResourceIds.mainCounterView) as CounterView).visibility = View.VISIBLE
        }
    }

    /**
     * Opens the store details page for this package with the view intent, in a separate task and
     * without a history entry.
     */
    private fun openPlayStoreReview() {
        val uri = Uri.parse(
            "https://play.google.com/store/apps/details?id=$packageName"
        )
        val goToMarket = Intent(Intent.ACTION_VIEW, uri)
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT or
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
        // The flag is saved before the start, so automatic prompts stop even if no app can open
        // the page and the ActivityNotFoundException is swallowed.
        try {
            reviewRequested = true
            PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putBoolean(getString(R.string.no_request_review),
                    reviewRequested).apply()
            startActivity(goToMarket)
        } catch (e: ActivityNotFoundException) { }
    }

    /**
     * Fades from invisible to opaque over 330 ms and then reverses forever, so one full blink
     * cycle takes about 660 ms.
     */
    private fun startBlinkAnimation() {
        val anim = AlphaAnimation(0.0f, 1.0f)
        anim.duration = 330
        anim.startOffset = 20
        anim.repeatMode = Animation.REVERSE
        anim.repeatCount = Animation.INFINITE
        blinkText.startAnimation(anim)
    }

    /**
     * Asks the in-app review manager for a ReviewInfo and launches the flow only when that request
     * succeeds; failures and the flow's outcome are not inspected.
     */
    private fun requestInAppReview() {
        val manager = ReviewManagerFactory.create(this)
        val request = manager.requestReviewFlow()
        request.addOnCompleteListener {
            if (it.isSuccessful) {
                val reviewInfo = it.result
                val flow = manager.launchReviewFlow(this, reviewInfo)
                flow.addOnCompleteListener { }
            }
        }
    }

    /**
     * Not cancelable, so it closes only through a button. Rate opens the store page and marks the
     * review as requested; Cancel leaves the flag false, so a later threshold in
     * scheduleReviewPrompt can prompt again.
     */
    private fun showRateDialog() {
        val rateDialog = AlertDialog.Builder(this)
        rateDialog.setMessage(R.string.please_review)
        rateDialog.setTitle(R.string.request_rate_title)
        rateDialog.setCancelable(false)
        rateDialog.setPositiveButton(R.string.rate_short_2) { _, _ ->
            openPlayStoreReview()
        }
        rateDialog.setNegativeButton(R.string.cancel)
        { dialog, _ ->
            dialog.cancel()
        }
        rateDialog.show()
    }

    private fun openSettings() { }

    private fun requestConsent() {
        consentHelper.requestConsentInfo(null)
    }

    /**
     * Must run before setupGameServices, which hands appServices to the game services as the
     * achievement listener.
     */
    private fun initAppServices() {
        appServices = (application as MyCalcGameApplication).component
    }

    /**
     * Recomputes the experience display from the stored scores and the chosen difficulty, and
     * shows a level-up message when the level rose since the previous call.
     */
    private fun refreshExperience() {
        val scoreStorage = ScoreStorage(this)
        val scoreCalculator = ExperienceCalculator(this)
        val newExperience = scoreStorage.loadScores()
        val preferences = PreferenceManager.getDefaultSharedPreferences(this)
        // With a non-null default, getString returns "Easy" when the key is missing; valueOf
        // throws if the stored text is not a Difficulty name.
        val newDifficulty = Difficulty.valueOf(preferences.getString(
            "DIFFICULTY",
            Difficulty.Easy.toString())!!)
        // True on the first call, because difficulty is still null. Example: the last refresh used
        // Easy and now Hard is chosen, so diffChanged is true and no level-up comparison is made.
        val diffChanged =
            if (difficulty != null)
                difficulty.toString() != newDifficulty.toString()
            else
                true
        difficulty = newDifficulty
        // Announce a level-up only when the difficulty stayed the same since the last refresh
        if (loaded && !diffChanged) {
            // Old and new levels are both computed for the same difficulty. Example: the old index
            // is 2 and the new one is 3, so the dialog shows the got_new_level text, the new level
            // name and "!".
            val oldLevel = scoreCalculator.getLevelIndex(
                scoreCalculator.getExperience(experience, difficulty!!))
            val newScore = scoreCalculator.getExperience(newExperience, difficulty!!)
            val newLevel = scoreCalculator.getLevelIndex(newScore)
            if (newLevel > oldLevel) {
                val message = "${getString(R.string.got_new_level)} ${scoreCalculator.getLevelName(newScore)}!"
                val dialog = MessageDialogs()
                dialog.showMessage(this, message)
            }
        }
        // Replaced only after the comparison, so the next refresh measures progress from this
        // snapshot.
        experience = newExperience
        val colorId = DifficultyColors().getColorRes(difficulty!!)
        val diffColor = ContextCompat.getColor(this, colorId)
        viewModel.difficultyColor = diffColor
        var scores =  scoreCalculator.getExperience(experience, difficulty!!)
        // Posted so the width is read after layout, since it is still 0 before the first layout
        // pass. Example: a full width of 600 px with progress 0.25 gives a 150 px line, while a
        // width of 0 hides the line.
        progressLineView.post {
            val fullWidth = progressLineView.width
            viewModel.experienceLineWidth = (fullWidth * scoreCalculator.getLevelProgress(scores)).toInt()
            if (viewModel.experienceLineWidth == 0)
                experienceLine.visibility = View.GONE
            else
                experienceLine.visibility = View.VISIBLE
            val lp = experienceLine.layoutParams
            lp.width = viewModel.experienceLineWidth
            experienceLine.layoutParams = lp
        }
        viewModel.gamerLevelName = scoreCalculator.getLevelName(scores)
        viewModel.currentScores = scores.toString()
        viewModel.nextLevelScore = scoreCalculator.getExpForNextLevel(scores).toString()
        // Set last, so an exception earlier in the method leaves later refreshes without a
        // level-up check.
        loaded = true
    }

    fun googleSignInClick(view: View) {
        gameServiceProvider.signIn()
    }

    fun navToGameActivity(view: View) {
        navigateTo(GameActivity::class.java)
    }

    fun navToListActivity(view: View) {
        navigateTo(RecordsActivity::class.java)
    }

    fun navToMarketActivity(view: View) {
        navigateTo(MarketActivity::class.java)
    }

    fun navToRecordsActivity(view: View) {
        navigateTo(RecordsActivity::class.java)
    }

    fun navToSettingsActivity(view: View) {
       navigateTo(SettingsActivity::class.java)
    }

    /**
     * Request code 1 is the one the start button uses. The caption grows to 1.5 times its size
     * over 1 s, shrinks back over 750 ms, and a review prompt may follow 1 s later.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        when(requestCode) {
            1 -> {
                resumeFromGameCount++
                (findViewCached(ResourceIds.textViewExperienceCaption) as TextView).animate().scaleX(1.5f).scaleY(1.5f).setDuration(1000).withEndAction {
                    (findViewCached(ResourceIds.textViewExperienceCaption) as TextView).animate().scaleX(1.0f).scaleY(1.0f).setDuration(750)
                }
                scheduleReviewPrompt(1000)
            }
        }
        // Every result, including code 1, is also forwarded to the game services manager.
        gameServiceProvider.onActivityResult(requestCode, resultCode, intent)
    }

    fun onAddNoteClick(view: View) {
        Toast.makeText(this, "Fab button pressed!", Toast.LENGTH_LONG).show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must come before super.onCreate and setContentView so that the inflated views use this
        // theme.
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)
        val binding = DataBindingUtil.setContentView<MainActivityBinding>(this, R.layout.activity_main)
        viewModel = MainActivityViewModel()
        binding.setMainActivityViewModel(viewModel)
        
        blinkText = findViewById(R.id.textViewBlinkCursor)
        progressLineView = binding.contentMain.experienceBackground
        experienceLine = findViewById(R.id.experienceLine)

        dialogFragment = DialogTextFragment()

        // useCount lives in this activity's private preferences, while resumeFromGameCount and
        // reviewRequested (also set by AboutActivity) live in the default shared preferences. Reads
        // and writes must use the same store for each value.
        val preferences = getPreferences(MODE_PRIVATE)
        useCount = preferences.getInt(getString(R.string.use_count), 0)
        // Counted once per activity creation rather than per resume; onPause writes the value
        // back.
        useCount++
        resumeFromGameCount = PreferenceManager.getDefaultSharedPreferences(this)
            .getLong(getString(R.string.resume_from_game_count), 0)
        reviewRequested = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(getString(R.string.no_request_review), false)

        // appServices must be set before setupGameServices reads it.
        initAppServices()
        setupGameServices(binding)

        consentHelper = ConsentManager(this, getString(R.string.PRIVACY_POLICY_URL))
        // A successful purchase from the remove-banners link is recorded as the market screen
        // does (response code 0 is BillingClient.BillingResponseCode.OK).
        billingHelper = BillingManager(this) { result, purchases ->
            if (result.responseCode == 0 && purchases != null) {
                // The SKUs of all the returned purchases are passed along, and the completion
                // callback ignores its result.
                billingHelper.processPurchases(purchases, purchases.map { it.sku }, true) { _, _ -> }
            }
        }

        startGameButton = binding.contentMain.startGameButton
        
        // Starts the game 150 ms after the tap, for result with code 1, so that the return goes
        // through onActivityResult.
        startGameButton.setOnClickListener { 
            handler.postDelayed(
                {
                    val intent = Intent(this, GameActivity::class.java)
                    startActivityForResult(intent, 1)
                }, 150
            )           
        }
        binding.contentMain.materialInfoButton.setOnClickListener { showCustomGameDialog(it) }
        binding.contentMain.dataWorldRecordsButton.setOnClickListener { navigateTo(AchievementsActivity::class.java) }
        binding.contentMain.dataSettingsButton.setOnClickListener { navToSettingsActivity(it) }
        binding.contentMain.littleReviewButton.setOnClickListener { review(it) }
        binding.contentMain.marketButton.setOnClickListener { navToMarketActivity(it) }
        binding.contentMain.twoGamersButton.setOnClickListener { openTwoGamers(it)  }
        binding.contentMain.signInButton.setOnClickListener { googleSignInClick(it) }

        val textRemoveBanners = findViewById<TextView>(R.id.purchaseTxtLink)
        // Adds underlining to the remove-banners link while keeping its existing paint flags.
        textRemoveBanners.paintFlags = textRemoveBanners.paintFlags or Paint.UNDERLINE_TEXT_FLAG

        startBlinkAnimation()
        requestConsent()
    }

    fun onGetFragmentDialog(view: View) {
        dialogFragment = DialogTextFragment()
                .buildArguments(DialogTextFragment.LOW_DIALOG, "Title")
                .setPreloadedText("")
        // Each call builds a fresh fragment, replacing the one created in onCreate.
        dialogFragment!!.show(supportFragmentManager, "TAG")
    }

    fun onGetSimpleDialogClick(view: View) {
        val builder = AlertDialog.Builder(this)
        builder.setMessage("Hello! I am simple dialog!")
            .setTitle("Title")
            .setPositiveButton(R.string.ok) { _, _ ->
                Toast.makeText(this, "Positive!", Toast.LENGTH_SHORT).show()
            }
            .setNegativeButton(R.string.cancel) { _, _ ->
                Toast.makeText(this, "Negative!", Toast.LENGTH_SHORT).show()
            }
        val dialog = builder.create()
        dialog.show()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    /**
     * Returns the superclass result even after handling one of the three items itself.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            R.id.action_settings -> openSettings()
            R.id.action_about -> navigateTo(AboutActivity::class.java)
            R.id.action_review -> openPlayStoreReview()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * useCount goes to this activity's private preferences and resumeFromGameCount to the default
     * preferences, matching where onCreate reads them; apply writes asynchronously.
     */
    override fun onPause() {
        super.onPause()
        saveIntPreference(getString(R.string.use_count), useCount)
        PreferenceManager.getDefaultSharedPreferences(this).edit()
            .putLong(getString(R.string.resume_from_game_count), resumeFromGameCount)
            .apply()
    }

    /**
     * refreshExperience runs before silentSignIn, so difficulty is already set when the sign-in
     * listener loads top scores.
     */
    override fun onResume() {
        super.onResume()
        ImmersiveMode.Companion.setImmersiveMode(this)

        readDefaultSettings()
        refreshExperience()
        gameServiceProvider.silentSignIn()
        buttonSounds?.loadSoundSettings()
        updateCounterVisibility()
    }

    fun purchase(view: View) {
        val sku = getString(R.string.block_banners_sku_id)
        billingHelper.normalizeSku(sku)
        // The purchase result arrives in the listener given to BillingManager in onCreate.
        billingHelper.launchPurchase(sku)
    }

    fun review(v: View) {
        openPlayStoreReview()
    }

    fun showCustomGameDialog(view: View) {
        val dialogBuilder = AlertDialog.Builder(this)
        dialogBuilder.setView(com.ralbetia.mathcalcgame.R.layout.fragment_dialog_game)
        val dialog = dialogBuilder.create()
        // A transparent window background lets only the dialog layout itself show; window is
        // non-null once create has run.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()
    }

    fun testBinding(view: View) {
    }

    fun updateWidgetClick(view: View) { updateWidget("Widget text") }

    // Offers a review after the 5th, 7th or 10th return from a game, unless already reviewed
    private fun scheduleReviewPrompt(delay: Int) {
        // Exact equality means prompts come only when the counter lands on 5, 7 or 10. Example: a
        // return that raises it from 4 to 5 prompts 1000 ms later, using in-app review on Lollipop
        // and later and the rate dialog before that.
        if ((resumeFromGameCount == 10L || resumeFromGameCount == 5L || resumeFromGameCount == 7L)
            && !reviewRequested) {
            Handler().postDelayed({
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    requestInAppReview()
                }
                else
                    showRateDialog()
            }, delay.toLong())
        }
    }

    override fun onDialogConfirmed(dialog: DialogFragment) {
        Toast.makeText(this, "Negative!", Toast.LENGTH_SHORT).show()
    }

    override fun onDialogCancelled(dialog: DialogFragment) {
        Toast.makeText(this, "dialog.editedText", Toast.LENGTH_SHORT).show()
    }

    /**
     * Creates the player on first request and returns the same instance afterwards.
     */
    override fun getSoundPlayer(): ButtonSounds {
        if (buttonSounds == null)
            buttonSounds = ButtonSounds(this)
        return buttonSounds!!
    }

    private fun openTwoGamers(view: View) {
        navigateTo(TwoGamersActivity::class.java)
    }

    /**
     * The start is posted to run 150 ms later, so two taps within that window start the activity
     * twice.
     */
    fun navigateTo(activity: Class<*>) {
        handler.postDelayed({
            val intent = Intent(this, activity)
            startActivity(intent)
        }, 150)
    }

    private fun saveIntPreference(prefName: String, data: Int) {
        // getPreferences uses a file private to this activity, so values saved here cannot be read
        // from the default shared preferences.
        val preferences = getPreferences(MODE_PRIVATE)
        val editor = preferences.edit()
        editor.putInt(prefName, data)
        editor.apply()
    }

    /**
     * Refreshes the home-screen widgets by calling onUpdate on a new provider instance, and only
     * when at least one widget of that provider exists.
     */
    private fun updateWidget(text: String) {
        val manager = AppWidgetManager.getInstance(applicationContext)
        val ids = manager.getAppWidgetIds(
            ComponentName(this,
                TemplateWidgetProvider::class.java))
        if (ids.size > 0) {
            val widget = TemplateWidgetProvider()
            widget.onUpdate(this, manager, ids)
        }
    }

    private fun setupGameServices(binding: MainActivityBinding) {
        gameServicesViewModel = GameServicesViewModel()
        // Placeholder texts and a hidden sign-in button are set before the manager starts, and the
        // manager then updates them through this view model.
        gameServicesViewModel.signInButtonVisibility = false
        gameServicesViewModel.userName = "${getString(R.string.connection)}..."
        gameServicesViewModel.dailyWinGamer = getString(R.string.loading)
        gameServiceProvider = GoogleGamesManager(this, gameServicesViewModel)
        gameServiceProvider.setAchievementListener(appServices)
        gameServiceProvider.setSignInListener(object : OnActionListener {
            // Once sign-in succeeds, top scores load for the current difficulty with arguments 0
            // and 2, and are skipped if no refresh has set a difficulty yet.
            override fun onAction() {
                if (difficulty != null) {
                    gameServiceProvider.loadTopScores(difficulty!!, 0)
                    gameServiceProvider.loadTopScores(difficulty!!, 2)
                }
            }
        })
        binding.contentMain.setGameServicesViewModel(gameServicesViewModel)
    }

    /**
     * Looks each id up once and then returns the cached view. A missing id stores null, so the
     * final !! throws on every call for it.
     */
    fun findViewCached(id: Int): View {
        if (viewCache == null)
            viewCache = hashMapOf()
        if (viewCache!![id] == null)
            viewCache!![id] = findViewById(id)
        return viewCache!![id]!!
    }
}
