// Stand-in for SquareProgressBar (library not served): a view that shows an image inside a square
// border; the border is drawn clockwise from the top centre for the progress (0..100), and the
// percent text is drawn over the image when showProgress(true). setOpacity(fade, fullAtEnd): with
// fade on, the image's opacity follows the progress; with fullAtEnd also on, it is fully opaque at 100.
package ch.halcyon.squareprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import ch.halcyon.squareprogressbar.utils.PercentStyle;

public class SquareProgressBar extends View {

    private Drawable image;
    private double progress;
    private float strokeWidth;
    private final int color = Color.parseColor("#14B09B");
    private boolean opacity;
    private boolean fullAtEnd;
    private boolean showProgress;
    private PercentStyle percentStyle = new PercentStyle(Paint.Align.CENTER, 40f, true);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SquareProgressBar(Context context) {
        this(context, null);
    }

    public SquareProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        strokeWidth = dp(10);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeCap(Paint.Cap.BUTT);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** Border width in dp. */
    public void setWidth(int width) {
        strokeWidth = dp(width);
        invalidate();
    }

    public void setImage(int resId) {
        image = getContext().getDrawable(resId);
        invalidate();
    }

    public void setProgress(double progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void setProgress(int progress) {
        setProgress((double) progress);
    }

    public void setOpacity(boolean opacity, boolean fullAtEnd) {
        this.opacity = opacity;
        this.fullAtEnd = fullAtEnd;
        invalidate();
    }

    public void showProgress(boolean showProgress) {
        this.showProgress = showProgress;
        invalidate();
    }

    public void setPercentStyle(PercentStyle percentStyle) {
        this.percentStyle = percentStyle;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = strokeWidth;
        RectF inner = new RectF(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        if (inner.width() <= 0 || inner.height() <= 0) {
            return;
        }
        drawImage(canvas, inner);
        drawBorder(canvas, inner);
        if (showProgress) {
            drawPercent(canvas, inner);
        }
    }

    private void drawImage(Canvas canvas, RectF inner) {
        if (image == null) {
            return;
        }
        int iw = image.getIntrinsicWidth();
        int ih = image.getIntrinsicHeight();
        Rect bounds;
        if (iw <= 0 || ih <= 0) {
            bounds = new Rect(Math.round(inner.left), Math.round(inner.top), Math.round(inner.right), Math.round(inner.bottom));
        } else {
            float s = Math.min(inner.width() / iw, inner.height() / ih);
            float w = iw * s;
            float h = ih * s;
            float left = inner.centerX() - w / 2;
            float top = inner.centerY() - h / 2;
            bounds = new Rect(Math.round(left), Math.round(top), Math.round(left + w), Math.round(top + h));
        }
        int alpha = 255;
        if (opacity && !(fullAtEnd && progress >= 100)) {
            alpha = (int) Math.round(255 * progress / 100.0);
        }
        image.setBounds(bounds);
        image.setAlpha(alpha);
        image.draw(canvas);
    }

    private void drawBorder(Canvas canvas, RectF inner) {
        if (progress <= 0) {
            return;
        }
        float half = strokeWidth / 2;
        RectF edge = new RectF(inner.left - half, inner.top - half, inner.right + half, inner.bottom + half);
        Path square = new Path();
        square.moveTo(edge.centerX(), edge.top);
        square.lineTo(edge.right, edge.top);
        square.lineTo(edge.right, edge.bottom);
        square.lineTo(edge.left, edge.bottom);
        square.lineTo(edge.left, edge.top);
        square.lineTo(edge.centerX(), edge.top);
        PathMeasure measure = new PathMeasure(square, false);
        Path done = new Path();
        measure.getSegment(0, (float) (measure.getLength() * progress / 100.0), done, true);
        borderPaint.setStrokeWidth(strokeWidth);
        borderPaint.setColor(color);
        canvas.drawPath(done, borderPaint);
    }

    private void drawPercent(Canvas canvas, RectF inner) {
        PercentStyle style = percentStyle;
        String text = Math.round(progress) + (style.isPercentSign() ? "%" : "");
        textPaint.setColor(style.getTextColor());
        textPaint.setTextAlign(style.getAlign());
        textPaint.setTextSize(Math.min(style.getTextSize(), inner.height() * 0.6f));
        float x;
        if (style.getAlign() == Paint.Align.LEFT) {
            x = inner.left;
        } else if (style.getAlign() == Paint.Align.RIGHT) {
            x = inner.right;
        } else {
            x = inner.centerX();
        }
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float y = inner.centerY() - (fm.ascent + fm.descent) / 2;
        canvas.drawText(text, x, y, textPaint);
    }
}
