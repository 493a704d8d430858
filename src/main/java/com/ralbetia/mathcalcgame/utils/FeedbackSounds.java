package com.ralbetia.mathcalcgame.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.preference.PreferenceManager;

import com.ralbetia.mathcalcgame.R;

/**
 * Game feedback: the sound of a right answer and the game-over sound. Nothing plays while the
 * "SOUND" preference is off. The owner calls loadSoundSettings on resume and release on destroy.
 */
public final class FeedbackSounds {

    private final Context context;
    private final SoundPool soundPool;
    private final int successSound;
    private final int gameOverSound;

    private boolean soundEnabled = true;

    public FeedbackSounds(Context context) {
        this.context = context;
        soundPool = new SoundPool.Builder()
                .setMaxStreams(2)
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_GAME)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build())
                .build();
        successSound = soundPool.load(context, R.raw.success, 1);
        gameOverSound = soundPool.load(context, R.raw.game_over, 1);
        loadSoundSettings();
    }

    /**
     * Reads the "SOUND" preference (on when never set).
     */
    public void loadSoundSettings() {
        soundEnabled = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("SOUND", true);
    }

    public void playSuccess() {
        play(successSound);
    }

    public void playGameOver() {
        play(gameOverSound);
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
