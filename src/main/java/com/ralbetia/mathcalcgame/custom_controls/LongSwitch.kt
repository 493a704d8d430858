/*
 * Implements a vertical multi-position switch in which a lever view slides along a channel view
 * and snaps to one of countSteps evenly spaced stops. Both views come from an inflated layout, and
 * the property setters restyle them directly, so they must be found before any attribute is
 * applied. Dragging moves the lever freely, and releasing picks the nearest stop, stores its index
 * in currentPosition and reports it to an OnIntSelected listener. Stop offsets depend on the
 * view's height, so placing the lever waits for the first layout, and the position attribute only
 * stores the value until then.
 */
package com.ralbetia.mathcalcgame.custom_controls

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import com.ralbetia.mathcalcgame.R
import com.ralbetia.mathcalcgame.callbacks.OnIntSelected
import com.ralbetia.mathcalcgame.callbacks.SoundProvider
import com.ralbetia.mathcalcgame.utils.ButtonSounds
import kotlin.math.abs

class LongSwitch : RelativeLayout {
    constructor(ctx: Context) : super(ctx) {
        inflateLayout()
    }

    constructor(ctx: Context, attrs: AttributeSet) : super(ctx, attrs) {
        inflateLayout()

        // Attributes are read in this order so countSteps is known before position is set; the
        // position setter moves nothing yet because height is still 0 during construction.
        context.theme.obtainStyledAttributes(attrs, R.styleable.LongSwitch, 0, 0).apply {
            try {
                leverBackground = getDrawable(R.styleable.LongSwitch_leverBackground)
                channelBackground = getDrawable(R.styleable.LongSwitch_channelBackground)

                leverSize = getDimension(R.styleable.LongSwitch_leverSize, 36f)
                channelSize = getDimension(R.styleable.LongSwitch_channelSize, 32f)

                countSteps = getInt(R.styleable.LongSwitch_countSteps, 1)
                position = getInt(R.styleable.LongSwitch_position, 0)
            } finally {
                recycle()
            }
        }
    }

    private var positionListener: OnIntSelected? = null

    /**
     * Becomes true once the first layout has placed the lever at the stored position, so later
     * layouts leave the lever where touch or the setter put it.
     */
    private var positionApplied: Boolean = false

    // Every setter writes to lever or channel, so both are found as soon as they exist.
    private fun inflateLayout() {
        inflate(context, R.layout.long_switch, this)
        lever = findViewById(R.id.longSwitchLever)
        channel = findViewById(R.id.longSwitchChannel)
    }

    private var soundPlayer: ButtonSounds? = null

    /**
     * Sounds are only available when the hosting context implements SoundProvider; otherwise
     * soundPlayer stays null and every play call is skipped.
     */
    private fun bindSoundPlayer() {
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

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        // animateLeverTo receives the current position here, so the listener is not called for
        // this initial placement.
        if (positionApplied.not()) {
            animateLeverTo(position)
            positionApplied = true
        }
    }

    var leverBackground: Drawable? = null
        set(value) {
            lever.background = value

            field = value
        }

    var channelBackground: Drawable? = null
        set(value) {
            channel.background = value

            field = value
        }

    /**
     * Sets the lever's height in pixels, which also shrinks the travel range, since travel is the
     * view's height minus this value.
     */
    var leverSize: Float = 36f
        set(value) {
            field = value
            (lever.layoutParams as LayoutParams).apply {
                height = value.toInt()
            }.also {
                lever.layoutParams = it
                requestLayout()
            }
        }

    /**
     * Sets the channel's width in pixels, not its height.
     */
    var channelSize: Float = 32f
        set(value) {
            field = value
            (channel.layoutParams as LayoutParams).apply {
                width = value.toInt()
            }.also {
                channel.layoutParams = it
                requestLayout()
            }
        }

    var countSteps = 1

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        val eventY = event?.y
        // leverY is the travel range and step is the gap between stops; e.g. height 236 and
        // leverSize 36 give 200, and countSteps 5 gives step 50. coerceAtLeast keeps a single-step
        // switch from dividing by zero.
        val leverY = height - leverSize
        val step = leverY / (countSteps - 1).coerceAtLeast(1)

        when (event?.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                soundPlayer?.playLightOn()
                Log.d("BELIDOWN", eventY.toString())
                // Returning true claims the gesture, so the following MOVE and UP events are
                // delivered here.
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                eventY?.let {
                    // The lever follows the finger without animation, clamped to 0..leverY so it
                    // stays within the channel.
                    var y: Float = it
                    if (it < 0) {
                        y = 0.0f
                    }
                    if (it > leverY) {
                        y = leverY
                    }

                    lever.translationY = y
                }

                Log.d("BELIMOVE", eventY.toString())
                return true
            }
            MotionEvent.ACTION_UP -> {
                eventY?.let { touchY ->
                    soundPlayer?.playLightOff()

                    var closestPositionIndex = 0
                    var lastClosest = Float.MAX_VALUE

                    // snap the lever to the step closest to the release point
                    val lastPositionIndex = countSteps - 1
                    // Strict less-than keeps the lower index on a tie. With step 50 and a release
                    // at y 130, the distances are 130, 80, 30, 20 and 70, so index 3 at y 150
                    // wins. With countSteps below 1 the range is empty and index 0 stays chosen.
                    for (index in 0..lastPositionIndex) {
                        val positionY = step * index
                        val positionDifference = abs(positionY - touchY)
                        if (positionDifference < lastClosest) {
                            lever.animate().translationY(positionY).setDuration(100)

                            closestPositionIndex = index
                            lastClosest = positionDifference
                        }
                    }

                    // currentPosition is written directly instead of through position, because the
                    // setter would start another animation; the listener then receives the new
                    // index.
                    if (position != closestPositionIndex) {
                        currentPosition = closestPositionIndex
                        positionListener?.onSelected(position)
                    }
                }
                Log.d("BELIUP", eventY.toString())
            }
        }

        // UP and any other action, such as CANCEL, also reach the parent handler.
        return super.onTouchEvent(event)
    }

    lateinit var lever: View
    lateinit var channel: View

    // written directly after a drag, where the lever is already animated
    private var currentPosition = 0

    var position: Int
        get() = currentPosition
        set(value) {
            // Animated before it is stored, so animateLeverTo sees the change and tells the listener.
            animateLeverTo(value)

            currentPosition = value
        }

    fun setPositionChangedEventListener(positionChangedListener: OnIntSelected) {
        positionListener = positionChangedListener
    }

    private fun animateLeverTo(position: Int) {
        // Before the first layout, height is 0, so nothing moves and onLayout repeats the call
        // later.
        if (height != 0) {
            // The offset is the travel split into countSteps - 1 gaps, times the index; with a
            // travel of 200 and 5 steps, index 2 lands at y 100.
            val y = (height - leverSize) / (countSteps - 1).coerceAtLeast(1) * position

            lever.animate().translationY(y).setDuration(100)

            // this.position still holds the old value when called from the setter, so the listener
            // fires only on a real change.
            if (position != this.position) {
                positionListener?.onSelected(position)
            }
        }
    }
}
