/*
 * Vertical range seek bar that can paint a text label beside its left thumb. Called outside
 * drawing, drawTextOnThumb stores the text and requests a redraw. onDrawSeekBar then exposes its
 * canvas through mCanvas for one call, so the stored text is drawn after the parent's bar. The
 * class also holds a ClassicScoreRollSettings reference, which it only stores and returns.
 */
package com.sm.sfjtp.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.sm.utils.LogPrinter;
import com.jaygoo.widget.VerticalRangeSeekBar;
import com.sm.sfjtp.bean.setting.ClassicScoreRollSettings;

public class MyVerticalRangeSeekBar extends VerticalRangeSeekBar
{
    /**
     * Holds the canvas while onDrawSeekBar runs, and null outside it.
     */
    Canvas mCanvas;
    /**
     * The text drawTextOnThumb was last given, drawn on every draw pass.
     */
    String thumbText;
    ClassicScoreRollSettings classicScoreRollSettings;


    public MyVerticalRangeSeekBar(Context context) {
        super(context);
    }

    public MyVerticalRangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDrawSeekBar(Canvas canvas) {
        super.onDrawSeekBar(canvas);
        this.mCanvas = canvas;
        // Text passed while mCanvas is set is drawn but not stored. Only calls made outside a draw
        // pass change what later passes show.
        if (thumbText != null) {
            drawTextOnThumb(thumbText);
        }
        this.mCanvas = null;
    }

    /**
     * Outside a draw pass the text is kept and the view redrawn, so the pass draws it.
     */
    public void drawTextOnThumb(String text){
        if (mCanvas == null) {
            thumbText = text;
            invalidate();
            return;
        }
        LogPrinter.v(String.format("text is :%s", text));
        float mMinProgress = getMinProgress();
        float mMaxProgress = getMaxProgress();
        float curThumbValue = getLeftSeekBar().getProgress();
        // Left-thumb position is its fraction of the range times the progress width. For example,
        // a range of 0-100, progress 25 and width 400 give 100.
        int curProgressX = (int)(getProgressWidth() * ((curThumbValue-mMinProgress)/(mMaxProgress-mMinProgress)));

        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#14B09B"));
        paint.setTextSize(25);
        paint.setFakeBoldText(true);
        paint.setStrokeWidth(5);
        paint.setAntiAlias(true);

        Rect textRect = new Rect();
        paint.getTextBounds(text, 0, text.length(), textRect);
        // Centres the text on a point 50 units past the thumb position. A 30-unit-wide text at
        // position 100 gives an offset of 135.
        int offset = curProgressX + (50 - textRect.width() / 2);
        mCanvas.save();
        // Text is drawn in a coordinate system rotated 90 degrees clockwise, so it runs along the
        // bar. The save and restore calls keep the rotation from affecting later drawing.
        mCanvas.rotate(90);
        mCanvas.drawText(text,10, -1 * offset + 5, paint);
        mCanvas.restore();
        LogPrinter.v(String.format("offet %s", offset));
    }

    public ClassicScoreRollSettings getClassicScoreRollSettings() {
        return classicScoreRollSettings;
    }

    public void setClassicScoreRollSettings(ClassicScoreRollSettings classicScoreRollSettings) {
        this.classicScoreRollSettings = classicScoreRollSettings;
    }
}
