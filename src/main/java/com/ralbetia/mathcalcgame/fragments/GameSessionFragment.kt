/*
 * Runs one timed arithmetic session panel. Each round puts a generated question in the equation
 * list, reads digits from a child number keyboard, and awards points when the typed value equals
 * the round's answer. The next round starts once the answer animates away. Score, running flag and
 * remaining seconds live in the activity-wide view model under this panel's fragmentId, so several
 * panels can share results. Pause, resume, game over and replay are broadcast through view model
 * LiveData with the sender's id, and other panels mirror them silently. The bottom area swaps
 * between the keyboard and a GameOverFragment that serves as both the pause screen and the end
 * screen.
 */
package com.ralbetia.mathcalcgame.fragments

import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.preference.PreferenceManager
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralbetia.mathcalcgame.R
import com.ralbetia.mathcalcgame.ResourceIds
import com.ralbetia.mathcalcgame.advertising.DifficultyColors
import com.ralbetia.mathcalcgame.advertising.GameResultFormatter
import com.ralbetia.mathcalcgame.adapters.EquationAdapter
import com.ralbetia.mathcalcgame.utils.ButtonSounds
import com.ralbetia.mathcalcgame.utils.FeedbackSounds
import com.ralbetia.mathcalcgame.utils.RoundGenerator
import com.ralbetia.mathcalcgame.models.Difficulty
import com.ralbetia.mathcalcgame.models.PauseGameInfo
import com.google.ads.consent.ConsentStatus

/**
 * Receives key ids from the number keyboard child and button ids from the pause/game over child.
 */
