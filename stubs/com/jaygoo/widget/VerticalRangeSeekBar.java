// Stand-in for RangeSeekBar's VerticalRangeSeekBar (library not served): the same bar turned upright.
// Orientation "left" (the default) puts the minimum at the bottom, "right" at the top (layout
// attribute rsb_orientation: left / 1, right / 2).
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class VerticalRangeSeekBar extends RangeSeekBar {

    public static final int DIRECTION_LEFT = 1;
    public static final int DIRECTION_RIGHT = 2;

    private int orientation = DIRECTION_LEFT;

    public VerticalRangeSeekBar(Context context) {
        this(context, null);
    }

    public VerticalRangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String value = attrs.getAttributeValue(i);
                if ("rsb_orientation".equals(attrs.getAttributeName(i)) && value != null) {
                    orientation = value.startsWith("r") || value.equals("2") ? DIRECTION_RIGHT : DIRECTION_LEFT;
                }
            }
        }
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation == DIRECTION_RIGHT ? DIRECTION_RIGHT : DIRECTION_LEFT;
        invalidate();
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
        return orientation == DIRECTION_LEFT ? getPaddingBottom() : getPaddingTop();
    }

    @Override
    protected int getAxisPaddingEnd() {
        return orientation == DIRECTION_LEFT ? getPaddingTop() : getPaddingBottom();
    }

    @Override
    protected float getAxisPosition(MotionEvent event) {
        return orientation == DIRECTION_LEFT ? getHeight() - event.getY() : event.getY();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        if (orientation == DIRECTION_LEFT) {
            // bar x -> up from the bottom, bar y -> view x
            canvas.rotate(-90);
            canvas.translate(-getHeight(), 0);
        } else {
            // bar x -> down from the top, bar y -> view x from the right
            canvas.rotate(90);
            canvas.translate(0, -getWidth());
        }
        super.onDraw(canvas);
        canvas.restore();
    }
}
