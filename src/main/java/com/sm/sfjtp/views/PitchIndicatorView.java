/*
 * Tuning meter that shows how far a pitch deviates, in cents, from its target. setDeviation clamps
 * the value to ±50 and requests a redraw. onDraw paints an 11-line scale with a taller centre
 * line, five numeric labels, a pointer whose position and colour follow the stored deviation, and
 * three fixed text labels along the bottom. onMeasure asks for a 200 dp default height and takes
 * whatever width the parent gives.
 */
package com.sm.sfjtp.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class PitchIndicatorView extends View {
    private final Paint gridPaint = new Paint();
    private final Paint textPaint = new Paint();
    private final Paint pointerPaint = new Paint();
    private final Paint labelPaint = new Paint(); // 用于太紧/太松的标签

    /**
     * Full-scale deviation: the pointer reaches the view's edge at ±50 cents.
     */
    private static final float MAX_CENTS = 50f;
    private static final int GRID_DIVISIONS = 10;

    private float deviationCents = 0f;

    public PitchIndicatorView(Context context) {
        super(context);
        init();
    }

    public PitchIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        gridPaint.setColor(Color.LTGRAY);
        gridPaint.setStrokeWidth(1f);
        gridPaint.setAntiAlias(true);
        gridPaint.setStyle(Paint.Style.STROKE);

        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(32f);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);

        pointerPaint.setStrokeWidth(6f);
        pointerPaint.setColor(Color.RED);
        pointerPaint.setStyle(Paint.Style.STROKE);
        pointerPaint.setAntiAlias(true);

        labelPaint.setColor(Color.DKGRAY);
        labelPaint.setTextSize(36f);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setAntiAlias(true);
    }

    public void setDeviation(float deviationCents) {
        // Out-of-range input is pinned to the end stops: 80 becomes 50, and -120 becomes -50.
        this.deviationCents = Math.max(-MAX_CENTS, Math.min(MAX_CENTS, deviationCents));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0) return;

        float centerX = width / 2f;
        float centerY = height * 0.6f; // 稍微上移，给标签留空间
        // Ten divisions give 11 lines, at x = 0, w/10, and so on up to w. Index 5 is the centre
        // line.
        float gridStep = width / (float) GRID_DIVISIONS;

        // 画竖线（刻度）
        for (int i = 0; i <= GRID_DIVISIONS; i++) {
            float x = i * gridStep;
            if (i == GRID_DIVISIONS / 2) {
                Paint center = new Paint(gridPaint);
                center.setColor(Color.GRAY);
                center.setStrokeWidth(2f);
                canvas.drawLine(x, centerY - 100, x, centerY + 20, center);
            } else {
                canvas.drawLine(x, centerY - 80, x, centerY + 10, gridPaint);
            }
        }

        // 数字坐标
        String[] labels = {"-50", "-25", "0", "+25", "+50"};
        for (int i = 0; i < labels.length; i++) {
            // Labels sit a quarter of the width apart, matching the pointer scale: -25 cents maps
            // to x = w/4, which is exactly where "-25" is drawn.
            float x = i * (width / 4f);
            canvas.drawText(labels[i], x, centerY - 90, textPaint);
        }

        // 指针，颜色随偏差由绿变红
        float pointerX = centerX + (deviationCents / MAX_CENTS) * centerX;
        // Example for a 400 px wide view at -25 cents: 200 + (-0.5 × 200) gives a pointer x of
        // 100.
        pointerX = Math.max(0, Math.min(width, pointerX));
        // Colour fades from green at 0 cents to red at ±50. A ratio of 0.5 gives rgb(127, 127, 0).
        float ratio = Math.abs(deviationCents) / MAX_CENTS;
        int r = (int) (255 * ratio);
        int g = (int) (255 * (1 - ratio));
        pointerPaint.setColor(Color.rgb(r, g, 0));

        canvas.drawLine(pointerX, centerY - 80, pointerX, centerY, pointerPaint);
        canvas.drawCircle(pointerX, centerY - 85, 6f, pointerPaint);

        // 底部标签：太松 | 标准 | 太紧
        float labelY = height - 20;
        // The two side labels are centred 60 px in from each edge and the middle one on centerX,
        // all 20 px above the bottom.
        canvas.drawText("太松", 60, labelY, labelPaint);
        canvas.drawText("标准", centerX, labelY, labelPaint);
        canvas.drawText("太紧", width - 60, labelY, labelPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 重写测量：默认高度为 200dp，但允许父布局强制指定
        int desiredHeight = (int) (200 * getResources().getDisplayMetrics().density);
        // resolveSize keeps 200 dp unless the parent's spec is exact or caps the height lower. The
        // width is taken from the spec size in every mode.
        int height = resolveSize(desiredHeight, heightMeasureSpec);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }
}