class GameSessionFragment : Fragment(), NumberKeyboardFragment.OnFragmentInteractionListener,
    GameOverFragment.OnGameOverFragmentInteractionListener {

    private lateinit var rootFragmentView: View
    private var savedInstanceStateRef: Bundle? = null

    /**
     * Read from preferences in onInit and forwarded to GameOverFragment as a string argument.
     */
    var advertisingPolicy: ConsentStatus = ConsentStatus.UNKNOWN
    private lateinit var equationListAdapter: EquationAdapter
    private lateinit var gameResultFormatter: GameResultFormatter

    lateinit var textViewAddScore: TextView

    lateinit var gameTaskGenerator: RoundGenerator

    /**
     * Replaced by a fresh instance every time the keyboard is added, so this holds the most
     * recently attached one.
     */
    private var gamePadFragment = NumberKeyboardFragment.newInstance("HORIZONTAL")
    private var gameOverFragment = GameOverFragment()

    private var gameTimer: CountDownTimer? = null
    private var buttonsSoundPlayer: ButtonSounds? = null
    /**
     * Seconds left in the current round, from 0 to 15; copied into viewModel.timesMap on every
     * tick for the result text.
     */
    internal var timeCounter: Int = 0
    /**
     * Set by gameOver and cleared by startGameRound; while true, key presses are ignored and the
     * post-animation callback does not start a new round.
     */
    private var isGameOver: Boolean = false
    /**
     * Loaded from preferences in onInit and incremented on each gameOver.
     */
    private var gamesCount: Long = 0
    private var allScore: Long = 0
    private var difficulty: Difficulty = Difficulty.Easy

    private var pauseInfo: PauseGameInfo? = null

    private lateinit var soundPlayer: FeedbackSounds

    /**
     * Time of the last child fragment commit; isTransactionRecent compares against it to skip
     * slide animations for commits close together.
     */
    private var lastTransactionTime: Long = 0

    lateinit var progressbarLine: View
    /**
     * Pixel height of the progress bar background once measured; until then it is 1, so
     * updateProgressBar yields at most 1 px.
     */
    var progressBarLineSize = 1

    /**
     * Scoped to the activity, so every session panel in it reads and writes the same maps and
     * interaction LiveData.
     */
    internal val viewModel by activityViewModels<GameSessionViewModel>()

    /**
     * Parsed from the fragment tag in onInit and used as the key for this panel's view model
     * entries and as the sender id of its broadcasts; -1 when there is no tag.
     */
    var fragmentId = -1

    private var loaded = false

    /**
     * onInit runs after onCreateView because it needs the adapter and the difficulty that
     * onCreateView sets up.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        onInit(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootFragmentView = inflater.inflate(R.layout.game_session_fragment, container, false)

        // initEquationList loads the difficulty, so it must run before visualInitializations,
        // which colors text by it, and before onInit builds the RoundGenerator from it.
        initEquationList()

        visualInitializations()

        textViewAddScore = rootFragmentView.findViewById(R.id.textViewScoreAdd)
        progressbarLine = rootFragmentView.findViewById(R.id.progressbarLine)

        // The background has no height until it has been laid out, so the height is read in a
        // posted runnable.
        rootFragmentView.findViewById<View>(R.id.progressbarBackground).post {
            progressBarLineSize = rootFragmentView.findViewById<View>(R.id.progressbarBackground).height
        }
        progressbarLine.post { updateProgressBar(1f) }

        // Each interaction value is the id of the panel that started the action. A panel skips its
        // own id because it has already acted. It answers other ids with silent calls so that it
        // does not broadcast again and bounce the event back.
        viewModel.pausedInteraction.observe(viewLifecycleOwner) {
            if (it == null || it != fragmentId) {
                pauseGame(silent = true)
            }
        }

        viewModel.resumeInteraction.observe(viewLifecycleOwner) {
            if (it == null || it != fragmentId) {
                resumeGame(silent = true)
            }
        }

        viewModel.gameOverInteraction.observe(viewLifecycleOwner) {
            if (it == null || it != fragmentId) {
                gameOver(true)
            }
        }

        viewModel.replayInteraction.observe(viewLifecycleOwner) {
            if (it == null || it != fragmentId) {
                replay(true)
            }
        }

        // Shared time fraction that drives this panel's progress line.
        viewModel.commonTimePercent.observe(viewLifecycleOwner) {
            updateProgressBar(it)
        }

        return rootFragmentView
    }

    private fun onInit(savedState: Bundle?) {
        savedInstanceStateRef = savedState

        // tag!!.toInt() throws NumberFormatException if the tag is not an integer string.
        fragmentId = if (tag != null) tag!!.toInt() else -1

        // difficulty was already read from preferences by initEquationList during onCreateView.
        gameTaskGenerator = RoundGenerator(difficulty)

        gamesCount = (PreferenceManager
            .getDefaultSharedPreferences(activity)
            .getLong(getString(R.string.setting_games_count), 0)
            )

        gameResultFormatter = GameResultFormatter(requireActivity())

        // Creates this panel's entries in scoresMap and gameIsRunningMap; getScoreVm and
        // getIsRunningVm use !! and would throw if called before these entries exist.
        setScore(0)
        setRunning(true)

        soundPlayer = FeedbackSounds(requireActivity())

        // Falls back to UNKNOWN when nothing is stored; valueOf throws IllegalArgumentException if
        // the stored text is not a ConsentStatus name.
        advertisingPolicy = ConsentStatus.valueOf(
            PreferenceManager.getDefaultSharedPreferences(activity).getString(
                getString(R.string.advertising_policy),
                ConsentStatus.UNKNOWN.toString()
            )
        )

        addGamepadFragment()

        startGameRound()
    }

    /**
     * Fades the "+points" label in over 750 ms, reverses once for another 750 ms, then empties the
     * label.
     */
    private fun runAddScoreAnimation(value: Long) {
        textViewAddScore.text = "+$value"
        val showOutAnimation = AlphaAnimation(0f, 1f)
        showOutAnimation.duration = 750
        showOutAnimation.repeatMode = Animation.REVERSE
        showOutAnimation.repeatCount = 1
        showOutAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationRepeat(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                textViewAddScore.text = ""
            }
        })
        textViewAddScore.startAnimation(showOutAnimation)
    }

    /**
     * Set score
     * @param score Value of score
     */
    private fun setScore(score: Long) {
        setScoreVm(score)
    }

    /**
     * Writes the score to the view model, passes it to gameTaskGenerator.setElapsedTime, and
     * refreshes the label; view!! requires the fragment's view to exist.
     */
    private fun setScoreUi(score: Long) {
        setScore(score)
        gameTaskGenerator.setElapsedTime(getScore())
        if (view!!.findViewById<TextView>(ResourceIds.textViewScore2) != null) {
            if (score > 0) {
                view!!.findViewById<TextView>(ResourceIds.textViewScore2).text = "Score: ${getScore()}"
            } else {
                view!!.findViewById<TextView>(ResourceIds.textViewScore2).text = "Score: ${getScore()}"
            }
        }
    }

    /**
     * Set time label
     * @param time Value of time
     */
    internal fun setTime(time: Int) {
        // The minutes field is fixed at 0 and seconds are padded to two digits, e.g. 7 gives
        // "Time: 0:07".
        if (view!!.findViewById<TextView>(ResourceIds.textViewTime2) != null) {
            view!!.findViewById<TextView>(ResourceIds.textViewTime2).text =
                "Time: " + "0:" + (time.toString().padStart(2, '0'))
        }
    }

    private fun setRecyclerViewLayoutManager(recyclerView: RecyclerView) {
        recyclerView.layoutManager = LinearLayoutManager(activity)
    }

    /**
     * Reads the "DIFFICULTY" preference (default Easy) and builds the adapter; each item the
     * adapter reports as added is scrolled into view.
     */
    private fun initEquationList() {
        difficulty = Difficulty.valueOf(
            PreferenceManager.getDefaultSharedPreferences(activity).getString(
                "DIFFICULTY",
                Difficulty.Easy.toString()
            )
        )
        equationListAdapter = EquationAdapter(requireActivity(), difficulty)
        val recyclerView = rootFragmentView.findViewById<RecyclerView>(R.id.recycler_view_list_equation)
        equationListAdapter.setOnItemAddedListener { position: Int ->
            recyclerView.scrollToPosition(position)
        }
        recyclerView.adapter = equationListAdapter
        setRecyclerViewLayoutManager(recyclerView)
    }

    /**
     * Finish the game: stop the timer, show the result and the game over panel
     */
    fun gameOver(silent: Boolean = false) {
        // cancelTimer stops the ticks and also marks the session as not running.
        isGameOver = true
        cancelTimer()

        soundPlayer.playGameOver()

        equationListAdapter.setQuestion(">> GAME OVER!")

        // Captured before setScoreUi(0) clears the stored score, then written back into the label
        // below.
        val score = getScore()

        // The first panel to end copies every panel's current score into earnedScoresMap. Later
        // panels reuse that copy while it is non-empty, and replay empties it again through
        // clearEarnedScores.
        if (viewModel.earnedScoresMap.isEmpty())
            viewModel.earnedScoresMap = HashMap(viewModel.scoresMap)

        // clear vm score
        setScoreUi(0)

        if (view!!.findViewById<TextView>(ResourceIds.textViewScore2) != null) {
            view!!.findViewById<TextView>(ResourceIds.textViewScore2).text = "Score: $score"
        }

        val resultText = gameResultFormatter.getResultText(fragmentId, viewModel.earnedScoresMap, viewModel.timesMap)

        equationListAdapter.setAnswer(resultText)

        addGameOverFragment()

        gamesCount++

        if (silent.not() && (viewModel.gameIsOver.not())) {
            // Only a non-silent game over is broadcast, and only while viewModel.gameIsOver is
            // false.
            viewModel.gameOverInteraction.value = fragmentId
        }
    }

    /**
     * Pause calls this with order 1 and game over with the default 0. Those values, the delay, the
     * consent status and a banner flag reach the child as arguments keyed by string resources.
     */
    private fun addGameOverFragment(
        order: Int = 0,
        disableDelay: Long = 0L
    ) {
        val transaction = childFragmentManager.beginTransaction()
        if (!isTransactionRecent())
            transaction.setCustomAnimations(R.anim.slide_in_top, R.anim.slide_out_bottom)

        // Removes every child, including the keyboard, so the panel takes the keyboard's place.
        for (fragment in childFragmentManager.fragments) {
            transaction.remove(fragment)
        }

        gameOverFragment = GameOverFragment()
        // The link is shown only on the panel whose id is 1.
        gameOverFragment.setLinkVisibility(if (fragmentId == 1) View.VISIBLE else View.GONE)

        val arguments = Bundle()
        arguments.putInt(getString(R.string.order), order)
        arguments.putLong(getString(R.string.disable_delay), disableDelay)
        arguments.putString(getString(R.string.advertising_policy), advertisingPolicy.toString())
        arguments.putBoolean(getString(R.string.block_banners_sku_id), true)

        gameOverFragment.arguments = arguments

        transaction.add(R.id.gameOverContainer, gameOverFragment, "GAME_OVER")
        transaction.commit()

        lastTransactionTime = System.currentTimeMillis()
    }

    private fun addGamepadFragment() {
        val transaction = childFragmentManager.beginTransaction()
        if (!isTransactionRecent())
            transaction.setCustomAnimations(R.anim.slide_in_top, R.anim.slide_out_bottom)

        // Removes only the GAME_OVER panel before adding a new keyboard tagged GAME_PAD.
        val resultFragment = childFragmentManager.findFragmentByTag("GAME_OVER")
        if (resultFragment != null) {
            transaction.remove(resultFragment)
        }

        gamePadFragment = NumberKeyboardFragment.newInstance("HORIZONTAL")

        transaction.add(R.id.gamepadContainer, gamePadFragment, "GAME_PAD")
        transaction.commit()

        lastTransactionTime = System.currentTimeMillis()
    }

    /**
     * True while the pause or game over panel occupies its container.
     */
    private fun gameIsPaused(): Boolean {
        Log.d("childCount", view!!.findViewById<RelativeLayout>(ResourceIds.gameOverContainer).childCount.toString())
        return view!!.findViewById<RelativeLayout>(ResourceIds.gameOverContainer).childCount > 0
    }

    /**
     * Get score
     * @return score value
     */
    private fun getScore(): Long {
        return getScoreVm()
    }

    private fun setScoreVm(value: Long) {
        viewModel.scoresMap[fragmentId] = value
    }

    private fun getScoreVm(): Long {
        // Throws if onInit has not yet stored a score for this fragmentId.
        return viewModel.scoresMap[fragmentId]!!
    }

    /**
     * Get isRunning indicates if game runs
     * @return isRunning indicator
     */
    fun isRunning(): Boolean {
        return getIsRunningVm()
    }

    private fun getIsRunningVm(): Boolean {
        return viewModel.gameIsRunningMap[fragmentId]!!
    }

    /**
     * Set isRunning indicating if game runs
     * @param value Value of indicator
     */
    fun setRunning(value: Boolean) {
        setIsRunningVm(value)
    }

    private fun setIsRunningVm(value: Boolean) {
        viewModel.gameIsRunningMap[fragmentId] = value
    }

    private fun isTransactionRecent(): Boolean {
        // Example: a commit at t followed by another at t+1500 ms counts as recent, so the second
        // one is not animated.
        return System.currentTimeMillis() - lastTransactionTime < 2000
    }

    /**
     * Start game round and its countdown timer
     */
    private fun startGameRound(info: PauseGameInfo? = null) {
        isGameOver = false

        setRunning(true)
        // Pause info, when present, is handed to the generator along with the new round request.
        gameTaskGenerator.generateRound(info)

        timeCounter = 15

        if (info != null) {
            // Example: paused with 7 s left and resumed within a minute gives 12 s; paused with 12
            // s gives 17, capped to 15; a pause over 60 s restarts at 15. abs also covers a clock
            // set backwards.
            val remainingSeconds = if (Math.abs(System.currentTimeMillis() - pauseInfo!!.pauseTime) > 60000) 15 else pauseInfo!!.remainSeconds + 5
            timeCounter = if (remainingSeconds > 15) 15 else remainingSeconds
        }

        // Cleared so a later resume without a fresh pause starts a full 15 s round.
        pauseInfo = null
        equationListAdapter.addQuestion(gameTaskGenerator.round.quest)
        // The duration never runs out, so onFinish only runs through cancelTimer. The round ends
        // when timeCounter reaches 0 or when the timer is cancelled. A round started while another
        // runs (events replayed to a recreated screen) stops the old timer first.
        gameTimer?.cancel()
        gameTimer = object : CountDownTimer(Long.MAX_VALUE, 1000) {
            // Re-marks the session as running on every tick, counts down one second, and shows the
            // new value.
            override fun onTick(millisUntilFinished: Long) {
                setRunning(true)
                if (timeCounter == 0) {
                    // Posting runs gameOver after this tick returns instead of inside the timer
                    // callback; timeCounter stays 0.
                    Handler().postDelayed({ gameOver() }, 0)
                } else {
                    --timeCounter
                    setTime(timeCounter)
                }

                viewModel.timesMap[fragmentId] = timeCounter
            }

            override fun onFinish() {
                setRunning(false)
            }
        }
        gameTimer?.start()
    }

    private fun cancelTimer() {
        // CountDownTimer.cancel does not call onFinish, so it is called here to mark the session
        // as not running.
        gameTimer?.cancel()
        gameTimer?.onFinish()
    }

    /**
     * Key ids: -1 deletes the last character, -3 pauses, and any other id is a digit to append.
     */
    override fun onFragmentInteraction(id: Int) {
        if (isGameOver) return

        if (id == -1) // delete symbol
        {
            equationListAdapter.removeLastCharacter()
        } else if (id == -3) {
            pauseGame()
        } else {
            // append number to answer
            if (equationListAdapter.getAnswerLength() > 7)
                // Reached when the answer already has 8 characters, so no more than 8 can be
                // typed.
                return

            equationListAdapter.appendDigit(id)

            // Kept so restoreGameState can put the typed answer back.
            currentAnswer = equationListAdapter.getAnswerValue()

            // check is right
            if (gameTaskGenerator.round.rightAnswer != currentAnswer) return

            // Only an exact match gets here; a wrong answer just waits for more digits or the
            // timer.
            soundPlayer.playSuccess()

            // Points are (1000 + 100 × seconds left) × multiplier; e.g. 12 s left with multiplier
            // 1 gives 2200. The score is added before cancelTimer, which does not change
            // timeCounter, so the animation shows the same amount.
            setScoreUi(getScore() + ((1000 + timeCounter * 100) * gameTaskGenerator.round.scoreMultiplier).toLong())

            cancelTimer()

            runAddScoreAnimation(((1000 + timeCounter * 100) * gameTaskGenerator.round.scoreMultiplier).toLong())

            // The next round starts only after the answer animation ends, unless a game over
            // arrived in the meantime, for example one mirrored from another panel.
            equationListAdapter.animateAnswerOut {
                if (!isGameOver) startGameRound()
            }
        }
    }

    /**
     * Numeric value of the typed answer as read from the adapter, -1 before any digit.
     */
    var currentAnswer = -1L

    // game over callbacks
    override fun onFragmentInteractionGameOver(id: Int) {
        // Panel button ids: 0 resume, 1 replay, 2 does nothing, 3 closes the activity, 4 ends the
        // game.
        when (id) {
            0 -> resumeGame()
            1 -> replay()
            2 -> {
            }
            3 -> activity?.finish()
            4 -> gameOver()
        }
    }

    /**
     * Broadcasts unless mirroring another panel, then zeroes the score, clears the shared earned
     * scores snapshot, brings back the keyboard and starts a full round.
     */
    private fun replay(silent: Boolean = false) {
        if (silent.not())
            viewModel.replayInteraction.value = fragmentId

        setScoreUi(0)
        viewModel.clearEarnedScores()
        addGamepadFragment()
        startGameRound()
    }

    private fun resumeGame(flagByUser: Boolean = true, silent: Boolean = false) {
        if (silent.not())
            viewModel.resumeInteraction.value = fragmentId

        addGamepadFragment()
        // pauseInfo comes from pauseGame; when it is null the round gets the full 15 s.
        startGameRound(pauseInfo)
    }

    /**
     * Rebuilds the visible question, typed answer, time and score from the generator's round and
     * the saved fields.
     */
    private fun restoreGameState() {
        equationListAdapter.setQuestion(gameTaskGenerator.round.quest)

        equationListAdapter.setAnswer(currentAnswer.toString())

        setTime(timeCounter)
        setScoreUi(getScore())
    }

    private fun pauseGame(flagByUser: Boolean = true, silent: Boolean = false) {
        cancelTimer()

        // Records the pause moment, the seconds left and the round's answer type, which
        // startGameRound uses to compute the resumed time.
        pauseInfo = PauseGameInfo(System.currentTimeMillis(), timeCounter, gameTaskGenerator.round.typeAnswer)

        equationListAdapter.setQuestion(">> Paused")
        equationListAdapter.setAnswer("")

        // Shows the shared panel with order 1, replacing the keyboard.
        addGameOverFragment(1, 0)

        if (silent.not())
            viewModel.pausedInteraction.value = fragmentId
    }

    /**
     * Colors only direct TextView children of the constraint layout whose tag equals the
     * tag_game_screen string.
     */
    private fun visualInitializations() {
        val difficultyColorRes = DifficultyColors().getColorRes(difficulty)

        val constraintLayout = rootFragmentView.findViewById<ConstraintLayout>(R.id.constraintLayout)
        for (i in 0..constraintLayout.childCount) {
            val child = constraintLayout.getChildAt(i)
            if (child is TextView && child.tag?.toString() == getString(R.string.tag_game_screen)) {
                child.setTextColor(ContextCompat.getColor(requireActivity(), difficultyColorRes))
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    private fun updateProgressBar(percent: Float) {
        Log.d("progressbarLine", "$progressBarLineSize")
        Log.d("progressbarLine percent", "$percent")
        val layoutParams = progressbarLine.layoutParams
        layoutParams.height = (progressBarLineSize * percent).toInt()
        progressbarLine.layoutParams = layoutParams
    }

    /// companion object
    companion object {
        /**
         * Use this factory method to create a new instance of this fragment.
         * @return A new instance of fragment GameSessionFragment.
         */
        fun newInstance(): GameSessionFragment {
            // Created without arguments, so the panel's fragmentId comes only from the tag used
            // when it is added.
            return GameSessionFragment()
        }
    }

}
