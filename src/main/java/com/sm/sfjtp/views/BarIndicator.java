/*
 * Image view that draws red corner marks framing its bounds, then draws the image itself. Both
 * paints are created on the first draw and reused afterwards.
 */
package com.sm.sfjtp.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 柱状图指针。
 */
public class BarIndicator extends AppCompatImageView
{
    public BarIndicator(Context context) {
        super(context);
    }

    public BarIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(paint == null){
            paint = new Paint();
            paint.setColor(0x29FF0000);
            paint.setStrokeWidth(10);
        }

        if(arcPaint == null) {
            arcPaint = new Paint();
            arcPaint.setStyle(Paint.Style.STROKE);
            arcPaint.setColor(Color.parseColor("#ff0000"));
        }

        // Sizes scale with the view width: a 200 px wide view gets corner arms 10 px long and a 4
        // px stroke. drawLines reads the array as eight point pairs, one segment each: a vertical
        // and a horizontal arm per corner, with the horizontal arms 5 px in from the top and
        // bottom edges.
        final int x_offset = Math.round(getWidth() * 0.05f);
        arcPaint.setStrokeWidth(Math.round(getWidth() * 0.02f));
        // 四个角的折线
        canvas.drawLines(new float[] {
                0f, 0,
                0, x_offset,
                0, 5,
                x_offset, 5,
                getWidth() - x_offset, 5,
                getWidth(), 5,
                getWidth(), 0,
                getWidth(), x_offset,
                0 , getHeight() - x_offset,
                0 , getHeight(),
                0 , getHeight() - 5,
                x_offset,  getHeight() - 5,
                getWidth() - x_offset, getHeight() - 5,
                getWidth(), getHeight() - 5,
                getWidth(), getHeight() - x_offset,
                getWidth(), getHeight()
        }, arcPaint);
        // Called after the lines, so the image paints over the marks wherever they overlap.
        super.onDraw(canvas);
    }

    Paint paint ;
    Paint arcPaint ;
}
