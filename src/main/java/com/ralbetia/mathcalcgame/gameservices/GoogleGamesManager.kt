/*
 * Connects the game to Google Play Games. It signs the player in, either silently or through the
 * sign-in screen, keeps leaderboard and player clients for that account, submits scores and reads
 * top scores per difficulty. Every successful sign-in path ends in onConnected, which builds the
 * clients and updates the shared GameServicesViewModel. Failure and sign-out set the clients back
 * to null. Leaderboard calls go through the nullable client, so they do nothing while signed out.
 * The context must be an Activity, and the host must forward onActivityResult so the interactive
 * sign-in can finish.
 */
package com.ralbetia.mathcalcgame.gameservices

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.preference.PreferenceManager
import android.util.Log
import android.widget.Toast
import com.ralbetia.mathcalcgame.R
import com.ralbetia.mathcalcgame.listeners.OnActionListener
import com.ralbetia.mathcalcgame.listeners.OnToggleListener
import com.ralbetia.mathcalcgame.models.Difficulty
import com.ralbetia.mathcalcgame.view_models.GameServicesViewModel
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.games.Games
import com.google.android.gms.games.LeaderboardsClient
import com.google.android.gms.games.PlayersClient

/**
 * A new instance starts with no account and no clients until silentSignIn or a forwarded sign-in
 * result succeeds.
 */
class GoogleGamesManager {

    val context: Context
    val viewModel: GameServicesViewModel
    /**
     * Both listeners are optional; while null, sign-in and achievement events are simply not
     * reported.
     */
    private var signInListener: OnActionListener? = null
    private var achievementListener: OnToggleListener? = null


    /**
     * These three stay null whenever no account is connected, which is what makes the leaderboard
     * methods no-ops.
     */
    private var signInAccount: GoogleSignInAccount? = null
    private var leaderboardsClient: LeaderboardsClient? = null
    private var playersClient: PlayersClient? = null
    /**
     * Filled only when the current-player lookup in onConnected succeeds; loadTopScores compares
     * the top score holder against it.
     */
    private var playerId = ""

    /**
     * Sent with the sign-in intent and the only request code that onActivityResult handles.
     */
    private val signInRequestCode = 500
    /**
     * Sent with the leaderboard screen; onActivityResult ignores results carrying this code.
     */
    private val recordsRequestCode = 9004


    constructor(context: Context, viewModel: GameServicesViewModel) {
        this.context = context
        this.viewModel = viewModel
    }

    fun setSignInListener(listener: OnActionListener) {
        signInListener = listener
    }

    fun setAchievementListener(listener: OnToggleListener?) {
        achievementListener = listener
    }

    /**
     * Resets the view model to the signed-out state, then may open the interactive prompt.
     */
    private fun onDisconnected() {
        Log.d("TAG", "onDisconnected()")
        log("onDisconnected, googleSignInAccount == null${signInAccount == null}")
        leaderboardsClient = null
        playersClient = null
        viewModel.signInButtonVisibility = true
        viewModel.dailyWinGamer = context.getString(R.string.sign_in_required)
        viewModel.userName = "Error!"
        val defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        // A missing key reads as false, so the first failure on a fresh install triggers the
        // prompt.
        if (!defaultSharedPreferences.getBoolean(
                context.getString(R.string.google_sign_in_promted),
                false
            )
        ) {
            signIn()
        }
    }

