/*
 * Builds a pressable button sitting on a backing view: pressing slides the button down by three
 * quarters of its bottom margin, and releasing or cancelling slides it back, with click sounds
 * from the host context. Styling attributes are pushed straight into the inflated button and
 * backView through property setters, and click listeners are forwarded to the inner button. The
 * touch listener is installed by the verticalMargin setter, so its press distance follows the
 * margin that was last set.
 */
package com.ralbetia.mathcalcgame.custom_controls

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatButton
import com.ralbetia.mathcalcgame.R
import com.ralbetia.mathcalcgame.callbacks.SoundProvider
import com.ralbetia.mathcalcgame.utils.ButtonSounds
import kotlin.random.Random

class SlideButton : RelativeLayout {
    constructor(ctx: Context) : super(ctx) {
        inflateLayout()
        setupTouchListener()
    }

    constructor(ctx: Context, attrs: AttributeSet) : super(ctx, attrs) {
        inflateLayout()
        // verticalMargin is applied first, and its setter also installs the touch listener for
        // this constructor.
        context.theme.obtainStyledAttributes(

            attrs, R.styleable.SlideButton, 0, 0
        ).apply {
            try {
                verticalMargin = getDimension(R.styleable.SlideButton_verticalMargin, 4.0f)
                buttonText = getString(R.styleable.SlideButton_buttonText) ?: ""
                buttonBackground = getDrawable(R.styleable.SlideButton_buttonBackground)
                backBackground = getDrawable(R.styleable.SlideButton_backBackground)
                // Without the attribute, the button keeps the text color it was inflated with.
                textColor = getColor(R.styleable.SlideButton_textColor, button.currentTextColor)
                // getDimension returns pixels, which matches the COMPLEX_UNIT_PX unit used by the
                // textSize setter.
                textSize = getDimension(R.styleable.SlideButton_textSize, 12.0f)
                buttonEnabled = getBoolean(R.styleable.SlideButton_buttonEnabled, true)

            } finally {
                recycle()
            }
        }

        // Picks 0 or 1 for the sound calls; the context-only constructor leaves it at 0.
        randomIndex = Random.nextInt(0, 2)
    }


    // The setters write to button and backView, so both are found as soon as they exist.
    private fun inflateLayout() {
        inflate(context, R.layout.slide_button, this)
        button = findViewById(R.id.slideButton)
        backView = findViewById(R.id.backView)
    }

    private var randomIndex: Int = 0

    lateinit var button: AppCompatButton
    lateinit var backView: View

    @SuppressLint("ClickableViewAccessibility")
    private fun setupTouchListener() {
        // Read once here and captured by the listener; e.g. an 8px margin makes the press move
        // 6px.
        val moveDownY = verticalMargin * 0.75f

        button.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                when (event?.actionMasked) {
                    MotionEvent.ACTION_DOWN -> {
                        soundPlayer?.playClickWithTimestamp(randomIndex)

                        button.animate().translationY(moveDownY).setDuration(75)
                    }
                    MotionEvent.ACTION_UP -> {
                        soundPlayer?.playClickThrottled(randomIndex)

                        button.animate().translationY(0f).setDuration(75)
                    }
                    MotionEvent.ACTION_CANCEL -> {
                        button.animate().translationY(0f).setDuration(75)
                    }
                }
                // Returning false lets the button still handle the event itself, so its click
                // listener keeps working.
                return false
            }
        })
    }

    var verticalMargin: Float = 4.0f
        set(value) {
            val layoutParams = (button.layoutParams as LayoutParams).apply {
                bottomMargin = value.toInt()
            }

            button.layoutParams = layoutParams
            field = value

            requestLayout()

            // Re-registered so the captured press distance matches the new margin.
            setupTouchListener()
        }

    var buttonText: String = ""
        set(value) {
            // Equal text is ignored; new text may change the button's size, hence the invalidate
            // and the relayout.
            if (value != field) {
                field = value
                button.text = value
                invalidate()
                requestLayout()
            }
        }

    var buttonBackground: Drawable? = null
        set(value) {
            button.background = value
            field = value
        }

    var backBackground: Drawable? = null
        set(value) {
            backView.background = value
            field = value
        }

    var textColor: Int = 0
        set(value) {
            button.setTextColor(value)
            field = value
        }

    var textSize: Float = 12.0f
        set(value) {
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, value)
            field = value
            requestLayout()
        }

    var buttonEnabled: Boolean = true
        set(value) {
            button.isEnabled = value
            field = value
        }

    /**
     * Clicks are delivered to the inner button, which receives the touches, rather than to this
     * layout.
     */
    override fun setOnClickListener(listener: OnClickListener) {
        button.setOnClickListener(listener)
    }

    var soundPlayer: ButtonSounds? = null

    /**
     * Public so a caller can rebind it. When the context is not a SoundProvider, any previously
     * assigned soundPlayer is kept.
     */
    fun bindSoundPlayer() {
        context?.let { ctx ->
            if (ctx is SoundProvider) {
                soundPlayer = ctx.soundPlayer
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        bindSoundPlayer()
    }
}
