/*
 * Dialog shown by the game that offers two slide buttons, one to restart and one to go back to the
 * menu. When the fragment attaches, the host context is cast to DialogListener and kept in
 * mListener. The restart button calls onDialogConfirmed and the menu button calls
 * onDialogCancelled, and each then dismisses the dialog.
 */
package com.ralbetia.mathcalcgame.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.ralbetia.mathcalcgame.R;
import com.ralbetia.mathcalcgame.callbacks.DialogListener;
import com.ralbetia.mathcalcgame.custom_controls.SlideButton;

public final class DialogGameFragment extends DialogFragment {

    /**
     * Set from the host in onAttach, or replaced through setMListener. The click handlers call it
     * without a null check.
     */
    public DialogListener mListener;

    public final DialogListener getMListener() {
        return mListener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Verify that the host activity implements the callback interface
        try {
            // Instantiate the NoticeDialogListener so we can send events to the host
            mListener = (DialogListener)context;
        } catch (ClassCastException e) {
            // The context doesn't implement the interface, throw exception
            throw new ClassCastException(context.toString() + " must implement NoticeDialogListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Pass null as the parent view because its going in the dialog layout
        View customView = getActivity().getLayoutInflater().inflate(R.layout.fragment_dialog_game, null);
        SlideButton restartBtn = customView.findViewById(R.id.slideButtonRestart);
        SlideButton menuBtn = customView.findViewById(R.id.slideButtonMenu);

        restartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is notified before the dialog is dismissed, so the host handles the
                // choice while the dialog is still showing.
                getMListener().onDialogConfirmed(DialogGameFragment.this);
                Dialog dialog = getDialog();
                // getDialog returns null when no dialog exists, so the dismiss call is guarded.
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        menuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getMListener().onDialogCancelled(DialogGameFragment.this);
                Dialog dialog = getDialog();
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        builder.setView(customView);

        // Create the AlertDialog object and return it
        return builder.create();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public final void setMListener(DialogListener mListener) {
        this.mListener = mListener;
    }
}
