// Stand-in for PhotoView's PhotoViewAttacher (library not served): keeps the base matrix (the image
// fitted to the view by the scale type) and the supplementary matrix (the user's zoom and pan), shows
// their product on the ImageView, keeps the image inside the view, and drives it from touches:
// ScaleGestureDetector pinch, one- or many-finger drag, fling, double tap through the scale levels.
// Scales are relative to the base fit. Unlike the library, out-of-range scales are clamped to
// [minimum, maximum] and bad levels (NaN, <= 0) are ignored instead of throwing.
package com.github.chrisbanes.photoview;

import android.animation.ValueAnimator;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.OverScroller;

public class PhotoViewAttacher {

    private static final float DEFAULT_MIN_SCALE = 1.0f;
    private static final float DEFAULT_MID_SCALE = 1.75f;
    private static final float DEFAULT_MAX_SCALE = 3.0f;
    private static final int ZOOM_DURATION = 200;

    private final ImageView imageView;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final float[] matrixValues = new float[9];

    private float minScale = DEFAULT_MIN_SCALE;
    private float midScale = DEFAULT_MID_SCALE;
    private float maxScale = DEFAULT_MAX_SCALE;
    private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;
    private OnMatrixChangedListener matrixChangeListener;

    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector tapDetector;
    private final float touchSlop;
    private final float minFlingVelocity;
    private VelocityTracker velocityTracker;
    private float lastFocusX;
    private float lastFocusY;
    private boolean dragging;

