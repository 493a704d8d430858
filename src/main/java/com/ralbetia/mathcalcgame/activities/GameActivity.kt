/*
 * Runs one timed arithmetic game screen: each round takes a question from RoundGenerator, shows it
 * through EquationAdapter, and reads digits from NumberKeyboardFragment until the typed value
 * equals the round's right answer. A CountDownTimer ticking once a second counts remainTime down,
 * and at zero gameOver ends the game and swaps the keyboard for GameOverFragment. Outside training
 * mode, game over saves the record, totals, achievements and leaderboard score. The flags
 * timerActive and gameOverFlag are shared by input handling, pause, back press and the animation
 * callback, and decide whether input is taken and whether a new round starts. Round state is
 * written to the saved-instance Bundle and restored in onCreate as a paused game, while ads,
 * purchases, music and sounds are set up on create and resume and released on pause and destroy.
 */
package com.ralbetia.mathcalcgame.activities

import android.content.Intent
import android.content.pm.PackageManager
import android.media.MediaPlayer
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.preference.PreferenceManager
import android.util.Log
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.databinding.ObservableArrayList
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralbetia.mathcalcgame.MyCalcGameApplication
import com.ralbetia.mathcalcgame.R
import com.ralbetia.mathcalcgame.advertising.AchievementManager
import com.ralbetia.mathcalcgame.advertising.BillingManager
import com.ralbetia.mathcalcgame.advertising.DifficultyColors
import com.ralbetia.mathcalcgame.advertising.ImmersiveMode
import com.ralbetia.mathcalcgame.advertising.LayoutAnimator
import com.ralbetia.mathcalcgame.advertising.ObjectPreferences
import com.ralbetia.mathcalcgame.advertising.ScoreStorage
import com.ralbetia.mathcalcgame.adapters.EquationAdapter
import com.ralbetia.mathcalcgame.fragments.GameOverFragment
import com.ralbetia.mathcalcgame.fragments.NumberKeyboardFragment
import com.ralbetia.mathcalcgame.gameservices.GoogleGamesManager
import com.ralbetia.mathcalcgame.callbacks.DialogListener
import com.ralbetia.mathcalcgame.callbacks.SoundProvider
import com.ralbetia.mathcalcgame.utils.ButtonSounds
import com.ralbetia.mathcalcgame.utils.FeedbackSounds
import com.ralbetia.mathcalcgame.utils.RoundGenerator
import com.ralbetia.mathcalcgame.models.Difficulty
import com.ralbetia.mathcalcgame.models.GameRound
import com.ralbetia.mathcalcgame.models.PauseGameInfo
import com.ralbetia.mathcalcgame.models.RecordItem
import com.ralbetia.mathcalcgame.models.RecordsStorage
import com.ralbetia.mathcalcgame.view_models.EquationItemViewModel
import com.ralbetia.mathcalcgame.view_models.GameServicesViewModel
import com.google.ads.consent.ConsentStatus
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.Date
import kotlin.math.abs
import kotlin.random.Random

/**
 * Receives keypad digits through onFragmentInteraction, game-over screen choices through
 * onFragmentInteractionGameOver, and confirm or cancel results from dialogs.
 */
