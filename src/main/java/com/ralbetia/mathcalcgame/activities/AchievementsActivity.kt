/*
 * Runs the achievements screen. It shows a medal grid from the application's AchievementManager,
 * the current scores, level name, difficulty colour and person picture, and buttons for local
 * records, leaderboards and purging. onCreate binds the view models, gets the manager before the
 * grid needs it and builds the game-services manager. Each onResume reloads scores, retries a
 * silent sign-in and reloads sound settings. The experience map and difficulty are kept between
 * resumes, so a level gained meanwhile raises a toast. Tapping a medal fades its name in and out
 * through uiHandler, and achievement state is saved on onStop.
 */
package com.ralbetia.mathcalcgame.activities

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.preference.PreferenceManager
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralbetia.mathcalcgame.MyCalcGameApplication
import com.ralbetia.mathcalcgame.R
import com.ralbetia.mathcalcgame.ResourceIds
import com.ralbetia.mathcalcgame.advertising.AchievementManager
import com.ralbetia.mathcalcgame.advertising.DifficultyColors
import com.ralbetia.mathcalcgame.advertising.ExperienceCalculator
import com.ralbetia.mathcalcgame.advertising.ImmersiveMode
import com.ralbetia.mathcalcgame.advertising.ScoreStorage
import com.ralbetia.mathcalcgame.custom_controls.SlideButton
import com.ralbetia.mathcalcgame.adapters.AchievementAdapter
import com.ralbetia.mathcalcgame.databinding.AchievementsActivityBinding
import com.ralbetia.mathcalcgame.gameservices.GoogleGamesManager
import com.ralbetia.mathcalcgame.callbacks.SoundProvider
import com.ralbetia.mathcalcgame.listeners.OnActionListener
import com.ralbetia.mathcalcgame.utils.ButtonSounds
import com.ralbetia.mathcalcgame.advertising.DisplayUtils
import com.ralbetia.mathcalcgame.models.Difficulty
import com.ralbetia.mathcalcgame.view_models.AchievementItemViewModel
import com.ralbetia.mathcalcgame.view_models.AchievementsActivityViewModel
import com.ralbetia.mathcalcgame.view_models.GameServicesViewModel

class AchievementsActivity : AppCompatActivity(), SoundProvider {

    /**
     * Bound to the layout in onCreate; the badge, colour, level name, scores and picture set on it
     * reach the screen through data binding.
     */
    private lateinit var datacontext: AchievementsActivityViewModel

    private lateinit var achievementsAdapter: AchievementAdapter

    /**
     * Taken from the application's getComponent; setupMedalsGrid dereferences it with !!, while
     * the other uses skip their work on null.
     */
    private var achievementManager: AchievementManager? = null

    /**
     * The no-argument constructor ties it to the looper of the thread building the activity. Only
     * the overlay fade-out is posted here, so removeCallbacksAndMessages(null) cancels just that.
     */
    private val uiHandler = Handler()

    private var buttonSounds: ButtonSounds? = null

    private lateinit var gameServicesViewModel: GameServicesViewModel

    private lateinit var gameServiceProvider: GoogleGamesManager

    /**
     * Difficulty at the last refreshPlayerProgress, compared with the stored preference before old
     * and new experience are compared.
     */
    private var difficulty = Difficulty.Easy

    /**
     * Null before onCreate; release in onDestroy does not clear the field.
     */
    override fun getSoundPlayer(): ButtonSounds? = buttonSounds

    /**
     * Null until the first refresh, so it is read with !! only after assignment or once
     * levelsLoaded is true.
     */
    private var experience: HashMap<String, Long>? = null

    /**
     * Makes the person pulse only on the first onResume of this instance.
     */
    private var personAnimationStarted = false

