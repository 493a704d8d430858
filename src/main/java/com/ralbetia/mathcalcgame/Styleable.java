package com.ralbetia.mathcalcgame;

/**
 * Attribute arrays of the custom views, declared in res/values/attrs.xml. The views read the
 * entries by index, in alphabetical order of the attribute names:
 * SlideButton 0 backBackground, 1 buttonBackground, 2 buttonEnabled, 3 buttonText, 4 textColor,
 * 5 textSize, 6 verticalMargin; LongSwitch 0 channelBackground, 1 channelSize, 2 countSteps,
 * 3 leverBackground, 4 leverSize, 5 position.
 */
public final class Styleable {

    public static final int[] SlideButton = R.styleable.SlideButton;

    public static final int[] LongSwitch = R.styleable.LongSwitch;

    private Styleable() {
    }
}
