package com.ralbetia.mathcalcgame.callbacks;

import androidx.annotation.Nullable;

import com.ralbetia.mathcalcgame.utils.ButtonSounds;

/**
 * Implemented by activities that own a ButtonSounds; custom buttons and switches take their sound
 * player from the context they are attached to.
 */
public interface SoundProvider {
    @Nullable
    ButtonSounds getSoundPlayer();
}