    private final OverScroller scroller;
    private int flingX;
    private int flingY;
    private final Runnable flingStep = new Runnable() {
        @Override
        public void run() {
            if (!scroller.computeScrollOffset()) {
                return;
            }
            int x = scroller.getCurrX();
            int y = scroller.getCurrY();
            suppMatrix.postTranslate(flingX - x, flingY - y);
            checkAndDisplayMatrix();
            flingX = x;
            flingY = y;
            imageView.postOnAnimation(this);
        }
    };
    private ValueAnimator zoomAnimator;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        ViewConfiguration configuration = ViewConfiguration.get(imageView.getContext());
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        scroller = new OverScroller(imageView.getContext());
        scaleDetector = new ScaleGestureDetector(imageView.getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        float factor = detector.getScaleFactor();
                        if (Float.isNaN(factor) || Float.isInfinite(factor) || factor <= 0f) {
                            return false;
                        }
                        float scale = getScale();
                        if ((scale < maxScale || factor < 1f) && (scale > minScale || factor > 1f)) {
                            suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                            checkAndDisplayMatrix();
                        }
                        return true;
                    }
                });
        tapDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScale();
                float mid = Math.max(minScale, Math.min(midScale, maxScale));
                if (scale < mid) {
                    setScale(mid, e.getX(), e.getY(), true);
                } else if (scale < maxScale) {
                    setScale(maxScale, e.getX(), e.getY(), true);
                } else {
                    setScale(minScale, e.getX(), e.getY(), true);
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                imageView.performClick();
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                imageView.performLongClick();
            }
        });
    }

    public void setOnMatrixChangeListener(OnMatrixChangedListener listener) {
        this.matrixChangeListener = listener;
    }

    public ImageView.ScaleType getScaleType() {
        return scaleType;
    }

    public void setScaleType(ImageView.ScaleType type) {
        if (type == null || type == ImageView.ScaleType.MATRIX || type == scaleType) {
            return;
        }
        scaleType = type;
        update();
    }

    /** Refits the image to the view (new drawable or new size) and clears zoom and pan. */
    public void update() {
        Drawable drawable = imageView.getDrawable();
        cancelAnimations();
        updateBaseMatrix(drawable);
        suppMatrix.reset();
        if (drawable != null) {
            checkAndDisplayMatrix();
        } else {
            imageView.setImageMatrix(null);
        }
    }

    // ---- scale levels ----

    public void setMinimumScale(float scale) {
        if (!valid(scale)) {
            return;
        }
        minScale = scale;
        if (maxScale < minScale) {
            maxScale = minScale;
        }
    }

    public void setMaximumScale(float scale) {
        if (!valid(scale)) {
            return;
        }
        maxScale = scale;
        if (minScale > maxScale) {
            minScale = maxScale;
        }
    }

    public void setScaleLevels(float minimum, float medium, float maximum) {
        if (!valid(minimum) || !valid(medium) || !valid(maximum)) {
            return;
        }
        minScale = Math.min(minimum, maximum);
        maxScale = Math.max(minimum, maximum);
        midScale = medium;
    }

    private static boolean valid(float scale) {
        return !Float.isNaN(scale) && !Float.isInfinite(scale) && scale > 0f;
    }

    // ---- scale ----

    /** The zoom on top of the base fit (1 = fitted by the scale type). */
    public float getScale() {
        suppMatrix.getValues(matrixValues);
        float scaleX = matrixValues[Matrix.MSCALE_X];
        float skewY = matrixValues[Matrix.MSKEW_Y];
        return (float) Math.sqrt(scaleX * scaleX + skewY * skewY);
    }

    public void setScale(float scale) {
        setScale(scale, false);
    }

    public void setScale(float scale, boolean animate) {
        setScale(scale, imageView.getWidth() / 2f, imageView.getHeight() / 2f, animate);
    }

    public void setScale(float scale, float focalX, float focalY, boolean animate) {
        if (!valid(scale)) {
            return;
        }
        float target = Math.max(minScale, Math.min(maxScale, scale));
        cancelAnimations();
        if (animate && imageView.getDrawable() != null) {
            animateZoom(getScale(), target, focalX, focalY);
        } else {
            suppMatrix.setScale(target, target, focalX, focalY);
            checkAndDisplayMatrix();
        }
    }

    private void animateZoom(final float from, final float to, final float focalX, final float focalY) {
        zoomAnimator = ValueAnimator.ofFloat(from, to);
        zoomAnimator.setDuration(ZOOM_DURATION);
        zoomAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        zoomAnimator.addUpdateListener(animation -> {
            float wanted = (float) animation.getAnimatedValue();
            float current = getScale();
            if (current > 0f) {
                float delta = wanted / current;
                suppMatrix.postScale(delta, delta, focalX, focalY);
                checkAndDisplayMatrix();
            }
        });
        zoomAnimator.start();
    }

    private void cancelAnimations() {
        if (zoomAnimator != null) {
            zoomAnimator.cancel();
            zoomAnimator = null;
        }
        scroller.forceFinished(true);
        imageView.removeCallbacks(flingStep);
    }

    // ---- matrices ----

    /** The matrix drawn: base fit followed by the supplementary zoom and pan (a fresh value each call). */
    public Matrix getImageMatrix() {
        return new Matrix(getDrawMatrix());
    }

    public void getDisplayMatrix(Matrix matrix) {
        matrix.set(getDrawMatrix());
    }

    /** As in the library, the matrix given becomes the supplementary (zoom and pan) matrix. */
    public boolean setDisplayMatrix(Matrix finalMatrix) {
        if (finalMatrix == null) {
            throw new IllegalArgumentException("Matrix cannot be null");
        }
        if (imageView.getDrawable() == null) {
            return false;
        }
        suppMatrix.set(finalMatrix);
        checkAndDisplayMatrix();
        return true;
    }

    public void getSuppMatrix(Matrix matrix) {
        matrix.set(suppMatrix);
    }

    /** The drawable's bounds under the current matrix, in view pixels (null without an image). */
    public RectF getDisplayRect() {
        return getDisplayRect(getDrawMatrix());
    }

    private Matrix getDrawMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        return drawMatrix;
    }

    private RectF getDisplayRect(Matrix matrix) {
        Drawable d = imageView.getDrawable();
        if (d == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(rect);
        return rect;
    }

    private void checkAndDisplayMatrix() {
        if (checkMatrixBounds()) {
            setImageViewMatrix(getDrawMatrix());
        }
    }

    // Shows the matrix and reports the new display rect (looked up by name through reflection by callers).
    private void setImageViewMatrix(Matrix matrix) {
        imageView.setImageMatrix(matrix);
        if (matrixChangeListener != null) {
            RectF rect = getDisplayRect(matrix);
            if (rect != null) {
                matrixChangeListener.onMatrixChanged(rect);
            }
        }
    }

    private int viewWidth() {
        return imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
    }

    private int viewHeight() {
        return imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
    }

    /** Moves the supplementary matrix so the image covers the view, or sits in it when smaller. */
    private boolean checkMatrixBounds() {
        RectF rect = getDisplayRect(getDrawMatrix());
        if (rect == null) {
            return false;
        }
        int vw = viewWidth();
        int vh = viewHeight();
        float dx = 0;
        float dy = 0;
        if (rect.height() <= vh) {
            if (scaleType == ImageView.ScaleType.FIT_START) {
                dy = -rect.top;
            } else if (scaleType == ImageView.ScaleType.FIT_END) {
                dy = vh - rect.height() - rect.top;
            } else {
                dy = (vh - rect.height()) / 2 - rect.top;
            }
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < vh) {
            dy = vh - rect.bottom;
        }
        if (rect.width() <= vw) {
            if (scaleType == ImageView.ScaleType.FIT_START) {
                dx = -rect.left;
            } else if (scaleType == ImageView.ScaleType.FIT_END) {
                dx = vw - rect.width() - rect.left;
            } else {
                dx = (vw - rect.width()) / 2 - rect.left;
            }
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < vw) {
            dx = vw - rect.right;
        }
        suppMatrix.postTranslate(dx, dy);
        return true;
    }

    private void updateBaseMatrix(Drawable d) {
        baseMatrix.reset();
        if (d == null) {
            return;
        }
        int vw = viewWidth();
        int vh = viewHeight();
        int dw = d.getIntrinsicWidth();
        int dh = d.getIntrinsicHeight();
        if (vw <= 0 || vh <= 0 || dw <= 0 || dh <= 0) {
            return;
        }
        float widthScale = vw / (float) dw;
        float heightScale = vh / (float) dh;
        switch (scaleType) {
            case CENTER:
                baseMatrix.postTranslate((vw - dw) / 2f, (vh - dh) / 2f);
                break;
            case CENTER_CROP: {
                float s = Math.max(widthScale, heightScale);
                baseMatrix.postScale(s, s);
                baseMatrix.postTranslate((vw - dw * s) / 2f, (vh - dh * s) / 2f);
                break;
            }
            case CENTER_INSIDE: {
                float s = Math.min(1.0f, Math.min(widthScale, heightScale));
                baseMatrix.postScale(s, s);
                baseMatrix.postTranslate((vw - dw * s) / 2f, (vh - dh * s) / 2f);
                break;
            }
            default: {
                RectF src = new RectF(0, 0, dw, dh);
                RectF dst = new RectF(0, 0, vw, vh);
                Matrix.ScaleToFit fit;
                if (scaleType == ImageView.ScaleType.FIT_START) {
                    fit = Matrix.ScaleToFit.START;
                } else if (scaleType == ImageView.ScaleType.FIT_END) {
                    fit = Matrix.ScaleToFit.END;
                } else if (scaleType == ImageView.ScaleType.FIT_XY) {
                    fit = Matrix.ScaleToFit.FILL;
                } else {
                    fit = Matrix.ScaleToFit.CENTER;
                }
                baseMatrix.setRectToRect(src, dst, fit);
                break;
            }
        }
    }

    // ---- touch ----

    /** Called with every touch event of the view; returns true while an image is shown. */
    public boolean onTouch(MotionEvent ev) {
        if (imageView.getDrawable() == null) {
            return false;
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            ViewParent parent = imageView.getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
            cancelAnimations();
        }
        scaleDetector.onTouchEvent(ev);
        handleDrag(ev);
        tapDetector.onTouchEvent(ev);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            RectF rect = getDisplayRect(getDrawMatrix());
            float scale = getScale();
            if (rect != null && scale < minScale) {
                animateZoom(scale, minScale, rect.centerX(), rect.centerY());
            } else if (rect != null && scale > maxScale) {
                animateZoom(scale, maxScale, rect.centerX(), rect.centerY());
            }
        }
        return true;
    }

    // A drag follows the focal point of all fingers. Moves keep dragging after UP until the next
    // DOWN, as the library does, so synthetic gestures that send moves late still pan.
    private void handleDrag(MotionEvent ev) {
        int action = ev.getActionMasked();
        int skip = action == MotionEvent.ACTION_POINTER_UP ? ev.getActionIndex() : -1;
        float sumX = 0;
        float sumY = 0;
        int count = 0;
        for (int i = 0; i < ev.getPointerCount(); i++) {
            if (i != skip) {
                sumX += ev.getX(i);
                sumY += ev.getY(i);
                count++;
            }
        }
        if (count == 0) {
            return;
        }
        float focusX = sumX / count;
        float focusY = sumY / count;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                releaseVelocityTracker();
                velocityTracker = VelocityTracker.obtain();
                velocityTracker.addMovement(ev);
                lastFocusX = focusX;
                lastFocusY = focusY;
                dragging = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                lastFocusX = focusX;
                lastFocusY = focusY;
                break;
            case MotionEvent.ACTION_MOVE: {
                float dx = focusX - lastFocusX;
                float dy = focusY - lastFocusY;
                if (!dragging) {
                    dragging = Math.hypot(dx, dy) >= touchSlop;
                }
                if (dragging) {
                    suppMatrix.postTranslate(dx, dy);
                    checkAndDisplayMatrix();
                    lastFocusX = focusX;
                    lastFocusY = focusY;
                    if (velocityTracker != null) {
                        velocityTracker.addMovement(ev);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
                if (dragging && velocityTracker != null && ev.getPointerCount() == 1) {
                    velocityTracker.addMovement(ev);
                    velocityTracker.computeCurrentVelocity(1000);
                    float vx = velocityTracker.getXVelocity();
                    float vy = velocityTracker.getYVelocity();
                    if (Math.max(Math.abs(vx), Math.abs(vy)) >= minFlingVelocity) {
                        fling(-vx, -vy);
                    }
                }
                releaseVelocityTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                releaseVelocityTracker();
                break;
            default:
                break;
        }
    }

    private void releaseVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    // Velocities are of the scroll offset (opposite to the finger).
    private void fling(float velocityX, float velocityY) {
        RectF rect = getDisplayRect(getDrawMatrix());
        if (rect == null) {
            return;
        }
        int startX = Math.round(-rect.left);
        int startY = Math.round(-rect.top);
        int vw = viewWidth();
        int vh = viewHeight();
        int minX = startX;
        int maxX = startX;
        int minY = startY;
        int maxY = startY;
        if (rect.width() > vw) {
            minX = 0;
            maxX = Math.round(rect.width() - vw);
        }
        if (rect.height() > vh) {
            minY = 0;
            maxY = Math.round(rect.height() - vh);
        }
        if (startX == maxX && startY == maxY && minX == maxX && minY == maxY) {
            return;
        }
        flingX = startX;
        flingY = startY;
        scroller.fling(startX, startY, Math.round(velocityX), Math.round(velocityY), minX, maxX, minY, maxY, 0, 0);
        imageView.postOnAnimation(flingStep);
    }
}
