/*
 * Holds one round of the game: a question string, the expected long answer, an int answer type and
 * a float score multiplier. It implements Parcelable so that a round can travel inside an Android
 * Intent or Bundle. The Parcel constructor reads the fields back in exactly the order
 * writeToParcel writes them, and CREATOR is the hook the platform calls to rebuild single
 * instances and arrays.
 */
package com.ralbetia.mathcalcgame.models;

import android.os.Parcel;
import android.os.Parcelable;

public final class GameRound implements Parcelable {

    /**
     * A new round's question starts as the string "0" until setQuest replaces it.
     */
    private String quest = "0";

    public final String getQuest() {
        return quest;
    }

    public final void setQuest(String v) {
        quest = v;
    }

    private long rightAnswer;

    public final long getRightAnswer() {
        return rightAnswer;
    }

    public final void setRightAnswer(long v) {
        rightAnswer = v;
    }

    private int typeAnswer;

    public final int getTypeAnswer() {
        return typeAnswer;
    }

    public final void setTypeAnswer(int v) {
        typeAnswer = v;
    }

    /**
     * The multiplier defaults to 1.0, so a round whose multiplier is never set leaves a score
     * scaled by one.
     */
    private float scoreMultiplier = 1.0f;

    public final float getScoreMultiplier() {
        return scoreMultiplier;
    }

    public final void setScoreMultiplier(float v) {
        scoreMultiplier = v;
    }

    /* Parcelable implementation code. */

    public GameRound() {
    }

    // -- Parcelable boilerplate code --------------------------------------------------------------------------------------------
    // use this to deserialize the object
    public GameRound(Parcel in) {
        // A quest written as null is read back as null, not as the "0" default.
        this.quest = in.readString();

        // The reads must follow writeToParcel's order (string, long, int, float); swapping any two
        // would misread the bytes.
        rightAnswer = in.readLong();
        typeAnswer = in.readInt();
        scoreMultiplier = in.readFloat();
    }

    // -- CREATOR definition is really boilerplate as well -----------------------------------------------------------------------
    public static final CREATOR CREATOR = new CREATOR();

    public static final class CREATOR implements Creator<GameRound> {
        private CREATOR() {
        }

        @Override
        public GameRound createFromParcel(Parcel in) {
            return new GameRound(in);
        }

        @Override
        public GameRound[] newArray(int size) {
            return new GameRound[size];
        }
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the written contents hold no file descriptors.
        return 0;
    }

    // call this method to serialize the data from your object into a Parcel
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(quest);
        dest.writeLong(rightAnswer);
        dest.writeInt(typeAnswer);
        dest.writeFloat(scoreMultiplier);
    }
}
