// Stand-in for RangeSeekBar's SeekBar (library not served): one thumb of a RangeSeekBar, holding its value.
package com.jaygoo.widget;

public class SeekBar {

    private final boolean left;
    float progress;

    SeekBar(boolean left, float progress) {
        this.left = left;
        this.progress = progress;
    }

    public boolean isLeft() {
        return left;
    }

    /** The thumb's value, between the bar's minimum and maximum. */
    public float getProgress() {
        return progress;
    }
}
