package com.ralbetia.mathcalcgame.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.ralbetia.mathcalcgame.R;

/**
 * Click sounds of the slide buttons and the sounds of the long switches. Nothing plays while the
 * "SOUND" preference is off. The owner calls loadSoundSettings on resume and release on destroy.
 */
public final class ButtonSounds {

    /**
     * A release that follows its press within this time plays no second click.
     */
    private static final long RELEASE_CLICK_INTERVAL = 150L;

    private final Context context;
    private final SoundPool soundPool;
    private final int[] clickSounds;
    private final int switchOnSound;
    private final int switchOffSound;

    private boolean soundEnabled = true;
    private long lastClickTime;

    public ButtonSounds(Context context) {
        this.context = context;
        soundPool = new SoundPool.Builder()
                .setMaxStreams(4)
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_GAME)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build())
                .build();
        clickSounds = new int[] {
                soundPool.load(context, R.raw.click_1, 1),
                soundPool.load(context, R.raw.click_2, 1)
        };
        switchOnSound = soundPool.load(context, R.raw.light_on, 1);
        switchOffSound = soundPool.load(context, R.raw.light_off, 1);
        loadSoundSettings();
    }

    /**
     * Reads the "SOUND" preference (on when never set).
     */
    public void loadSoundSettings() {
        soundEnabled = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("SOUND", true);
    }

    /**
     * Press of a button: plays click variant index (0 or 1) and remembers when.
     */
    public void playClickWithTimestamp(int index) {
        lastClickTime = SystemClock.uptimeMillis();
        play(clickSounds[Math.abs(index) % clickSounds.length]);
    }

    /**
     * Release of a button: plays click variant index unless the press clicked just before, so a
     * quick tap sounds once and a long press sounds on press and on release.
     */
    public void playClickThrottled(int index) {
        if (SystemClock.uptimeMillis() - lastClickTime < RELEASE_CLICK_INTERVAL) {
            return;
        }
        play(clickSounds[Math.abs(index) % clickSounds.length]);
    }

    /**
     * The lever of a switch is grabbed.
     */
    public void playLightOn() {
        play(switchOnSound);
    }

    /**
     * The lever of a switch is let go.
     */
    public void playLightOff() {
        play(switchOffSound);
    }

    public void release() {
        soundPool.release();
    }

    private void play(int soundId) {
        if (soundEnabled) {
            soundPool.play(soundId, 1f, 1f, 1, 0, 1f);
        }
    }
}
