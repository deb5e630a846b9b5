/*
 * Links the vertical scroll of a zoomable photo view to a list of row rectangles given in image
 * coordinates. It finds the current row, places a cursor view over a row, and jumps or animates
 * the view's supplementary matrix to bring a row into view. It also tests whether a row is on
 * screen. Scroll distance is taken as the absolute value of getDisplayRect().top. The static
 * lastOffset is shared by every animation started here and is reset when each one starts.
 */
package com.sm.sfjtp.utils;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.RelativeLayout;

import com.sm.utils.LogPrinter;
import com.fenbenia.utils.MathUtils;
import com.sm.sfjtp.inter.MyAnimatorListener;
import com.sm.sfjtp.views.MyPhotoView.MyPhotoView;

import java.util.ArrayList;

public class MyPhotoViewHelper {


    /**
     * Scroll animation length in milliseconds, used when no duration is passed.
     */
    public static int defaultAnimationDuration = 300;

    //滚动动画上一帧的偏移量
    public static int lastOffset = 0;

    /**
     * 当前谱号位置……
     */
    public static int calCurrentIndex(MyPhotoView photoView, ArrayList<Rect> indexRects) {
        // Stays -1 when the list is empty or no row qualifies.
        int returnIdx = -1;
        float top = Math.abs(photoView.getDisplayRect().top);
        for (int i = 0; i < indexRects.size(); i++) {
            Rect rect = indexRects.get(i);
            // A row qualifies if its bottom reaches the scroll top and its top is at most half its
            // height above it. For a row with top 100 and bottom 300 at scroll 180, 80 ≤ 100
            // matches; at scroll 220, 120 > 100 moves on to later rows. With top 0, the first row
            // is taken.
            if (top <= 0 || (rect.bottom >= top && (top - rect.top <= Math.round(rect.height() * 0.5f)))) {
                returnIdx = i;
                break;
            }
        }
        return returnIdx;
    }

    /**
     * Returns the first row whose bottom is at or below cursor_y, or -1. This relies on the rows
     * being ordered top to bottom.
     */
    public static int calCurrentIndex(float cursor_y, ArrayList<Rect> indexRects) {
        int returnIdx = -1;
        for (int i = 0; i < indexRects.size(); i++) {
            Rect rect = indexRects.get(i);
            if (rect.bottom >= cursor_y) {
                returnIdx = i;
                break;
            }
        }
        return returnIdx;
    }

    /**
     * 尽量把定位线用layoutParam方法替换……
     */
    public static void updateRectPos(MyPhotoView photoView, View cursor, Rect rect) {
        updateRectPos(photoView, cursor, rect.top, Math.round(rect.height()));
    }

    public static void updateRectPos(MyPhotoView photoView, View cursor, float top, int height) {
        // Converts the row's image-space top to a screen offset by subtracting the current scroll
        // distance.
        int yOffset = Math.round(top - Math.abs(photoView.getDisplayRect().top));
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cursor.getLayoutParams();
        layoutParams.width = Math.round(photoView.getDisplayRect().width());
        layoutParams.height = height;
        layoutParams.topMargin = yOffset;
        // Centres the cursor horizontally over the displayed image width.
        layoutParams.leftMargin = (photoView.getWidth() - layoutParams.width) / 2;
        layoutParams.bottomMargin = -100;
        cursor.setLayoutParams(layoutParams);
        if (cursor.getVisibility() != View.VISIBLE) cursor.setVisibility(View.VISIBLE);
    }

    //跳到指定位置
    public static void skipToTabIndex(MyPhotoView _photoView, ArrayList<Rect> indexRects, int index) {
        LogPrinter.v(String.format("top is：%s", _photoView.getDisplayRect().top));
        Matrix suppMatrix = new Matrix();
        _photoView.getAttacher().getSuppMatrix(suppMatrix);
        int top = indexRects.get(index).top;
        float[] values = new float[9];
        suppMatrix.getValues(values);
        // Only the Y translation is replaced; scale and X are kept. With a display height of 3000,
        // a view height of 1000 and a row top of 800, the value is 1500 - 500 - 800 = 200.
        values[Matrix.MTRANS_Y] = (_photoView.getDisplayRect().height() / 2f) - (_photoView.getHeight() / 2f) - top;
        suppMatrix.setValues(values);
        _photoView.getAttacher().setDisplayMatrix(suppMatrix);
    }

    public static void scrollToTabIndex(MyPhotoView photoView, ArrayList<Rect> indexRects, int index, MyAnimatorListener animatorListener) {
        scrollToTabIndex(photoView, indexRects, index, animatorListener, defaultAnimationDuration);
    }

    public static void scrollToTabIndex(MyPhotoView photoView, ArrayList<Rect> indexRects, int index, MyAnimatorListener animatorListener, long duration) {
        float currentTabTop = Math.abs(photoView.getDisplayRect().top);

        float nextTabTop = indexRects.get(index).top;

        // The distance is kept unsigned and the direction separately, so the animator always
        // counts up from 0.
        int offsetToScroll = Math.round(Math.abs(nextTabTop - currentTabTop));
        boolean isScrollDown = (nextTabTop > currentTabTop);

        // Reset so the first frame's delta is measured from 0.
        lastOffset = 0;


        ValueAnimator animator = ValueAnimator.ofInt(0, offsetToScroll);
        animator.setDuration(duration);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addUpdateListener(valueAnimator -> {
            int offset = (int) valueAnimator.getAnimatedValue();
            Matrix suppMatrix = null;
            // Each frame moves by the change since the last frame, negated when scrolling down.
            // Values 0, 30 and 75 post -30 and then -45.
            int displayMatrix_Y_OffsetPosition = Math.abs(offset - lastOffset) * (isScrollDown ? -1 : 1);
            // Frames with no change skip both the matrix update and the listener callback.
            if (displayMatrix_Y_OffsetPosition != 0) {
                suppMatrix = new Matrix();
                photoView.getSuppMatrix(suppMatrix);
                suppMatrix.postTranslate(0, displayMatrix_Y_OffsetPosition);
                photoView.getAttacher().setDisplayMatrix(suppMatrix);
                if(animatorListener!=null)
                    animatorListener.onAnimationUpdate(animator, displayMatrix_Y_OffsetPosition);
            }
            lastOffset = offset;
        });
        // Only start and end are forwarded; cancel and repeat are ignored.
        if (animatorListener != null) {
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    animatorListener.onAnimationStart(animation);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    animatorListener.onAnimationEnd(animation);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }
        animator.start();
    }

    /**
     * A row counts as on screen when its top or its bottom edge falls inside the span from the
     * scroll distance to the scroll distance plus the view height.
     */
    public static boolean tabInScreenView(MyPhotoView photoView, ArrayList<Rect> indexRects, int index) {
        float displayAreaTop = Math.abs(photoView.getDisplayRect().top);
        float displayAreaBottom = displayAreaTop + photoView.getHeight();

        Rect rect = indexRects.get(index);
        return MathUtils.inRange(rect.top, displayAreaTop, displayAreaBottom) || MathUtils.inRange(rect.bottom, displayAreaTop, displayAreaBottom);
    }
}
