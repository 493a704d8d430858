/*
 * Shows a keyboard of SlideButton keys and reports each press to a host as an integer. newInstance
 * stores an orientation string in the arguments, onCreate reads it back, and onCreateView uses it
 * to pick the horizontal or default layout before wiring a click handler onto each SlideButton
 * child. onAttach binds the listener, preferring the hosting context over the parent fragment, and
 * onDetach clears it so later presses go nowhere.
 */
@file:JvmName("NumberKeyboardFragmentFile")

package com.ralbetia.mathcalcgame.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment

import com.ralbetia.mathcalcgame.R
import com.ralbetia.mathcalcgame.custom_controls.SlideButton

private const val ORIENTATION = "ORIENTATION"

class NumberKeyboardFragment : Fragment() {
    private var orientation: String? = null
    private var listener: OnFragmentInteractionListener? = null

    /**
     * Keys whose text parses as an integer send that value, so a key showing "7" sends 7; other
     * keys are told apart by their tag instead.
     */
    private fun fragmentNumberOnClick(slideButton: SlideButton) {
        val number = slideButton.buttonText.toIntOrNull()
        if (number != null) {
            listener?.onFragmentInteraction(number)
        } else {
            // Non-numeric keys: "CLR" clears (-1), anything else is sent as -3
            if (slideButton.tag.toString() == "CLR")
                listener?.onFragmentInteraction(-1)
            else
                listener?.onFragmentInteraction(-3)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else if (parentFragment is OnFragmentInteractionListener) {
            listener = parentFragment as OnFragmentInteractionListener
        } else {
            // Thrown when neither the context nor the parent fragment implements the listener, so
            // the keyboard cannot be attached without a receiver.
            throw RuntimeException("$context must implement OnGameOverFragmentInteractionListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            orientation = it.getString(ORIENTATION)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Any other value, including a missing argument, falls back to the default layout.
        val currentView = if (orientation != null && orientation == "HORIZONTAL") {
            inflater.inflate(R.layout.fragment_number_keyboard_horizontal, container, false)
        } else {
            inflater.inflate(R.layout.fragment_number_keyboard, container, false)
        }
        val keyboardLayout = currentView.findViewById<ConstraintLayout>(R.id.frameLayout)
        // Only direct children of the layout are scanned, so a SlideButton nested inside another
        // group gets no click handler.
        for (i in 0 until keyboardLayout.childCount) {
            val nextChild = keyboardLayout.getChildAt(i)
            if (nextChild is SlideButton) {
                nextChild.setOnClickListener {
                    fragmentNumberOnClick(nextChild)
                }
            }

        }
        return currentView
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    interface OnFragmentInteractionListener {
        fun onFragmentInteraction(key: Int)
    }

    companion object {
        @JvmStatic
        fun newInstance(orientation: String) =
            NumberKeyboardFragment().apply {
                arguments = Bundle().apply {
                    putString(ORIENTATION, orientation)
                }
            }
    }
}
