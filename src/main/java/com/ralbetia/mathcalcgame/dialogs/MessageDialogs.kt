/*
 * Shows a modal, untitled message dialog that closes only when its slide button is pressed.
 */
package com.ralbetia.mathcalcgame.dialogs

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.widget.TextView
import com.ralbetia.mathcalcgame.R
import com.ralbetia.mathcalcgame.custom_controls.SlideButton
import com.ralbetia.mathcalcgame.callbacks.SoundProvider

class MessageDialogs {

    fun showMessage(parent: Activity, message: String) {
        val dialog = Dialog(parent)

        dialog.window!!.attributes.windowAnimations = R.style.ThemeDialogAnimation

        // The title feature must be requested before setContentView, or the framework rejects the
        // request.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // Back presses and outside taps leave the dialog open.
        dialog.setCancelable(false)

        dialog.setContentView(R.layout.new_level_dialog)

        dialog.findViewById<TextView>(R.id.textViewOkDialogMessage).text = message

        val button = dialog.findViewById<SlideButton>(R.id.slideButtonOk)
        // The button gets a sound player only when the parent implements SoundProvider; otherwise
        // soundPlayer is set to null.
        button.soundPlayer = (parent as? SoundProvider)?.soundPlayer

        button.setOnClickListener {
            dialog.dismiss()
        }

        dialog.show()

    }

}
