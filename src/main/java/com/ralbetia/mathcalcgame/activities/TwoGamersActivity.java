/*
 * Runs a timed two-player round on one screen, with the second player's half turned upside down. A
 * once-a-second timer counts secondsLeft down and publishes the share of time left to the shared
 * GameSessionViewModel. The model's game-over, replay, resume and pause events are observed here
 * and stop, reset or restart that timer. Finished games are counted and kept in shared
 * preferences, and every second one shows an interstitial ad unless the ad-removal purchase is
 * owned. Lifecycle callbacks pause the round, save the countdown across recreation and start or
 * stop looping background music.
 */
package com.ralbetia.mathcalcgame.activities;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelLazy;

import com.ralbetia.mathcalcgame.R;
import com.ralbetia.mathcalcgame.ResourceIds;
import com.ralbetia.mathcalcgame.advertising.AdManager;
import com.ralbetia.mathcalcgame.advertising.BillingManager;
import com.ralbetia.mathcalcgame.advertising.ImmersiveMode;
import com.ralbetia.mathcalcgame.fragments.GameSessionViewModel;
import com.ralbetia.mathcalcgame.callbacks.SoundProvider;
import com.ralbetia.mathcalcgame.utils.ButtonSounds;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.InterstitialAd;

import java.util.HashMap;

import kotlin.Lazy;
import kotlin.jvm.internal.Reflection;

public final class TwoGamersActivity extends AppCompatActivity implements SoundProvider {
    private HashMap<Integer, View> viewCache;
    public BillingManager billingHelper;

    /**
     * Resolved on first use from this activity's ViewModelStore with its default factory, so a
     * recreated activity gets back the same model instance.
     */
    private final Lazy<GameSessionViewModel> viewModelLazy = new ViewModelLazy<>(Reflection.getOrCreateKotlinClass(GameSessionViewModel.class), new StoreProvider(this), new DefaultFactoryProvider(this));
    private final long initialSecondsLeft = 90L;
    /**
     * Drops by one per timer tick from 90; once it is zero, the next tick reports game over.
     */
    private long secondsLeft = initialSecondsLeft;
    private ConsentStatus consentStatus = ConsentStatus.UNKNOWN;
    private boolean adsRemoved;
    private InterstitialAd interstitialAd;
    /**
     * Finished games across sessions: loaded in onCreate, saved in onPause, and its parity decides
     * when an ad is shown.
     */
    private long battleGamesCount;
    private MediaPlayer musicPlayer;
    private ButtonSounds buttonSounds;
    private CountDownTimer gameTimer;

