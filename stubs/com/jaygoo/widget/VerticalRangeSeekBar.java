// Stand-in for RangeSeekBar's VerticalRangeSeekBar (library not served): the same bar turned upright,
// in the library's default orientation ("left"): the minimum at the bottom.
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class VerticalRangeSeekBar extends RangeSeekBar {

    public VerticalRangeSeekBar(Context context) {
        this(context, null);
    }

    public VerticalRangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure as a horizontal bar with the specs swapped, then swap the result back.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected int getAxisLength() {
        return getHeight();
    }

    @Override
    protected int getCrossLength() {
        return getWidth();
    }

    @Override
    protected int getAxisPaddingStart() {
        return getPaddingBottom();
    }

    @Override
    protected int getAxisPaddingEnd() {
        return getPaddingTop();
    }

    @Override
    protected float getAxisPosition(MotionEvent event) {
        return getHeight() - event.getY();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // bar x -> up from the bottom, bar y -> view x
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
        canvas.restore();
    }
}
