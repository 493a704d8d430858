/*
 * A settings screen that reads and writes the default shared preferences: the "DIFFICULTY" string
 * and the "SOUND", "MUSIC" and "TRAIN_MODE" booleans. onCreate connects the switches so that each
 * change writes its key. It also sets up game-service sign-out, the about screen, and a consent
 * button that appears only when the consent check reports true. onResume reads the same keys back
 * and positions the switches, then tries a silent sign-in and reloads the sound settings. On the
 * on/off switches, position 0 means on. The difficulty switch's positions 0 to 4 map to VeryEasy
 * through VeryHard, and onSelected and onResume convert between the two in opposite directions.
 */
package com.ralbetia.mathcalcgame.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.ralbetia.mathcalcgame.ResourceIds;
import com.ralbetia.mathcalcgame.advertising.ConsentManager;
import com.ralbetia.mathcalcgame.advertising.ImmersiveMode;
import com.ralbetia.mathcalcgame.callbacks.OnIntSelected;
import com.ralbetia.mathcalcgame.callbacks.SoundProvider;
import com.ralbetia.mathcalcgame.custom_controls.LongSwitch;
import com.ralbetia.mathcalcgame.custom_controls.SlideButton;
import com.ralbetia.mathcalcgame.databinding.SettingsBinding;
import com.ralbetia.mathcalcgame.gameservices.GoogleGamesManager;
import com.ralbetia.mathcalcgame.models.Difficulty;
import com.ralbetia.mathcalcgame.utils.ButtonSounds;
import com.ralbetia.mathcalcgame.view_models.GameServicesViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.HashMap;

public final class SettingsActivity extends AppCompatActivity implements SoundProvider, OnIntSelected, View.OnClickListener {

    /**
     * Cache filled lazily by findViewCached.
     */
    private HashMap<Integer, View> viewsById;

    /**
     * Shared by the layout binding and GoogleGamesManager, so both see the same sign-in state.
     */
    private GameServicesViewModel gameServicesViewModel;
    private LongSwitch difficultySwitch;
    private LongSwitch longSwitchSound;
    private LongSwitch longSwitchMusic;

    private ButtonSounds buttonSounds;
    private GoogleGamesManager gameServiceProvider;

    private ConsentManager consentHelper;

    @Override
    @androidx.annotation.Nullable
    public ButtonSounds getSoundPlayer() {
        return buttonSounds;
    }

