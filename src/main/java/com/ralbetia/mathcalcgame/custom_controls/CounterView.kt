package com.ralbetia.mathcalcgame.custom_controls

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import android.widget.TextView
import com.ralbetia.mathcalcgame.R

/**
 * A small badge that shows a count, such as the number of new achievements.
 */
class CounterView : RelativeLayout {
    constructor(ctx: Context) : super(ctx) {
        inflateLayout()
    }

    constructor(ctx: Context, attrs: AttributeSet) : super(ctx, attrs) {
        inflateLayout()
    }

    private lateinit var counterText: TextView

    private fun inflateLayout() {
        inflate(context, R.layout.counter_view, this)
        counterText = findViewById(R.id.textViewCounter)
    }

    /**
     * The count text; null shows an empty badge. Visibility is left to the owner.
     */
    var counterString: String? = null
        set(value) {
            field = value
            counterText.text = value ?: ""
        }
}
