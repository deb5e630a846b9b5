// Stand-in for RangeSeekBar's RangeSeekBar (library not served): a horizontal bar with one thumb
// (single mode, the default) or two (range mode) between a minimum and a maximum (0..100 unless set).
// Draws the track, the selected part, step marks and the thumbs; a touch moves the nearest thumb and
// calls the OnRangeChangedListener. With steps > 0 and auto bonding (the default) a released thumb
// snaps to the nearest step. These layout attributes are read when present: rsb_mode (1 single,
// 2 range), rsb_min, rsb_max, rsb_steps, rsb_step_auto_bonding, rsb_progress_color,
// rsb_progress_default_color.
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

public class RangeSeekBar extends View {

    public static final int SEEKBAR_MODE_SINGLE = 1;
    public static final int SEEKBAR_MODE_RANGE = 2;

    private float minProgress = 0f;
    private float maxProgress = 100f;
    private int steps;
    private boolean stepsAutoBonding = true;
    private int seekBarMode = SEEKBAR_MODE_SINGLE;
    private final SeekBar leftSeekBar = new SeekBar(true, 0f);
    private final SeekBar rightSeekBar = new SeekBar(false, 100f);
    private OnRangeChangedListener onRangeChangedListener;
    private SeekBar touching;

    private int progressColor = Color.parseColor("#14B09B");
    private int progressDefaultColor = Color.parseColor("#D7D7D7");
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

    // Lenient reading by name, so the bar works whether or not the app declares these attributes.
    private void readAttributes(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            String name = attrs.getAttributeName(i);
            String value = attrs.getAttributeValue(i);
            if (name == null || value == null) {
                continue;
            }
            try {
                switch (name) {
                    case "rsb_mode":
                        seekBarMode = value.startsWith("r") || value.equals("2") ? SEEKBAR_MODE_RANGE : SEEKBAR_MODE_SINGLE;
                        break;
                    case "rsb_min":
                        minProgress = Float.parseFloat(value);
                        break;
                    case "rsb_max":
                        maxProgress = Float.parseFloat(value);
                        break;
                    case "rsb_steps":
                        steps = Integer.parseInt(value);
                        break;
                    case "rsb_step_auto_bonding":
                        stepsAutoBonding = Boolean.parseBoolean(value);
                        break;
                    case "rsb_progress_color":
                        progressColor = parseColor(value, progressColor);
                        break;
                    case "rsb_progress_default_color":
                        progressDefaultColor = parseColor(value, progressDefaultColor);
                        break;
                    default:
                        break;
                }
            } catch (RuntimeException ignored) {
                // a value in another form keeps the default
            }
        }
        if (maxProgress <= minProgress) {
            maxProgress = minProgress + 100f;
        }
        leftSeekBar.progress = minProgress;
        rightSeekBar.progress = maxProgress;
    }

    private int parseColor(String value, int fallback) {
        if (value.startsWith("#")) {
            return Color.parseColor(value);
        }
        if (value.startsWith("@")) {
            return getContext().getColor(Integer.parseInt(value.substring(1)));
        }
        return fallback;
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

    public void setRange(float min, float max) {
        if (max <= min) {
            throw new IllegalArgumentException("max must be greater than min");
        }
        minProgress = min;
        maxProgress = max;
        leftSeekBar.progress = clamp(leftSeekBar.progress);
        rightSeekBar.progress = clamp(rightSeekBar.progress);
        invalidate();
    }

    public void setSteps(int steps) {
        this.steps = Math.max(0, steps);
        invalidate();
    }

    public void setStepsAutoBonding(boolean stepsAutoBonding) {
        this.stepsAutoBonding = stepsAutoBonding;
    }

    public void setSeekBarMode(int mode) {
        seekBarMode = mode == SEEKBAR_MODE_RANGE ? SEEKBAR_MODE_RANGE : SEEKBAR_MODE_SINGLE;
        invalidate();
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.onRangeChangedListener = listener;
    }

    public void setProgress(float value) {
        setProgress(value, rightSeekBar.progress);
    }

    public void setProgress(float leftValue, float rightValue) {
        float left = clamp(leftValue);
        float right = clamp(rightValue);
        if (seekBarMode == SEEKBAR_MODE_RANGE && left > right) {
            left = right;
        }
        leftSeekBar.progress = left;
        rightSeekBar.progress = right;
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
        float from = seekBarMode == SEEKBAR_MODE_RANGE ? positionOf(leftSeekBar.progress) : start;
        float to = seekBarMode == SEEKBAR_MODE_RANGE ? positionOf(rightSeekBar.progress) : positionOf(leftSeekBar.progress);
        paint.setColor(progressColor);
        canvas.drawLine(from, y, to, y, paint);
        if (steps > 0) {
            paint.setStyle(Paint.Style.FILL);
            for (int i = 0; i <= steps; i++) {
                float x = start + getProgressWidth() * i / (float) steps;
                paint.setColor(x <= to && x >= from ? progressColor : progressDefaultColor);
                canvas.drawCircle(x, y, trackHeight * 1.2f, paint);
            }
        }
    }

    /** Draws the thumbs. */
    protected void onDrawSeekBar(Canvas canvas) {
        drawThumb(canvas, leftSeekBar);
        if (seekBarMode == SEEKBAR_MODE_RANGE) {
            drawThumb(canvas, rightSeekBar);
        }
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
                touching = pickThumb(position);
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
                    if (steps > 0 && stepsAutoBonding) {
                        released.progress = snap(released.progress);
                        keepOrder(released);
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

    private SeekBar pickThumb(float position) {
        if (seekBarMode != SEEKBAR_MODE_RANGE) {
            return leftSeekBar;
        }
        float toLeft = Math.abs(position - positionOf(leftSeekBar.progress));
        float toRight = Math.abs(position - positionOf(rightSeekBar.progress));
        if (toLeft == toRight) {
            return position > positionOf(leftSeekBar.progress) ? rightSeekBar : leftSeekBar;
        }
        return toLeft < toRight ? leftSeekBar : rightSeekBar;
    }

    private void moveThumb(float position) {
        touching.progress = valueAt(position);
        keepOrder(touching);
        invalidate();
        notifyChanged(true);
    }

    private void keepOrder(SeekBar moved) {
        if (seekBarMode != SEEKBAR_MODE_RANGE) {
            return;
        }
        if (moved == leftSeekBar && leftSeekBar.progress > rightSeekBar.progress) {
            leftSeekBar.progress = rightSeekBar.progress;
        } else if (moved == rightSeekBar && rightSeekBar.progress < leftSeekBar.progress) {
            rightSeekBar.progress = leftSeekBar.progress;
        }
    }
}