    @Override
    protected void onCreate(@androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        buttonSounds = new ButtonSounds(this);

        // Inflates the layout and returns the binding that the view model is attached to below.
        SettingsBinding binding = DataBindingUtil.setContentView(this, com.ralbetia.mathcalcgame.R.layout.activity_settings);
        this.gameServicesViewModel = new GameServicesViewModel();
        // Set before the manager is constructed, so the sign-in button starts out visible.
        gameServicesViewModel.setSignInButtonVisibility(true);
        gameServiceProvider = new GoogleGamesManager(this, gameServicesViewModel);
        binding.setGameServicesViewModel(gameServicesViewModel);
        this.findViewById(com.ralbetia.mathcalcgame.R.id.material_button_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clicked) {
                finish();
            }
        });
        this.findViewCached(ResourceIds.sign_out_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clicked) {
                gameServiceProvider.signOut();
            }
        });
        this.findViewCached(ResourceIds.material_button_about).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clicked) {
                launchActivity(AboutActivity.class);
            }
        });
        // вызов окна согласия по закону евросоюза
        final SlideButton consentButton = this.findViewById(com.ralbetia.mathcalcgame.R.id.material_button_eu_consent);

        String privacyPolicyUrl = getString(com.ralbetia.mathcalcgame.R.string.PRIVACY_POLICY_URL);
        consentHelper = new ConsentManager(this, privacyPolicyUrl);

        // The callback gets a boxed Boolean and unboxes it into onConsentChanged. Only true
        // changes anything: it shows the button, and nothing here hides it again.
        consentHelper.requestConsentInfo(new Function1<Boolean, Unit>() {
            @Override
            public Unit invoke(Boolean value) {
                this.onConsentChanged(value);
                return Unit.INSTANCE;
            }

            public final void onConsentChanged(boolean value) {
                if (value) {
                    consentButton.setVisibility(View.VISIBLE);
                }
            }
        });

        View.OnClickListener consentClickListener = new View.OnClickListener() {

            @Override
            public final void onClick(View clicked) {
                // A new form is built on every click.
                consentHelper.buildConsentForm().show();
            }
        };
        consentButton.setOnClickListener(consentClickListener);

        difficultySwitch = this.findViewById(com.ralbetia.mathcalcgame.R.id.longSwitch);
        // The activity is the listener itself, and its onSelected stores the chosen difficulty.
        difficultySwitch.setPositionChangedEventListener(this);
        this.longSwitchSound = this.findViewById(com.ralbetia.mathcalcgame.R.id.longSwitchSound);
        this.longSwitchMusic = this.findViewById(com.ralbetia.mathcalcgame.R.id.longSwitchMusic);
        longSwitchSound.setPositionChangedEventListener(new OnIntSelected() {
            @Override
            public void onSelected(int index) {
                // Position 0 stores true. commit writes before it returns, unlike the apply calls
                // for music and train mode, and the player then reads its sound settings again.
                boolean soundEnabled = index == 0;
                PreferenceManager.getDefaultSharedPreferences(SettingsActivity.this)
                        .edit().putBoolean("SOUND", soundEnabled).commit();

                if (buttonSounds != null) {
                    buttonSounds.loadSoundSettings();
                }
            }
        });
        longSwitchMusic.setPositionChangedEventListener(new OnIntSelected() {
            @Override
            public void onSelected(int index) {
                boolean musicEnabled = index == 0;
                PreferenceManager.getDefaultSharedPreferences(SettingsActivity.this)
                        .edit()
                        .putBoolean("MUSIC", musicEnabled)
                        .apply();
            }
        });
        // Its position is restored in onResume with a default of off.
        LongSwitch trainModeSwitch = (LongSwitch)this.findViewCached(ResourceIds.trainModeSwitch);
        trainModeSwitch.setPositionChangedEventListener(new OnIntSelected() {

            @Override
            public void onSelected(int index) {
                boolean trainModeEnabled = index == 0;
                PreferenceManager.getDefaultSharedPreferences(SettingsActivity.this)
                        .edit().putBoolean("TRAIN_MODE", trainModeEnabled).apply();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (buttonSounds != null) {
            buttonSounds.release();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ImmersiveMode.Companion.setImmersiveMode(this);

        // проверяет, в каком режиме сложности открыто приложение и устанавливает
        // положение переключателя в соответствии с последним выбранным пользователем режимом

        // Установка положения long switch
        String defaultDifficulty = Difficulty.Easy
                .toString();
        String savedDifficulty = PreferenceManager.getDefaultSharedPreferences(this)
                .getString("DIFFICULTY", defaultDifficulty);

        // valueOf throws IllegalArgumentException if the stored text is not a constant name.
        Difficulty saved = Difficulty.valueOf(savedDifficulty);
        int position;
        // The inverse of onSelected: for example, a stored Hard puts the switch at 3, and
        // selecting 3 stores Hard again. Easy, at 1, is also the fallback.
        switch (saved) {
            case VeryEasy: {
                position = 0;
                break;
            }
            case Easy: {
                position = 1;
                break;
            }
            case Middle: {
                position = 2;
                break;
            }
            case Hard : {
                position = 3;
                break;
            }
            case VeryHard: {
                position = 4;
                break;
            }
            default: {
                position = 1;
                break;
            }
        }

        difficultySwitch.setPosition(position);
        // Sound and music count as on (position 0) when their key is absent. Train mode counts as
        // off (position 1).
        longSwitchSound.setPosition(readSwitchPosition("SOUND", true));
        longSwitchMusic.setPosition(readSwitchPosition("MUSIC", true));
        ((LongSwitch)this.findViewCached(ResourceIds.trainModeSwitch)).setPosition(readSwitchPosition("TRAIN_MODE", false));
        // A sign-in attempt is made on every resume, after the switches are set.
        gameServiceProvider.silentSignIn();
        if (buttonSounds != null) {
            buttonSounds.loadSoundSettings();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Starts the given activity class with an explicit Intent.
     */
    private final void launchActivity(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        startActivity(intent);
    }

    public final void clickDifficulty(View view) {
    }

    @Override
    public void onClick(View v) {

    }

    // Switch position 0 means the stored flag is on, 1 means it is off
    private final int readSwitchPosition(String key, boolean defaultValue) {
        // For example, an absent "SOUND" key with default true gives position 0.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // A stored true gives 0 and a stored false gives 1. An absent key falls back to defaultValue.
        return preferences.getBoolean(key, defaultValue) ? 0 : 1;
    }

    @Override
    public void onSelected(int position) {
        Difficulty selected;
        switch (position) {
            case 0: {
                selected = Difficulty.VeryEasy;
                break;
            }
            case 1: {
                selected = Difficulty.Easy;
                break;
            }
            case 2: {
                selected = Difficulty.Middle;
                break;
            }
            case 3: {
                selected = Difficulty.Hard;
                break;
            }
            case 4: {
                selected = Difficulty.VeryHard;
                break;
            }
            default: {
                selected = Difficulty.Easy;
                break;
            }
        }

        PreferenceManager.getDefaultSharedPreferences(this)
                .edit()
                .putString ("DIFFICULTY", selected.toString())
                .apply();
    }

    /**
     * Works like the cache in RecordsActivity: a null lookup result is not a hit, so that id is
     * looked up again next time.
     */
    public View findViewCached(int viewId) {
        if (this.viewsById == null) {
            this.viewsById = new HashMap<>();
        }

        View view = this.viewsById.get(viewId);
        if (view == null) {
            view = this.findViewById(viewId);
            this.viewsById.put(viewId, view);
        }

        return view;
    }

}