    @Override
    public void onBackPressed() {

        // Posting the pause event lets its observer stop the timer before the activity leaves.
        if (getViewModel().getGameIsRunning()) {
            getViewModel().getPausedInteraction().setValue(-1);
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_two_gamers);

        View secondGamerContainer = this.findViewById(R.id.containerGamer2);
        // Turns the second player's container upside down relative to the first.
        secondGamerContainer.setRotation(180.0f);

        buttonSounds = new ButtonSounds(this);

        //get stored consent status from shared preferences
        String consentStatusString = PreferenceManager.getDefaultSharedPreferences(this).
                getString(getString(R.string.advertising_policy), ConsentStatus.UNKNOWN.toString());
        // valueOf throws IllegalArgumentException if the stored text is not the name of a
        // ConsentStatus constant.
        consentStatus = ConsentStatus.valueOf(consentStatusString);

        getViewModel().getGameOverInteraction().observe(this, new Observer<Integer>() {
            @Override
            public final void onChanged(Integer interaction) {
                battleGamesCount = battleGamesCount + 1L;
                secondsLeft = 0L;
                getViewModel().setGameIsRunning(false);
                getViewModel().setGameIsOver(true);
                stopTimer();
                // Ads show on even counts only: a count going from 3 to 4 shows the loading
                // overlay and interstitial, and from 4 to 5 shows nothing.
                if (battleGamesCount % 2L == 0L) {
                    showLoadingOverlay();
                }
            }
        });

        getViewModel().getReplayInteraction().observe(this, new Observer<Integer>() {
            @Override
            public final void onChanged(Integer interaction) {
                // Ignored while a round is running; otherwise the clock goes back to 90 seconds
                // and a fresh ad is requested before counting restarts.
                if (!getViewModel().getGameIsRunning()) {
                    secondsLeft = initialSecondsLeft;
                    setupAds();
                    startTimer();
                }
            }
        });

        getViewModel().getResumeInteraction().observe(this, new Observer<Integer>() {
            @Override
            public final void onChanged(Integer interaction) {
                // Continues from the current secondsLeft without resetting it.
                startTimer();
            }
        });

        getViewModel().getPausedInteraction().observe(this, new Observer<Integer>() {
            @Override
            public final void onChanged(Integer interaction) {
                stopTimer();
            }
        });

        billingHelper = new BillingManager(this, null, 2, null);
        String blockBannersSkuID = getString(R.string.block_banners_sku_id);
        billingHelper.normalizeSku(blockBannersSkuID);
        // When this is true, MobileAds is never initialized and setupAds does nothing, so no
        // interstitial is created.
        adsRemoved = billingHelper.isPurchased(blockBannersSkuID, false);
        //initialize advertising
        if (!adsRemoved) {
            MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
            setupAds();
        }
        // Read after the observers are registered; LiveData only delivers to them once the
        // activity starts, by which time this count is loaded.
        battleGamesCount = PreferenceManager.getDefaultSharedPreferences(this).
                getLong(getString(R.string.setting_battle_games_count), 0L);

        // A recreated screen keeps the seconds left (onRestoreInstanceState); its timer starts
        // again on resume or replay.
        if (savedInstanceState == null) {
            startTimer();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //release sound player
        if (buttonSounds != null) {
            // Frees the button sound player, then the music player, when the screen is destroyed.
            buttonSounds.release();
        }
        releaseMusic();
    }

    @Override
    protected void onPause() {
        //stop gaming process
        if (getViewModel().getGameIsRunning()) {
            // Pausing through the event lets its observer stop the timer; the games count below is
            // saved with apply, which writes asynchronously.
            getViewModel().getPausedInteraction().setValue(-1);
        }

        //store games count
        PreferenceManager.getDefaultSharedPreferences(this)
                .edit()
                .putLong(getString(R.string.setting_battle_games_count), battleGamesCount)
                .apply();

        // Music is only stopped here; onResume releases this player and builds a new one.
        stopMusic();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ImmersiveMode.Companion.setImmersiveMode(this);

        if (buttonSounds != null) {
            buttonSounds.loadSoundSettings();
        }

        boolean soundOn = PreferenceManager.getDefaultSharedPreferences(this).
                getBoolean("MUSIC", true);
        // The MUSIC preference defaults to true, so music plays unless it has been turned off.
        if (soundOn) {
            startMusic();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Read after onStart, where the view model's last events reach the new observers and may
        // set the clock.
        secondsLeft = savedInstanceState.getLong("SECONDS_LEFT", initialSecondsLeft);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Saved under the same key that onRestoreInstanceState reads, so a recreated screen
        // continues from this count instead of 90.
        savedInstanceState.putLong("SECONDS_LEFT", secondsLeft);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * The first call creates the interstitial tied to the overlay view; each later call only
     * requests a new ad with the current consent status.
     */
    private final void setupAds() {
        if (!adsRemoved) {
            if (interstitialAd == null) {
                RelativeLayout overlayView = (RelativeLayout) findCachedView(ResourceIds.overlayView);
                interstitialAd = AdManager.Companion.createInterstitialAd(this,
                        "ca-app-pub-0000000000000000/0000000000", overlayView, consentStatus);
            } else {
                //load another ad
                if (interstitialAd != null) {
                    interstitialAd.loadAd(AdManager.Companion.createAdRequest(consentStatus));
                }
            }
        }
    }

    private final void showLoadingOverlay() {
        //show loading overlay and show ads
        TextView overlayMessage = (TextView) findCachedView(ResourceIds.overlayMessage);
        overlayMessage.setText(getString(R.string.loading));
        RelativeLayout overlayView = (RelativeLayout) findCachedView(ResourceIds.overlayView);
        // Shows the interstitial after a 1000 ms delay, while the overlay reads the loading text.
        AdManager.Companion.showInterstitialAfterDelay(1000L, true, interstitialAd, overlayView);
    }

    private final void startTimer() {
        // A timer still counting is stopped first, so only one counts down.
        stopTimer();
        // With Long.MAX_VALUE as the total, the timer will not finish on its own during play; it
        // ticks every 1000 ms until stopTimer cancels it, and secondsLeft, not
        // millisUntilFinished, measures the round.
        gameTimer = new CountDownTimer(Long.MAX_VALUE, 1000L) {
            @Override
            public void onFinish() {
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // At zero, each tick posts game over and shows the bar nearly empty at 0.01; the
                // game-over observer then stops this timer.
                if (secondsLeft == 0L) {
                    getViewModel().getGameOverInteraction().setValue(-1);
                    getViewModel().getCommonTimePercent().setValue(0.01f);
                } else {
                    secondsLeft = secondsLeft - 1L;
                    getViewModel().setGameIsOver(false);
                    if (secondsLeft >= 1L) {
                        Log.d("progressbarLine p0", String.valueOf(millisUntilFinished));
                        // Fraction of time left, equal to secondsLeft / 90: with 45 seconds left,
                        // 1 − (90000 − 45000) / 90000 = 0.5. It is skipped on the tick that
                        // reaches 0.
                        getViewModel().getCommonTimePercent().setValue(1.0f -
                                (float) (initialSecondsLeft * 1000L - secondsLeft * 1000L) / (initialSecondsLeft * 1000L));
                    }
                }
            }
        };
        gameTimer.start();

        // Marked running only after the timer starts; the replay observer relies on this flag to
        // ignore replays mid-round.
        getViewModel().setGameIsRunning(true);
    }

    private final void stopTimer() {
        if (gameTimer != null) {
            // Cancel stops further ticks; onFinish is empty, so only the cancel changes anything,
            // and repeated calls on the same timer are harmless.
            gameTimer.cancel();
        }
        if (gameTimer != null) {
            gameTimer.onFinish();
        }
    }

    @Override
    public ButtonSounds getSoundPlayer() {
        // Hands the activity's ButtonSounds to SoundProvider callers; it is null until onCreate
        // runs.
        return buttonSounds;
    }

    public final void stopMusic() {
        if (musicPlayer != null) {
            musicPlayer.stop();
        }
    }

    public final void releaseMusic() {
        if (musicPlayer != null) {
            // Reset then release frees the player's resources; startMusic later replaces the field
            // with a new player.
            musicPlayer.reset();
        }
        if (musicPlayer != null) {
            musicPlayer.release();
        }
    }

    public final void startMusic() {
        //free the previous player before creating a new one
        releaseMusic();
        // A new player is needed because one stopped in onPause cannot simply be started again;
        // create returns null on failure, hence the checks below.
        musicPlayer = MediaPlayer.create(this, R.raw.ambient_back);
        if (musicPlayer != null) {
            musicPlayer.setLooping(true);
        }
        if (musicPlayer != null) {
            // Loops at 30% volume on both channels.
            musicPlayer.setVolume(0.3f, 0.3f);
        }
        if (musicPlayer != null) {
            musicPlayer.start();
        }
    }

    private final GameSessionViewModel getViewModel() {
        return viewModelLazy.getValue();
    }

    /**
     * Looks each view up by id once and reuses it; a missing view is stored as null and searched
     * for again on the next call, since a null entry reads the same as no entry.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }
        View result = this.viewCache.get(id);
        if (result == null) {
            result = this.findViewById(id);
            this.viewCache.put(id, result);
        }
        return result;
    }
}