class GameActivity : AppCompatActivity(), SoundProvider,
    NumberKeyboardFragment.OnFragmentInteractionListener, DialogListener,
    GameOverFragment.OnGameOverFragmentInteractionListener {
    lateinit var gameTaskGenerator: RoundGenerator

    private var recordsStorage: RecordsStorage? = null
    /**
     * Numeric value of the typed answer, starting at -1; it is saved and restored together with
     * the round.
     */
    private var currentAnswer: Long = -1
    private var score = 0L
    private var difficulty = Difficulty.Easy
    /**
     * True while a round's timer is counting. The timer's onFinish sets it to false, and pause,
     * game over and a correct answer each call onFinish directly after cancel, so a false value
     * means "no round running".
     */
    var timerActive = true
    /**
     * Seconds left in the current round, at most 15 outside training mode; in training mode it
     * stays 0 because the timer is never started.
     */
    private var remainTime: Int = 0
    /**
     * Snapshot taken by pauseGame and consumed, then cleared, by resumeGame to decide how many
     * seconds the resumed round gets.
     */
    private var pauseGameInfo: PauseGameInfo? = null
    /**
     * Kept only until the first onResume clears it.
     */
    private var savedState: Bundle? = null
    /**
     * Lets the entrance animation of the text container run only on the first resume.
     */
    private var resumedOnce = false
    private lateinit var soundPlayer: FeedbackSounds
    private var buttonSounds: ButtonSounds? = null
    private var keyboardFragment = NumberKeyboardFragment()
    private var gameOverFragment = GameOverFragment()
    lateinit var textViewAddScore: TextView
    private var allTimeScore: Long = 0
    private var timer: CountDownTimer? = null

    lateinit var billingHelper: BillingManager
    /**
     * Number of finished games, persisted in onPause; every third game ends with an interstitial.
     */
    private var gamesCount = 0L
    private var gameOverFlag = false
    /**
     * Time of the last fragment swap, read by isShownRecently to skip slide animations for swaps
     * within 2 seconds.
     */
    private var lastDialogTime = 0L
    /**
     * In training mode the timer never runs and no result is saved.
     */
    private var trainMode = false
    private var mediaPlayer: MediaPlayer? = null

    /**
     * Chooses between the two background tracks in startMusic, so it is only ever 0 or 1.
     */
    private var musicIndex = 0

    // Advertising
    private var consentStatus : ConsentStatus = ConsentStatus.UNKNOWN
    private var bannerAdView : AdView? = null
    private var interstitialAd : InterstitialAd? = null
    private var noAds = false
    private var rewardedAd : RewardedAd? = null
    private var doubleScore = false

    private lateinit var gameServiceProvider: GoogleGamesManager

    /**
     * Accumulated score per difficulty name, loaded from ScoreStorage and saved under
     * "SCORES_STORAGE".
     */
    private lateinit var scoresStorage: HashMap<String, Long>

    private lateinit var equationListAdapter: EquationAdapter

    // Achievement manager
    private var achievementManager: AchievementManager? = null

    companion object {
        // Fixed seed for choosing the background music track
        private val randomSource = Random(42)
    }

    /**
     * Builds the screen, reads difficulty and mode from the default preferences, then either
     * restores a saved round as paused or starts a fresh round.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        savedState = savedInstanceState

        buttonSounds = ButtonSounds(this)

        setContentView(R.layout.activity_game)

        initAchievementManager()

        val difficultyText = PreferenceManager.getDefaultSharedPreferences(this)
            .getString("DIFFICULTY", Difficulty.Easy.toString())

        // valueOf throws if the stored text is not a Difficulty name.
        difficulty = Difficulty.valueOf(difficultyText!!)

        equationListAdapter = EquationAdapter(
            this,
            difficulty
        )

        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view_list_equation)

        // Each question added to the list is scrolled into view.
        equationListAdapter.setOnItemAddedListener { position ->
            recyclerView.scrollToPosition(position)
        }

        recyclerView.adapter = equationListAdapter

        setupLayoutManager(recyclerView)

        gameServiceProvider = GoogleGamesManager(this,
            GameServicesViewModel()
        )

        gameTaskGenerator = RoundGenerator(difficulty)

        gamesCount = PreferenceManager.getDefaultSharedPreferences(this).getLong(getString(R.string.setting_games_count), 0L)

        trainMode = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("TRAIN_MODE", false)

        textViewAddScore = findViewById(R.id.textViewScoreAdd)

        updateTagColors()

        loadRecords()

        loadScores()

        soundPlayer = FeedbackSounds(this)

        val consentStatusText = PreferenceManager.getDefaultSharedPreferences(this).getString(getString(R.string.advertising_policy), ConsentStatus.UNKNOWN.toString())

        // Same as difficulty: the stored text must be a ConsentStatus name.
        consentStatus = ConsentStatus.valueOf(consentStatusText)

        billingHelper = BillingManager(this, null)
        // Read before the first round's interstitial preload below, which checks it.
        noAds = billingHelper.isPurchased(getString(R.string.block_banners_sku_id), false)

        musicIndex = randomSource.nextInt(2)

        // Restores round, time, score, typed answer and the question list, then pauses so that a
        // recreated activity shows the pause screen instead of a running timer.
        if (savedInstanceState != null) {
            val remTime = savedInstanceState.getInt("REMAIN_TIME")
            val allScore = savedInstanceState.getLong("GAME_SCORE")
            val gameRound = savedInstanceState.getParcelable<GameRound>("GAME_ROUND")!!
            val currAnswer = savedInstanceState.getLong("CURRENT_ANSWER")
            val equationItemsJson = savedInstanceState.getString("GAME_QUESTIONS")!!

            gameTaskGenerator.setRound(gameRound)
            remainTime = remTime
            score = allScore
            currentAnswer = currAnswer
            equationListAdapter.dataSet = parseEquationList(equationItemsJson)
            restoreEquations()

            pauseGame(true)
        } else {
            // A fresh game shows the keypad and starts the first round at once.
            showKeyboardFragment()
            resumeGame(null)
        }

        // A delay of 0 still posts the block to the main looper, so it runs after onCreate
        // returns. Purchase flags are read again after normalizeSku for both SKUs, and ads are
        // started only when banners were not bought.
        Handler().postDelayed( {
            val blockBannersSkuId = getString(R.string.block_banners_sku_id)
            billingHelper.normalizeSku(blockBannersSkuId)

            val boostingX2SkuId = getString(R.string.boosting_x2_sku_id)
            billingHelper.normalizeSku(boostingX2SkuId)

            // Advertising
            noAds = billingHelper.isPurchased(blockBannersSkuId, false)
            doubleScore = billingHelper.isPurchased(boostingX2SkuId, false)

            if (!noAds) {
                MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");

                // The banner is shown only in training mode; the text container's top margin is
                // set to 12 pixels to make room for it.
                if (trainMode) {
                    val layoutParams = findViewById<LinearLayout>(R.id.game_text_view_container).layoutParams as ConstraintLayout.LayoutParams
                    layoutParams.topMargin = 12
                    findViewById<LinearLayout>(R.id.game_text_view_container).requestLayout()

                    loadBannerAd()
                }
            }
        }, 0)
    }

    /**
     * Releases the banner, both sound players and the music player, since none of them is released
     * elsewhere on teardown.
     */
    override fun onDestroy() {
        super.onDestroy()

        bannerAdView?.destroy()

        // Sounds
        soundPlayer.release()

        buttonSounds?.release()

        // Music
        releaseMediaPlayer()
    }

    /**
     * Keypad input: -1 deletes the last character, -3 pauses, and any other value is a digit.
     * Input is ignored after game over.
     */
    override fun onFragmentInteraction(value: Int) {
        if (gameOverFlag) {
            return
        }

        if (value == -1) {
            equationListAdapter.removeLastCharacter()
        } else if (value == -3){
            pauseGame(true)
        } else {
            // A digit is appended only while the answer has at most 7 characters, so answers stop
            // growing at 8. A wrong value simply waits for more digits or a deletion.
            if (equationListAdapter.getAnswerLength() <= 7) {
                equationListAdapter.appendDigit(value)

                currentAnswer = equationListAdapter.getAnswerValue()

                if (gameTaskGenerator.getRound().rightAnswer == currentAnswer) {
                    soundPlayer.playSuccess()
                    // Faster answers earn more, e.g. remainTime 10 with multiplier 1.5 gives (10 *
                    // 100 + 1000) * 1.5 = 3000; in training mode remainTime is 0, so the base is
                    // 1000.
                    val addedScore = ((remainTime * 100 + 1000).toFloat() * gameTaskGenerator.getRound().scoreMultiplier).toLong()
                    setScore(score + addedScore)

                    // Stopping the timer and calling onFinish sets timerActive to false, which the
                    // animation callback below checks before starting the next round.
                    timer?.cancel()
                    timer?.onFinish()

                    showScoreAddition(addedScore)

                    // The game may end or go on (back) while the animation runs, so a new round
                    // starts only if neither happened.
                    equationListAdapter.animateAnswerOut {
                        if (!gameOverFlag && !timerActive) {
                            resumeGame(null)
                        }
                    }
                }
            }
        }
    }

    /**
     * Choices from GameOverFragment: 0 continues a paused game, 1 restarts, 3 saves the result
     * (outside training) and closes, 4 ends the game, 5 shows the rewarded ad. Any other value is
     * ignored.
     */
    override fun onFragmentInteractionGameOver(value: Int) {
        when (value) {
            0 -> continueGame(true)
            1 -> restartGame()
            3 -> {
                if (!trainMode) {
                    saveGameResult()
                }

                finish()
            }
            4 -> gameOver()
            5 -> showRewardedAd()
        }
    }

    /**
     * A running round is paused, so returning to the screen shows the pause screen. The ad overlay
     * is hidden, music stops, and the games count and achievements are persisted.
     */
    override fun onPause() {
        super.onPause()

        // Banner advertising
        bannerAdView?.pause()

        if (timerActive) {
            pauseGame(true)
        }

        if (findViewById<RelativeLayout>(R.id.overlayView).getVisibility() == View.VISIBLE) {
            findViewById<RelativeLayout>(R.id.overlayView).setVisibility(View.GONE)
        }

        stopMusic()

        PreferenceManager.getDefaultSharedPreferences(this).edit().putLong(getString(R.string.setting_games_count), gamesCount).apply()

        achievementManager?.save()
    }

    /**
     * Re-applies immersive mode, restarts music if the "MUSIC" preference (default true) allows
     * it, reloads sound settings and signs in to game services silently.
     */
    override fun onResume() {
        super.onResume()

        ImmersiveMode.Companion.setImmersiveMode(this)

        if (!resumedOnce) {
            LayoutAnimator.animate(findViewById<LinearLayout>(R.id.game_text_view_container))
        }

        // Banner advertising
        bannerAdView?.resume()

        if (savedState == null && !gameOverFlag) {
            timerActive
        }

        // Cleared so later resumes are not treated as following a restore.
        savedState = null

        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("MUSIC", true)){
            startMusic()
        }

        buttonSounds?.loadSoundSettings()

        soundPlayer.loadSoundSettings()

        gameServiceProvider.silentSignIn()

        resumedOnce = true
    }

    /**
     * These keys must match the ones read back in onCreate.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        // Add data changed in onCreate
        outState.putInt("REMAIN_TIME", remainTime)
        outState.putLong("GAME_SCORE", score)
        outState.putParcelable("GAME_ROUND", gameTaskGenerator.getRound())
        outState.putLong("CURRENT_ANSWER", currentAnswer)
        saveEquations(outState)

        super.onSaveInstanceState(outState)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
    }

    /**
     * Setting the flag first makes keypad input ignored and stops the answer animation callback
     * from starting a new round.
     */
    fun gameOver() {
        gameOverFlag = true

        timer?.cancel()
        timer?.onFinish()

        soundPlayer.playGameOver()

        equationListAdapter.setQuestion(">> GAME OVER!")

        val calculatedScore = score

        // Rank 1 to 3 among this difficulty's records gets a medal message; any other rank,
        // including -1, leaves the answer line empty.
        if (!trainMode) {
            // save results
            val rank = saveGameResult()

            // add medal from (rank number)
            val rankMessage = when(rank) {
                1 -> "GOLD MEDAL!!!"
                2 -> "SILVER MEDAL!"
                3 -> "BRONZE MEDAL!"
                else -> ""
            }

            equationListAdapter.setAnswer(rankMessage)
        }

        // The score is reset through setScore, which also resets the generator, and the label is
        // then rewritten to show the final score.
        setScore(0)
        findViewById<TextView>(R.id.textViewScore2).text = "Score: $calculatedScore"
        showGameOverScreen(0, 0L)

        // Example: the game ending with gamesCount going from 2 to 3 shows the interstitial, which
        // resumeGame preloaded because (2 + 1) % 3 == 0.
        gamesCount++

        if (!noAds && gamesCount % 3 == 0L) {
            showInterstitialAd(1000L)
        }
    }


    /**
     * Stores the score, passes it to the round generator through setElapsedTime, and shows it in
     * the score label.
     */
    private fun setScore(newScore: Long) {
        score = newScore

        gameTaskGenerator.setElapsedTime(score)

        if (score > 0) {
            findViewById<TextView>(R.id.textViewScore2).text = "Score: $score"
        } else {
            findViewById<TextView>(R.id.textViewScore2).text = "Score: $score"
        }
    }

    override fun getSoundPlayer(): ButtonSounds? {
        return buttonSounds
    }

    override fun onDialogConfirmed(dialog: DialogFragment) {
        finish()
    }

    override fun onDialogCancelled(dialog: DialogFragment) {
        resumeGame(null)
    }

    /**
     * Stops the timer, records when the pause happened, the seconds left and the round's answer
     * type, and shows the pause screen (order 1).
     */
    private fun pauseGame(addGameOverScreen: Boolean) {
        timer?.cancel()
        timer?.onFinish()

        pauseGameInfo = PauseGameInfo(
            System.currentTimeMillis(),
            remainTime,
            gameTaskGenerator.getRound().typeAnswer
        )

        equationListAdapter.setQuestion(">> Paused")
        equationListAdapter.setAnswer("")

        showGameOverScreen(1, 0L)
    }

    /**
     * Shows the keypad again and starts a round that takes its time from the pause snapshot.
     */
    private fun continueGame(addGameScreen: Boolean) {
        showKeyboardFragment()

        resumeGame(pauseGameInfo)
    }

    private fun stopMusic() {
        mediaPlayer?.stop()
    }

    private fun releaseMediaPlayer() {
        // Regardless of the current state of the media player, release its resources
        // because we no longer need it.
        mediaPlayer?.reset()
        mediaPlayer?.release()
    }

    /**
     * Starts from zero score with a full-time round; the previous game is not saved here.
     */
    private fun restartGame() {
        setScore(0)
        showKeyboardFragment()
        resumeGame(null)
    }

    /**
     * An empty or "null" string means nothing was stored yet, so an empty RecordsStorage is used.
     */
    private fun loadRecords() {
        val gson = Gson()
        val json = PreferenceManager.getDefaultSharedPreferences(this).getString("RECORDS_STORAGE", "")

        recordsStorage = if(json == "" || json == "null") {
            RecordsStorage()
        } else {
            gson.fromJson(json, RecordsStorage::class.java)
        }
    }

    private fun loadScores() {
        allTimeScore = PreferenceManager.getDefaultSharedPreferences(this).getLong(getString(R.string.setting_all_score), 0)

        scoresStorage = ScoreStorage(this).loadScores()
    }

    /**
     * Puts the restored question, typed answer, remaining time and score back on screen.
     */
    private fun restoreEquations() {
        equationListAdapter.setQuestion(gameTaskGenerator.getRound().quest)

        equationListAdapter.setAnswer(currentAnswer.toString())

        updateTimeText(remainTime)

        setScore(score)
    }

    /**
     * Replaces the game-over fragment with a new keypad; the slide animation is skipped if a
     * fragment was swapped within the last 2 seconds.
     */
    private fun showKeyboardFragment() {
        val fragmentManager = supportFragmentManager
        val ft = fragmentManager.beginTransaction()

        if (!isShownRecently()) {
            ft.setCustomAnimations(R.anim.slide_in_top, R.anim.slide_out_bottom)
        }

        val fragment = fragmentManager.findFragmentByTag("GAME_OVER")

        if (fragment != null) {
            ft.remove(fragment)
        }

        keyboardFragment = NumberKeyboardFragment()

        ft.add(R.id.gamepadContainer, keyboardFragment, "GAME_PAD")
        ft.commit()

        lastDialogTime = System.currentTimeMillis()
    }

    /**
     * Only the first 10 list items are written, as JSON, under "GAME_QUESTIONS".
     */
    private fun saveEquations(bundle: Bundle) {
        val gson = Gson()

        val questions = equationListAdapter.dataSet.take(10).toList()
        val gameQuestionsJson = gson.toJson(questions)

        bundle.putString("GAME_QUESTIONS", gameQuestionsJson)
    }

    /**
     * Rebuilds the observable list from the saved JSON; an empty or "null" string gives an empty
     * list.
     */
    private fun parseEquationList(equationItemsJson:String): ObservableArrayList<EquationItemViewModel> {
        var questions: ObservableArrayList<EquationItemViewModel>

        if(equationItemsJson  == ""|| equationItemsJson == "null") {
            questions = ObservableArrayList()
        } else {
            val arrayEquationItemsType = EquationListType().type

            val gson = Gson()

            val loadedList: List<EquationItemViewModel> = gson.fromJson(equationItemsJson, arrayEquationItemsType)

            questions = ObservableArrayList()
            questions.addAll(loadedList)
        }

        return questions
    }

    private fun setupLayoutManager(recyclerView: RecyclerView) {
        recyclerView.layoutManager = LinearLayoutManager(this)
    }

    /**
     * Subclassing TypeToken keeps the generic element type, so Gson can build
     * EquationItemViewModel objects rather than untyped maps.
     */
    class EquationListType : TypeToken<List<EquationItemViewModel>>()

    /**
     * Starts a round: clears game over, generates the question, sets the time, adds the question
     * to the list and starts the per-second timer outside training mode.
     */
    private fun resumeGame(pauseGameInfo: PauseGameInfo?) {
        gameOverFlag = false
        timerActive = true

        gameTaskGenerator.generateRound(pauseGameInfo)

        remainTime = if (!trainMode) 15 else 0

        /**
         * Time after a pause: more than 60 s away gives a full 15; otherwise the saved seconds
         * plus 5, capped at 15. Example: 8 s left and back within a minute gives 13, while 12 s
         * left gives 17, cut to 15.
         */
        if (pauseGameInfo != null && !trainMode) {
            remainTime =
                if (abs(System.currentTimeMillis() - this.pauseGameInfo!!.pauseTime) > 60_000) {
                    15
                } else {
                    this.pauseGameInfo!!.remainSeconds + 5
                }

            if (remainTime > 15) {
                remainTime = 15
            }
        }

        this.pauseGameInfo = null

        equationListAdapter.addQuestion(gameTaskGenerator.getRound().quest)

        /**
         * Long.MAX_VALUE keeps the timer from finishing on its own, so each round ends only
         * through cancel plus onFinish. Each tick counts one second down, and at zero gameOver is
         * posted to the main thread instead of running inside the tick.
         */
        timer = object : CountDownTimer(Long.MAX_VALUE, 1000) {
            override fun onFinish() {
                timerActive = false
            }

            override fun onTick(millisUntilFinished: Long) {
                timerActive = true

                if (remainTime == 0) {
                    Handler().postDelayed( {
                        gameOver()
                    }, 0)
                } else {
                    remainTime--

                    updateTimeText(remainTime)
                }
            }
        }

        if (!trainMode) {
            timer?.start()
        } else {
            updateTimeText(remainTime)
        }

        /**
         * Preloads the interstitial during the game that will end as a multiple of three, so it is
         * ready by the time gameOver checks.
         */
        if (!noAds && (gamesCount + 1) % 3 == 0L) {
            if (interstitialAd == null) {
                loadInterstitialAd()
            } else {
                interstitialAd?.loadAd(createAdRequest())
            }
        }
    }

    /**
     * Sorts this difficulty's records by descending score and removes those after the first 10
     * from storage. The rank is the record's position in the sorted list plus one, or -1 when
     * storage is empty. Storage is saved either way.
     */
    private fun insertRecordAndGetRank(record: RecordItem) : Int {
        val recordsCount = recordsStorage?.records?.size ?: 0

        var rank = -1

        if (recordsCount > 0) {
            val recordsOfCurrentDifficulty = if (recordsStorage?.records != null) recordsStorage?.records
                ?.filter { it.difficulty == difficulty }
                ?.sortedWith(RecordScoreComparator()) else null

            if (recordsOfCurrentDifficulty?.size != null) {
                // Indices from size - 1 down to 10 are removed, so the top 10 (indices 0 to 9)
                // stay; with 10 or fewer records the range is empty.
                for (i in recordsOfCurrentDifficulty.size - 1 downTo 10) {
                    recordsStorage?.records?.remove(recordsOfCurrentDifficulty[i])
                }
            }

            if (recordsOfCurrentDifficulty != null) {
                rank = recordsOfCurrentDifficulty.indexOf(record) + 1
            }
        }

        ObjectPreferences().saveObject(this, "RECORDS_STORAGE", recordsStorage)

        return rank
    }

    /**
     * Orders by descending score.
     */
    class RecordScoreComparator : Comparator<RecordItem> {
        /**
         * Swapping the arguments to compareValues gives descending order, e.g. 500 comes before
         * 300.
         */
        override fun compare(first: RecordItem, second: RecordItem): Int {
            return compareValues(second.score, first.score)
        }
    }

    /**
     * Only positive scores are recorded. earnedScore keeps the undoubled value for achievements
     * and the leaderboard, while the total and per-difficulty scores get the doubled value when
     * the x2 boost was bought. Returns the rank, or -1 for no record.
     */
    private fun saveGameResult() : Int {
        if (score > 0) {
            val record = RecordItem()

            record.appVersion = getAppVersion()
            record.date = Date().time
            record.difficulty = difficulty
            record.score = score

            recordsStorage?.records?.add(record)

            val rank = insertRecordAndGetRank(record)

            val earnedScore = score

            if (doubleScore) {
                score *= 2
            }

            addToTotalScore(score)
            saveScores()

            achievementManager?.updateGameStatistics()
            achievementManager?.updateAchievements(recordsStorage, scoresStorage, earnedScore)

            if (rank > -1 && rank <= 10) {
                achievementManager?.addNewAchievement(getString(R.string.message_new_local_record))
            }

            gameServiceProvider.submitScore(difficulty, earnedScore)

            return rank
        }

        return -1
    }

    /**
     * Returns an empty string if the package info cannot be found.
     */
    private fun getAppVersion() : String {
        var result = ""

        try {
            result = packageManager.getPackageInfo(packageName, 0).versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return result
    }

    private fun addToTotalScore(value: Long) {
        // The addition is skipped when it would overflow Long, so the total stops changing instead
        // of wrapping around.
        if (Long.MAX_VALUE - value > allTimeScore) {
            allTimeScore += value

            PreferenceManager.getDefaultSharedPreferences(this).edit().putLong(getString(R.string.setting_all_score), allTimeScore).apply()
        }
    }


    /**
     * Shows seconds padded to two digits, e.g. 7 gives "Time: 0:07".
     */
    private fun updateTimeText(timeValue: Int) {
        this@GameActivity.findViewById<TextView>(R.id.textViewTime2).text =
            "Time: 0:" + timeValue.toString().padStart(2, '0')
    }


    /**
     * Fades the "+score" text in over 750 ms and back out once in reverse, about 1.5 s in all,
     * then clears it.
     */
    private fun showScoreAddition(score: Long) {
        this@GameActivity.textViewAddScore.text = "+$score"

        val anim = AlphaAnimation(0.0f, 1.0f)
        anim.duration = 750L // animation duration
        anim.repeatMode = Animation.REVERSE
        anim.repeatCount = 1
        anim.setAnimationListener(object: Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                this@GameActivity.textViewAddScore.text = ""
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }
        })

        this@GameActivity.textViewAddScore.startAnimation(anim)
    }

    /**
     * Removes every current fragment, including the keypad, and adds a new GameOverFragment. Its
     * arguments are order (0 after game over, 1 when paused), the disable delay, the consent
     * status and the no-ads flag.
     */
    private fun showGameOverScreen(order: Int, disableDelay: Long) {
        val fragmentManager = supportFragmentManager
        val ft = fragmentManager.beginTransaction()

        if (!isShownRecently()) {
            ft.setCustomAnimations(R.anim.slide_in_top, R.anim.slide_out_bottom);
        }

        // Remove all current fragments
        val fragmentList = fragmentManager.fragments

        for (fragment in fragmentList) {
            ft.remove(fragment)
        }

        gameOverFragment = GameOverFragment()

        val bundle = Bundle()
        bundle.putInt(getString(R.string.order), order)
        bundle.putLong(getString(R.string.disable_delay), disableDelay)
        bundle.putString(getString(R.string.advertising_policy), consentStatus.toString())
        bundle.putBoolean(getString(R.string.block_banners_sku_id), noAds)

        gameOverFragment.arguments = bundle

        ft.add(R.id.gameOverContainer, gameOverFragment, "GAME_OVER");

        ft.commit()

        lastDialogTime = System.currentTimeMillis()
    }

    /**
     * True when the last fragment swap was less than 2000 ms ago.
     */
    private fun isShownRecently() : Boolean {
        if (System.currentTimeMillis() - lastDialogTime < 2000) {
            return true
        }

        return false
    }

    /**
     * Colors the TextViews in the root layout whose tag matches the game-screen tag with the
     * current difficulty's color.
     */
    private fun updateTagColors() {
        val colorRes = DifficultyColors().getColorRes(difficulty)

        val root: ConstraintLayout = findViewById(R.id.constraintLayout)
        for (index in 0..root.childCount) {
            val nextChild = root.getChildAt(index)
            if (nextChild is TextView) {
                if (nextChild.tag?.toString().equals(getString(R.string.tag_game_screen))) {
                    nextChild.setTextColor(ContextCompat.getColor(this, colorRes))
                }
            }
        }
    }

    private fun startMusic() {
        // A new player is created on every resume, after the previous one is released. The index
        // is fixed for this activity's lifetime.
        releaseMediaPlayer()
        mediaPlayer = MediaPlayer.create(this, listOf(R.raw.ambient_back, R.raw.ambient_2)[musicIndex])

        mediaPlayer?.isLooping = true

        mediaPlayer?.setVolume(0.1f, 0.1f)

        mediaPlayer?.start()
    }

    /**
     * Adds this game's score to the running total for the current difficulty, skipping the
     * addition on overflow, and saves the map.
     */
    private fun saveScores() {
        val key = difficulty.toString()
        val value = score
        if (scoresStorage.containsKey(key)) {
            if (Long.MAX_VALUE - value > scoresStorage[key]!!) {
                scoresStorage[key] = scoresStorage[key]!! + value
            }
        } else {
            scoresStorage[key] = score
        }

        ObjectPreferences().saveObject(this,"SCORES_STORAGE",scoresStorage)

    }

    // Initialize the achievement manager
    private fun initAchievementManager() {
        achievementManager = (application as MyCalcGameApplication).component
    }

    // Advertising part
    private fun loadInterstitialAd()
    {
        // The overlay that blocks the screen before an interstitial is hidden once the ad opens or
        // closes.
        interstitialAd = InterstitialAd(this)
        interstitialAd?.adUnitId = "YOUR_INTERSTITIAL_AD_UNIT_ID"
        interstitialAd?.loadAd(createAdRequest())

        interstitialAd?.adListener = object: AdListener() {
            override fun onAdClosed() {
                findViewById<RelativeLayout>(R.id.overlayView).visibility = View.GONE
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                super.onAdFailedToLoad(errorCode)
            }

            override fun onAdOpened() {
                super.onAdOpened()

                findViewById<RelativeLayout>(R.id.overlayView).setVisibility(View.GONE) // Hide the blocking layout
            }
        }
    }

    private fun loadBannerAd()
    {
        // Makes the ad container visible and adds a new smart banner to it before loading.
        this.findViewById<RelativeLayout>(R.id.advContainer).visibility = View.VISIBLE

        bannerAdView = AdView(this)
        bannerAdView?.adSize = AdSize.SMART_BANNER
        this.findViewById<RelativeLayout>(R.id.advContainer).addView(bannerAdView)

        bannerAdView?.adUnitId = "YOUR_BANNER_AD_UNIT_ID"

        bannerAdView?.loadAd(createAdRequest())
    }

    private fun showInterstitialAd(disableDelay: Long) {
        // Shows a blocking overlay, then after disableDelay shows the ad only if the game is still
        // over and the ad is loaded; otherwise the overlay is hidden again.
        if (gameOverFlag && interstitialAd != null && interstitialAd!!.isLoaded) {
            findViewById<RelativeLayout>(R.id.overlayView).visibility = View.VISIBLE // Show the blocking background

            Handler().postDelayed({
                if (gameOverFlag) {
                    if (interstitialAd != null && interstitialAd!!.isLoaded) {
                        interstitialAd?.show()

                        Log.d("TAG_ADVERTISING", "The interstitial shown.")
                    } else {
                        findViewById<RelativeLayout>(R.id.overlayView).visibility = View.GONE // Hide blocking background

                        Log.d("TAG_ADVERTISING", "The interstitial wasn't loaded yet.")
                    }
                } else
                {
                    findViewById<RelativeLayout>(R.id.overlayView).visibility = View.GONE

                    Log.d("TAG_ADVERTISING", "No game over")
                }
            }, disableDelay)
        }
    }

    private fun createAdRequest() : AdRequest {
        val adBuilder = AdRequest.Builder()

        // Unknown consent is treated like non-personalized: "npa" = "1" asks AdMob for
        // non-personalized ads.
        if (consentStatus == ConsentStatus.NON_PERSONALIZED || consentStatus == ConsentStatus.UNKNOWN) {
            val extras = Bundle()
            extras.putString("npa", "1")

            adBuilder.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
        }

        return adBuilder.build()
    }

    private fun showRewardedAd() {
        if (rewardedAd != null) {
            rewardedAd!!.show()
        }
    }

    /**
     * A result without data is ignored; "RESULT" 1 starts a new round, and any other value closes
     * the screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (data == null) {
            return
        }

        val result = data.getIntExtra("RESULT", 0)

        when(result) {
            1 -> resumeGame(null)
            0 -> finish()
            else -> finish()
        }
    }

    /**
     * Back after game over leaves the screen, back while paused continues the game, and back
     * during a running round pauses it.
     */
    override fun onBackPressed() {
        if (gameOverFlag) {
            super.onBackPressed()
        } else if (!gameOverFlag && !timerActive) {
            continueGame(true)
        } else if (timerActive) {
            pauseGame(true)
        } else {
            super.onBackPressed()
        }
    }
}
