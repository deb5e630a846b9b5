/*
 * Seek bar that can overlay an A-B loop marker on its track. When loopA is positive, onDraw draws
 * an "A" label at loopA's position and a red line along the track's centre. The line runs either
 * to the current progress or, when loopB is set and not before A, to a "B" label at loopB.
 * clearLoop resets both points to -1, which hides the overlay. The setters only store values and
 * do not request a redraw.
 */
package com.sm.sfjtp.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

public class SeekBarPro extends AppCompatSeekBar
{

    private Paint linePaint;
    private Paint textPaint;

    public SeekBarPro(Context context) {
        super(context);
        init();
    }

    public SeekBarPro(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SeekBarPro(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(0xFFFF0000); // 示例：红色
        linePaint.setStrokeWidth(6); // 线条宽度
        linePaint.setAlpha(0xFF); // 可设置透明度

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // 文本颜色要和线条一致
        textPaint.setColor(0xFFFF0000);
        textPaint.setTextSize(20); // 示例文字大小
        textPaint.setFakeBoldText(true);
    }

    /**
     * -1 marks a point as unset, but any value of 0 or below is treated as unset. A loop point at
     * progress 0 therefore cannot be shown.
     */
    private int loopA = -1;
    private int loopB = -1;

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(getLoopA() > 0){
            // 获取SeekBar的实际绘制范围 (考虑 padding)
            int startX = getPaddingLeft();
            int endX = getWidth() - getPaddingRight();
            int barTop = (getHeight() / 2 - getMinimumHeight() / 2);
            // Works out to barTop + minHeight/2. For example, height 60 and minHeight 20 give
            // barTop 20 and centerY 30.
            int centerY = (barTop + (barTop + getMinimumHeight())) / 2;

            // 计算当前进度对应的 X 坐标
            int progressX = (int) ((getProgress() * 1.0f / getMax()) * (endX - startX)) + startX;

            //计算A、B两点坐标
            int aPx;
            int bPx;

            // An unset B and a B before A both fall back to a line from A to the current progress,
            // and only "A" is labelled. Labels use the paint's default left alignment, so each
            // letter starts at its point, 5 px above the line.
            if(getLoopB() <= 0){ //跟随进度条
                // Progress values map linearly onto the padded track. With padding 20 on each
                // side, width 340, max 100 and loopA 25, the position is 20 + 0.25 × 300 = 95.
                aPx = (int) (((getLoopA() * 1.0f / getMax()) * (endX - startX)) + startX) ;
                canvas.drawText("A", aPx, centerY - 5, textPaint);
                bPx = progressX;
            }
            else if(getLoopA() > getLoopB()){
                aPx = (int) (((getLoopA() * 1.0f / getMax()) * (endX - startX)) + startX) ;
                canvas.drawText("A", aPx, centerY - 5, textPaint);
                bPx = progressX;
            }else{
                // B at or after A: both points are labelled, and the line runs between them
                // regardless of the current progress.
                aPx = (int) (((getLoopA() * 1.0f / getMax()) * (endX - startX)) + startX) ;
                bPx = (int) (((getLoopB() * 1.0f / getMax()) * (endX - startX)) + startX) ;
                canvas.drawText("A", aPx, centerY - 5, textPaint);
                canvas.drawText("B", bPx, centerY - 5, textPaint);
            }
            // 绘制线条
            canvas.drawLine(aPx, centerY, bPx, centerY, linePaint);
        }

        if(getLoopA() > 0 && getLoopB() > 0)
            super.onDraw(canvas);
    }

    public void clearLoop(){
        setLoopA(-1);
        setLoopB(-1);
    }

    public int getLoopA() {
        return loopA;
    }

    public void setLoopA(int loopA) {
        this.loopA = loopA;
    }

    public int getLoopB() {
        return loopB;
    }

    public void setLoopB(int loopB) {
        this.loopB = loopB;
    }
}
