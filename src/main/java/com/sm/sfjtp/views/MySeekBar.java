/*
 * RangeSeekBar subclass with no behaviour of its own: both drawing overrides pass straight to the
 * parent, and init only reads the left thumb.
 */
package com.sm.sfjtp.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.jaygoo.widget.RangeSeekBar;

public class MySeekBar extends RangeSeekBar
{
    public MySeekBar(Context context) {
        super(context);
        init();
    }

    public MySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void init(){
        getLeftSeekBar();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onDrawSeekBar(Canvas canvas) {
        super.onDrawSeekBar(canvas);
    }
}
