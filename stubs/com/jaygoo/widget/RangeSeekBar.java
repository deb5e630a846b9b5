// Stand-in for RangeSeekBar's RangeSeekBar (library not served): a horizontal bar in single mode,
// one thumb (the left) between 0 and 100; the right thumb stays at 100. Draws the track, the
// selected part, step marks and the thumb; a touch moves the thumb and calls the
// OnRangeChangedListener. With steps > 0 (layout attribute rsb_steps) a released thumb snaps to the
// nearest step.
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

/**
 * Shows one thumb on a track with optional step dots and reports each move to the listener. In
 * this stub only the left thumb is ever drawn or touched, and rsb_steps is the only layout
 * attribute read. The library also offers a two-thumb range mode, chosen by its rsb_mode
 * attribute.
 */
public class RangeSeekBar extends View {

    /**
     * The bounds are fixed at 0 and 100 with no setter, unlike the library, where setRange and the
     * rsb_min and rsb_max attributes change them.
     */
    private final float minProgress = 0f;
    private final float maxProgress = 100f;
    private int steps;
    private final SeekBar leftSeekBar = new SeekBar(true, 0f);
    private final SeekBar rightSeekBar = new SeekBar(false, 100f);
    private OnRangeChangedListener onRangeChangedListener;
    private SeekBar touching;

    private final int progressColor = Color.parseColor("#14B09B");
    private final int progressDefaultColor = Color.parseColor("#D7D7D7");
    private final float thumbRadius;
    private final float trackHeight;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbRadius = dp(10);
        trackHeight = dp(3);
        readAttributes(attrs);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    // Lenient reading by name, so the bar works whether or not the app declares the attribute.
    private void readAttributes(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            String value = attrs.getAttributeValue(i);
            if ("rsb_steps".equals(attrs.getAttributeName(i)) && value != null) {
                try {
                    steps = Integer.parseInt(value);
                } catch (NumberFormatException ignored) {
                    // a value in another form keeps no steps
                }
            }
        }
    }

    protected float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    // ---- values ----

    public SeekBar getLeftSeekBar() {
        return leftSeekBar;
    }

    public SeekBar getRightSeekBar() {
        return rightSeekBar;
    }

    public float getMinProgress() {
        return minProgress;
    }

    public float getMaxProgress() {
        return maxProgress;
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.onRangeChangedListener = listener;
    }

    public void setProgress(float value) {
        leftSeekBar.progress = clamp(value);
        invalidate();
        notifyChanged(false);
    }

    private float clamp(float value) {
        return Math.max(minProgress, Math.min(maxProgress, value));
    }

    private float snap(float value) {
        if (steps <= 0) {
            return value;
        }
        float step = (maxProgress - minProgress) / steps;
        return clamp(minProgress + Math.round((value - minProgress) / step) * step);
    }

    private void notifyChanged(boolean fromUser) {
        if (onRangeChangedListener != null) {
            onRangeChangedListener.onRangeChanged(this, leftSeekBar.progress, rightSeekBar.progress, fromUser);
        }
    }

    // ---- geometry along the bar (a vertical subclass swaps the axes) ----

    protected int getAxisLength() {
        return getWidth();
    }

    protected int getCrossLength() {
        return getHeight();
    }

    protected int getAxisPaddingStart() {
        return getPaddingLeft();
    }

    protected int getAxisPaddingEnd() {
        return getPaddingRight();
    }

    /** Where along the bar the touch is, in the bar's own (horizontal) coordinates. */
    protected float getAxisPosition(MotionEvent event) {
        return event.getX();
    }

    private float trackStart() {
        return getAxisPaddingStart() + thumbRadius;
    }

    /** Length of the track in pixels. */
    public int getProgressWidth() {
        return Math.max(0, Math.round(getAxisLength() - getAxisPaddingStart() - getAxisPaddingEnd() - 2 * thumbRadius));
    }

    private float positionOf(float value) {
        return trackStart() + getProgressWidth() * (value - minProgress) / (maxProgress - minProgress);
    }

    private float valueAt(float position) {
        int width = getProgressWidth();
        if (width == 0) {
            return minProgress;
        }
        float fraction = Math.max(0f, Math.min(1f, (position - trackStart()) / width));
        return minProgress + fraction * (maxProgress - minProgress);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int cross = Math.round(2 * thumbRadius + dp(8)) + getPaddingTop() + getPaddingBottom();
        int length = Math.round(dp(200));
        setMeasuredDimension(resolveSize(length, widthMeasureSpec), resolveSize(cross, heightMeasureSpec));
    }

    // ---- drawing ----

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        onDrawProgressBar(canvas);
        onDrawSeekBar(canvas);
    }

    /** Draws the track, the selected part and the step marks. */
    protected void onDrawProgressBar(Canvas canvas) {
        float y = getCrossLength() / 2f;
        float start = trackStart();
        float end = start + getProgressWidth();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(trackHeight);
        paint.setColor(progressDefaultColor);
        canvas.drawLine(start, y, end, y, paint);
        float to = positionOf(leftSeekBar.progress);
        paint.setColor(progressColor);
        canvas.drawLine(start, y, to, y, paint);
        if (steps > 0) {
            paint.setStyle(Paint.Style.FILL);
            for (int i = 0; i <= steps; i++) {
                float x = start + getProgressWidth() * i / (float) steps;
                paint.setColor(x <= to ? progressColor : progressDefaultColor);
                canvas.drawCircle(x, y, trackHeight * 1.2f, paint);
            }
        }
    }

    /** Draws the thumb. */
    protected void onDrawSeekBar(Canvas canvas) {
        drawThumb(canvas, leftSeekBar);
    }

    private void drawThumb(Canvas canvas, SeekBar seekBar) {
        float x = positionOf(seekBar.progress);
        float y = getCrossLength() / 2f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(x, y, thumbRadius, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(1.5f));
        paint.setColor(touching == seekBar ? progressColor : Color.GRAY);
        canvas.drawCircle(x, y, thumbRadius - dp(0.75f), paint);
    }

    // ---- touch ----

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float position = getAxisPosition(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                touching = leftSeekBar;
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                setPressed(true);
                if (onRangeChangedListener != null) {
                    onRangeChangedListener.onStartTrackingTouch(this, touching.isLeft());
                }
                moveThumb(position);
                return true;
            }
            case MotionEvent.ACTION_MOVE:
                if (touching != null) {
                    moveThumb(position);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touching != null) {
                    SeekBar released = touching;
                    if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                        moveThumb(position);
                    }
                    if (steps > 0) {
                        released.progress = snap(released.progress);
                        notifyChanged(true);
                    }
                    touching = null;
                    setPressed(false);
                    invalidate();
                    if (onRangeChangedListener != null) {
                        onRangeChangedListener.onStopTrackingTouch(this, released.isLeft());
                    }
                    if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                        performClick();
                    }
                }
                return true;
            default:
                return true;
        }
    }

    private void moveThumb(float position) {
        touching.progress = valueAt(position);
        invalidate();
        notifyChanged(true);
    }
}