    /**
     * False until one refresh completes, so the first load never shows a level-up toast.
     */
    private var levelsLoaded = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_achievements)

        buttonSounds = ButtonSounds(this)

        val binding = DataBindingUtil.setContentView<AchievementsActivityBinding>(this, R.layout.activity_achievements)

        datacontext = AchievementsActivityViewModel()
        binding.setAchievementsActivityViewModel(datacontext)

        // Must run before setupMedalsGrid, which dereferences achievementManager with !!.
        initAchievementManager()
        setupMedalsGrid()

        // Builds gameServiceProvider, which is lateinit and used by onResume and the world-records
        // button.
        setupGameServices(binding)

        findViewById<SlideButton>(R.id.material_button_back).setOnClickListener {
            finish()
        }

        binding.materialButtonDataRecords.setOnClickListener {
            // The new-record flag is keyed by the localized message text; clearing it and the
            // badge happens before navigating.
            achievementManager?.removeNewAchievement(getString(R.string.message_new_local_record))
            datacontext.localRecordsMessage = "0"
            navToRecordsActivity(it)
        }

        binding.materialButtonDataWorldRecords.setOnClickListener {
            // signInButtonVisibility starts false in setupGameServices, so until it is set true a
            // click shows the leaderboards.
            if (!gameServicesViewModel.signInButtonVisibility) {
                gameServiceProvider.showLeaderboards()
            } else
                googleSignInClick(it)
        }

        binding.materialButtonPurge.setOnClickListener {
            achievementManager?.release()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        buttonSounds?.release()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The sign-in screen opened by the world-records button answers here.
        gameServiceProvider.onActivityResult(requestCode, resultCode, data)
    }

    private fun animatePerson() {
        // Grows the image to 110% over 500 ms, then the end action shrinks it back over another
        // 500 ms.
        findViewById<ImageView>(ResourceIds.personImage)
                .animate().scaleX(1.1f).scaleY(1.1f).setDuration(500)
                .withEndAction {
                    findViewById<ImageView>(ResourceIds.personImage)
                            .animate()
                            .scaleX(1f).scaleY(1f).setDuration(500)
                }
    }

    override fun onResume() {
        super.onResume()
        ImmersiveMode.Companion.setImmersiveMode(this)
        refreshPlayerProgress()
        gameServiceProvider.silentSignIn()
        buttonSounds?.loadSoundSettings()
        if (!personAnimationStarted) {
            animatePerson()
            personAnimationStarted = true
        }
    }

    override fun onStop() {
        super.onStop()
        // Persists flags cleared by medal taps or the records button whenever the screen stops.
        achievementManager?.save()
    }

    private fun googleSignInClick(view: View) {
        gameServiceProvider.signIn()
    }

    private fun initAchievementManager() {
        achievementManager = (application as MyCalcGameApplication).getComponent()
    }

    private fun setupMedalsGrid() {
        // GridLayoutManager throws if this column count is below 1.
        val span = DisplayUtils.INSTANCE.getScreenWidthInUnits(this, 78f)
        findViewById<RecyclerView>(ResourceIds.recyclerViewMedals).layoutManager =
                GridLayoutManager(this, span)

        achievementsAdapter = AchievementAdapter(this)
        achievementsAdapter.setOnItemClickListener(this::showAnimatedToast)
        findViewById<RecyclerView>(ResourceIds.recyclerViewMedals).adapter = achievementsAdapter

        // The string "1" lights the records badge; the records button resets it to "0".
        if (achievementManager!!.isNewAchievement(getString(R.string.message_new_local_record))) {
            datacontext.localRecordsMessage = "1"
        }

        bindAchievementItems()
    }

    private fun refreshPlayerProgress() {
        val scoreStorage = ScoreStorage(this)
        val newExperience = scoreStorage.loadScores()
        val experienceCalculator = ExperienceCalculator(this)

        val difficultyName = PreferenceManager.getDefaultSharedPreferences(this)
                .getString("DIFFICULTY", Difficulty.Easy.toString())
        // valueOf throws if the stored name matches no Difficulty constant; a missing key falls
        // back to Easy.
        val difficultyNew = Difficulty.valueOf(difficultyName!!)
        val difficultyChanged = difficulty.toString() != difficultyNew.toString()
        difficulty = difficultyNew

        // Levels are compared only after a previous load under the same difficulty. Example: old
        // experience at level index 4 and new at 5 shows got_new_level, the level name and "! ".
        if (levelsLoaded && !difficultyChanged) {
            //check level changes
            val oldLevel = experienceCalculator
                    .getLevelIndex(experienceCalculator.getExperience(experience!!, difficulty))
            val current = experienceCalculator.getExperience(newExperience, difficulty)
            if (experienceCalculator.getLevelIndex(current) > oldLevel) {
                val levelProfession = experienceCalculator.getLevelName(current)
                val message = getString(R.string.got_new_level) + " " + levelProfession + "! "
                Toast.makeText(this, message, Toast.LENGTH_LONG).show()
            }
        }
        // Kept for the next resume's comparison.
        experience = newExperience

        val difficultyColors = DifficultyColors()
        val color = ContextCompat.getColor(this, difficultyColors
                .getColorRes(difficulty))
        datacontext.difficultyColor = color

        val currentScores = experienceCalculator.getExperience(experience!!, difficulty)
        val levelProfession = experienceCalculator.getLevelName(currentScores)
        datacontext.gamerLevelName = levelProfession
        datacontext.currentScores = currentScores.toString()

        // Picks one of the pers_N drawables for every ten level indexes: index 0..8 gives 1, 9..18
        // gives 2 and 19 or more gives 3. A drawable with each reachable name must exist, or
        // getIdentifier returns 0 and getDrawable throws.
        val personImageNumber = minOf(((experienceCalculator
                .getLevelIndex(currentScores) + 1) / 10) + 1, 3)

        val personImageId = resources
                .getIdentifier("pers_$personImageNumber", "drawable", packageName)

        // levelsLoaded is set last, so if anything above throws, the next call still skips the
        // level comparison.
        datacontext.personImage = resources.getDrawable(personImageId)
        levelsLoaded = true
    }

    private fun bindAchievementItems() {
        // The adapter keeps its data if the manager or its list is null.
        achievementManager?.getAchievementItems()?.let {
            achievementsAdapter.setDataSet(it)
        }
    }

    private fun navToRecordsActivity(view: View) {
        startActivityOf(RecordsActivity::class.java)
    }

    private fun setupGameServices(binding: AchievementsActivityBinding) {
        gameServicesViewModel = GameServicesViewModel()
        gameServicesViewModel.signInButtonVisibility = false
        gameServicesViewModel.userName = getString(R.string.connection) + "..."
        gameServicesViewModel.dailyWinGamer = getString(R.string.loading)
        // The view model goes both to the manager and to the layout, so the connection and loading
        // placeholders are what the screen shows first.
        gameServiceProvider = GoogleGamesManager(this, gameServicesViewModel)
        gameServiceProvider.setSignInListener(object : OnActionListener {
            override fun onAction() {
                // Only reads the current difficulty; nothing else is done here
                difficulty
            }
        })
        binding.setGameServicesViewModel(gameServicesViewModel)
    }

    private fun startActivityOf(activityClass: Class<*>) {
        val intent = Intent(this, activityClass)
        startActivity(intent)
    }

    private fun showAnimatedToast(achievementItemViewModel: AchievementItemViewModel) {
        // Clears the new mark in the manager, saved at onStop, and on the item so the cell can
        // update.
        achievementManager?.removeNewAchievement(achievementItemViewModel.id)
        achievementItemViewModel.newAchievement = false

        val fadeInEndAction = EmptyRunnable
        val animationExit = Runnable {
            findViewById<RelativeLayout>(ResourceIds.achieveInfoContainer)
                    .animate().alpha(0f).setDuration(750)
                    .withEndAction {
                        findViewById<RelativeLayout>(ResourceIds.achieveInfoContainer).visibility = View.GONE
                    }
        }
        // Only a hidden overlay starts a new show; a visible one, fading in, shown or fading out,
        // takes the else branch.
        if (findViewById<RelativeLayout>(ResourceIds.achieveInfoContainer).visibility
                == View.GONE) {
            findViewById<RelativeLayout>(ResourceIds.achieveInfoContainer).visibility = View.VISIBLE
            findViewById<TextView>(ResourceIds.achieveInfoText).text = achievementItemViewModel.name
            // The fade-out is posted 2000 ms after this call, so after a 750 ms fade-in the name
            // stays about 1250 ms, then fades for 750 ms and becomes GONE.
            findViewById<RelativeLayout>(ResourceIds.achieveInfoContainer)
                    .animate().alpha(1f).setDuration(750)
                    .withEndAction(fadeInEndAction)
            uiHandler.postDelayed(animationExit, 2000)
        } else {
            // Hide the shown message, drop the pending hide animation and show again
            findViewById<RelativeLayout>(ResourceIds.achieveInfoContainer).visibility = View.GONE
            // Only the pending fade-out is ever posted to uiHandler, so this drops just that hide.
            uiHandler.removeCallbacksAndMessages(null)
            // The container is now GONE, so this call takes the first branch and recursion stops
            // after one level.
            showAnimatedToast(achievementItemViewModel)
        }
    }

    /**
     * No-op end action for the fade-in.
     */
    private object EmptyRunnable : Runnable {
        override fun run() {

        }
    }
}
