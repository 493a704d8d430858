/*
 * Hosts a text-input dialog whose result reaches the host activity through DialogListener. A
 * caller chains buildArguments and setPreloadedText on a new instance before showing it.
 * onCreateDialog then reads the title and size from the arguments and builds an AlertDialog around
 * the inflated input layout. For the big size it makes the field multi-line. The OK and cancel
 * buttons pass the fragment itself to the listener, which reads the entry back through
 * getEditedText.
 */
package com.ralbetia.mathcalcgame.fragments

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.ralbetia.mathcalcgame.R
import com.ralbetia.mathcalcgame.callbacks.DialogListener

class DialogTextFragment : DialogFragment() {
    /**
     * Assigned in onCreateDialog; until then getEditedText and the setup steps cannot use it.
     */
    private var editText: EditText? = null
    /**
     * Held until onCreateDialog copies it into the field, then cleared so it is applied once.
     */
    private var preloadedText: String? = null

    companion object {
        val LOW_DIALOG: Int = 0
        var BIG_DIALOG: Int = 1
            private set
        var SIZE = "SIZE"
            private set
        var TITLE = "TITLE"
            private set
    }

    /**
     * Returns the same instance so the call can be chained with setPreloadedText.
     */
    fun buildArguments(size: Int, title: String): DialogTextFragment {

        val bundle = Bundle()
        bundle.putInt(SIZE, size)
        bundle.putString(TITLE, title)

        arguments = bundle

        return this
    }

    /**
     * Valid only after onCreateDialog has assigned editText; before that the !! throws.
     */
    fun getEditedText(): String {
        return editText!!.text.toString()
    }

    lateinit var mListener: DialogListener

    /**
     * Attachment fails unless the host implements DialogListener, so mListener is set before
     * either button can fire.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Verify that the host activity implements the callback interface
        if (context is DialogListener) {
            mListener = context
        } else {
            // Throw an exception
            throw ClassCastException(context.toString()
                    + " must implement NoticeDialogListener")
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val inflater = activity?.layoutInflater

        var size = LOW_DIALOG
        var title: String? = ""

        // With no arguments or a missing key, the title stays empty and the size stays LOW_DIALOG.
        arguments?.let { bundle ->
            title = when {
                bundle.containsKey(TITLE) -> {
                    bundle.getString(TITLE)
                }
                else -> ""
            }
            size = when {
                bundle.containsKey(SIZE) -> {
                    bundle.getInt(SIZE)
                }
                else -> LOW_DIALOG
            }
        }

        val dialogView: View? = inflater?.inflate(R.layout.simple_dialog_input, null)

        editText = dialogView?.findViewById<View>(R.id.simple_input_text) as EditText

        val builder = AlertDialog.Builder(requireActivity())
        builder.setView(dialogView)
        builder.setTitle(title)

        builder.setPositiveButton("OK") { _, _ -> mListener.onDialogConfirmed(this@DialogTextFragment) }
        builder.setNegativeButton(R.string.cancel) { _, _ -> mListener.onDialogCancelled(this@DialogTextFragment) }

        // Any other size keeps the field as the layout defines it.
        if (size == BIG_DIALOG) {
            editText!!.isSingleLine = false
            editText!!.imeOptions = EditorInfo.IME_FLAG_NO_ENTER_ACTION
            editText!!.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
            editText!!.minLines = 5
        }

        // Null or empty preloaded text leaves the field as inflated.
        if (!TextUtils.isEmpty(preloadedText)) {
            editText!!.setText(preloadedText)
            preloadedText = null
        }

        // Places the cursor after any preloaded text; with no text it sits at position 0.
        editText!!.setSelection(editText!!.text.length)

        val dialog = builder.create()
        // Asks for the soft keyboard to be shown as soon as the dialog opens.
        dialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)


        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment

        return inflater.inflate(R.layout.simple_dialog_input, container, false)
    }

    fun setPreloadedText(text: String): DialogTextFragment{
        preloadedText = text
        return this
    }


}
