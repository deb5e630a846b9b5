// Stand-in for RangeSeekBar's OnRangeChangedListener (library not served): told of value changes
// (isFromUser false when set from code) and of the start and end of a touch on a thumb.
package com.jaygoo.widget;

public interface OnRangeChangedListener {
    void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser);

    void onStartTrackingTouch(RangeSeekBar view, boolean isLeft);

    void onStopTrackingTouch(RangeSeekBar view, boolean isLeft);
}