    /**
     * Запускает процесс входа
     */
    @SuppressLint("CommitPrefEdits")
    fun signIn() {
        // Uses the same DEFAULT_GAMES_SIGN_IN options as silentSignIn and signOut, so all three
        // act on the same account and scopes.
        val signInClient = GoogleSignIn.getClient(context, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
        val intent = signInClient.signInIntent
        val defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        // The flag is written before the screen opens, so even a cancelled prompt counts. Later
        // failures in onDisconnected then never open it automatically again.
        defaultSharedPreferences.edit().putBoolean(context.getString(R.string.google_sign_in_promted), true).apply()
        (context as Activity).startActivityForResult(intent, signInRequestCode)
    }

    /**
     * Тихий вход
     */
    fun silentSignIn() {
        val signInOptions = GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN
        val account = GoogleSignIn.getLastSignedInAccount(context)
        val scopes = signInOptions.scopeArray
        // Fast path: a cached account that already holds every games scope connects at once, with
        // no task. Otherwise Google Sign-In is asked silently.
        if (GoogleSignIn.hasPermissions(account, *scopes)) {
            signInAccount = account
            log("signInSilently, GoogleSignIn.hasPermissions,  googleSignInAccount==null " + (signInAccount == null))
            signInAccount?.let { onConnected(it) }
        } else {
            val silentSignInTask = GoogleSignIn.getClient(context, signInOptions).silentSignIn()
            silentSignInTask.addOnCompleteListener(context as Activity) {
                if (it.isSuccessful) {
                    signInAccount = it.result
                    signInAccount?.let { onConnected(it) }
                } else {
                    // A failed silent sign-in can fall through to the one-time interactive prompt
                    // in onDisconnected.
                    onDisconnected()
                }
            }
        }
    }

    fun signOut() {
        val signOutTask = GoogleSignIn.getClient(context as Activity,
            GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).signOut()
        signOutTask.addOnCompleteListener(context as Activity) {
            // A finished sign-out drops the account and its clients and shows the signed-out state,
            // without the sign-in prompt that onDisconnected may start.
            if (it.isSuccessful) {
                signInAccount = null
                leaderboardsClient = null
                playersClient = null
                viewModel.signInButtonVisibility = true
                viewModel.dailyWinGamer = context.getString(R.string.sign_in_required)
                Toast.makeText(
                    context,
                    context.getString(R.string.you_signed_out),
                    Toast.LENGTH_LONG
                ).show()
            } else Toast.makeText(context, context.getString(R.string.sign_out_error), Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Открывает окно лучших результатов
     */
    fun showLeaderboards() {
        log("startGetRecordsIntent, mLeaderboardsClient==null " + (leaderboardsClient == null))
        // With no client, nothing opens and no toast appears; a toast shows only when the intent
        // task fails.
        leaderboardsClient?.allLeaderboardsIntent?.addOnCompleteListener {
            if (it.isSuccessful) (context as Activity).startActivityForResult(it.result, recordsRequestCode)
            else Toast.makeText(context, context.getString(R.string.open_records_failed), Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Должно быть в методе onActivityResult активити
     *
     * @param requestCode Код запроса
     * @param resultCode  Код результата
     * @param data        Данные результата
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        log("onActivityResult")
        // Results for other codes, including recordsRequestCode, fall through untouched.
        if (requestCode == signInRequestCode) {
            val result = Auth.GoogleSignInApi.getSignInResultFromIntent(data)
            if (result.isSuccess) {
                signInAccount = result.signInAccount
                onConnected(signInAccount!!)
            } else {
                // Falls back to the generic sign-in error when the status carries no message or an
                // empty one.
                val error = result.status.statusMessage
                if (error == null || error.isEmpty()) {
                    Toast.makeText(context, context.getString(R.string.sign_in_error), Toast.LENGTH_LONG).show()
                } else {
                    Toast.makeText(context, error, Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    private fun onConnected(googleSignInAccount: GoogleSignInAccount) {
        Log.d("TAG", "onConnected(): connected to Google APIs")
        leaderboardsClient = Games.getLeaderboardsClient(context, googleSignInAccount)
        playersClient = Games.getPlayersClient(context, googleSignInAccount)
        viewModel.signInButtonVisibility = false
        log("onConnected, mPlayersClient==null " + (playersClient == null))
        // The player lookup is asynchronous. userName and playerId are set only later, after
        // signInListener has already fired below.
        playersClient?.currentPlayer?.addOnCompleteListener { task ->
            var playerDisplayName: String
            if (task.isSuccessful) {
                playerDisplayName = task.result!!.displayName
            } else {
                playerDisplayName = "???"
            }
            // On failure, playerId keeps its previous value, while the greeting shows "???".
            if (task.isSuccessful) {
                playerId = task.result!!.playerId
            }
            val welcome = context.getString(R.string.hello)
            viewModel.userName = welcome + ", " + playerDisplayName + "!"
        }
        // Called synchronously once the clients exist, so the listener can call submitScore or
        // loadTopScores right away.
        signInListener?.onAction()
    }

    /**
     * The when is exhaustive over Difficulty, so a new difficulty value will not compile until it
     * gets its own leaderboard id here.
     */
    private fun getLeaderboardId(difficulty: Difficulty): String {
        return when (difficulty) {
            Difficulty.VeryEasy -> "CgkIrbKJ4LsKEAIQAQ"
            Difficulty.Easy -> "CgkIrbKJ4LsKEAIQAg"
            Difficulty.Middle -> "CgkIrbKJ4LsKEAIQAw"
            Difficulty.Hard -> "CgkIrbKJ4LsKEAIQBA"
            Difficulty.VeryHard -> "CgkIrbKJ4LsKEAIQBQ"
        }
    }

    /**
     * Отправляет рекорд, и получает результат
     *
     * @param score Очки
     */
    fun submitScore(difficulty: Difficulty, score: Long) {
        log("updateRecord, mLeaderboardsClient==null " + (leaderboardsClient == null))
        // Only Hard uses the immediate submission, whose outcome is logged. Every other difficulty
        // uses fire-and-forget submitScore. Without a client, the score is dropped.
        if (difficulty == Difficulty.Hard) {
            leaderboardsClient?.submitScoreImmediate(getLeaderboardId(difficulty), score)?.addOnCompleteListener {
                if (it.isSuccessful) log("updateRecord (Hard) success")
                else log("updateRecord (Hard) failed")
            }
        } else {
            leaderboardsClient?.submitScore(getLeaderboardId(difficulty), score)
        }
    }

    /**
     * Получает лучшие результаты (и обновляет dailyWinGamer модели)
     */
    fun loadTopScores(difficulty: Difficulty, scope: Int) {
        val leaderboardId = getLeaderboardId(difficulty)
        // Requests a single entry from collection 0 for the given time span, accepting cached data
        // because forceReload is false.
        leaderboardsClient?.loadTopScores(leaderboardId, scope, 0, 1, false)?.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                val annotatedData = task.result?.get()
                val scores = annotatedData?.scores
                if (scores != null) {
                    var bestPlayer = "..."
                    if (scores.any()) {
                        val best = scores[0]
                        // For example, a holder name X with display score "1,200" gives "X
                        // (1,200)".
                        bestPlayer = best.scoreHolderDisplayName + " (" + best.displayScore + ")"
                        val player = best.scoreHolder
                        // Achievements are reported only when the top entry belongs to the
                        // signed-in player. Scope 0 reports the daily record, scope 2 the world
                        // record, and any other scope reports nothing.
                        if (player.playerId == playerId) {
                            if (scope == 0) achievementListener?.onOptionChanged(
                                context.getString(R.string.achievement_daily_record),
                                true
                            )
                            else if (scope == 2) {
                                achievementListener?.onOptionChanged(
                                    context.getString(R.string.achievement_world_record),
                                    true
                                )
                            }
                        }
                    } else {
                        bestPlayer = context.getString(R.string.no_best_player)
                    }
                    // Only scope 0 updates dailyWinGamer; for other scopes the computed text is
                    // discarded.
                    if (scope == 0) viewModel.dailyWinGamer = bestPlayer
                }
                // The score buffer is released once bestPlayer holds plain strings, and also when
                // it held no scores list.
                annotatedData?.release()
            } else {
                // Any failed load, whatever the scope, replaces dailyWinGamer with the
                // sign-in-required text.
                viewModel.dailyWinGamer = context.getString(R.string.sign_in_required)
            }
        }
    }


    private fun log(text: String) {
    }
}
