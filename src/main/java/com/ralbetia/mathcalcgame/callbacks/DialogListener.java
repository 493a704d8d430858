package com.ralbetia.mathcalcgame.callbacks;

import androidx.fragment.app.DialogFragment;

/**
 * Implemented by the host activity of a dialog fragment, which reports its two buttons here.
 */
public interface DialogListener {
    void onDialogConfirmed(DialogFragment dialog);

    void onDialogCancelled(DialogFragment dialog);
}
