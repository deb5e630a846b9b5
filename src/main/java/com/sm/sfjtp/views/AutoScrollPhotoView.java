/*
 * Scrolls a PhotoView through its image automatically by feeding it synthetic touch drags.
 * autoScroll sets the step and listener, marks the view as running and posts runnable on a
 * main-looper handler. Each run checks whether the image still extends below the view, performs
 * one animated drag through scrollPhotoView and reposts itself 3000 ms later. The chain ends when
 * the bottom is reached or isRunning is cleared, and in those cases the listener, if set, is told
 * which stop reason applies. stopScroll clears the flag and removes any queued run.
 */
package com.sm.sfjtp.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AccelerateInterpolator;

import com.sm.utils.LogPrinter;
import com.github.chrisbanes.photoview.PhotoView;

public class AutoScrollPhotoView extends PhotoView
{
    public static final int STOP_BY_USER = 1;
    public static final  int STOP_ROLL_TO_BOTTOM = 0;
    /**
     * Pixels dragged per step. Per scrollPhotoView's note, negative values scroll down, so the
     * default of -50 moves the finger 50 px upward and brings lower parts of the image into view.
     */
    int scrollStepLength = -50;
    boolean isRunning ;
    Handler handler = new Handler(Looper.getMainLooper()); //主线程handler
    OnScrollStopListener onScrollStopListener;

    Runnable runnable = new Runnable()
    {
        @Override
        public void run()
        {
            // Reached when a run finds isRunning already false. No further step is posted, so the
            // chain ends here.
            if(!isRunning){
                LogPrinter.v("用户主动停止");
                if(getOnScrollStopListener()!= null){
                    getOnScrollStopListener().onStop(STOP_BY_USER);
                }
                return;
            }

            // Room is checked before dragging. The step that reaches the bottom is therefore
            // followed by one more run, which finds no room and reports STOP_ROLL_TO_BOTTOM.
            boolean canScroll = canScrollDown(AutoScrollPhotoView.this);
            LogPrinter.v(String.format("已经到达底部：%s",!canScroll));

            if(canScroll){
                scrollPhotoView(AutoScrollPhotoView.this, getScrollStepLength(), true);
                handler.postDelayed(this, 3000);
            }else {
                LogPrinter.v(String.format("已经滚动到了底部，自动停止"));
                isRunning = false;
                if (getOnScrollStopListener() != null) {
                    getOnScrollStopListener().onStop(STOP_ROLL_TO_BOTTOM);
                }
            }
        }
    };

    /**
     * Drags 100000 px in the positive (upward-scrolling) direction with no animation. That
     * distance is large enough that the gesture ends at the image's top edge for any image shorter
     * than it.
     */
    public void scrollToTop(){
        scrollPhotoView(this, 100000, false );
    }

    public interface OnScrollStopListener {
        void onStop(int stopReason);
    }

    public AutoScrollPhotoView(Context context) {
        super(context);
    }

    public AutoScrollPhotoView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public AutoScrollPhotoView(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
    }

    /**
     * Restarts with the current step and a null listener. Any listener set earlier is replaced, so
     * stops go unreported.
     */
    public void autoScroll(){
        autoScroll(getScrollStepLength(), null);
    }

    /**
     * A null listener is allowed; stops are then not reported. isRunning must be set before
     * posting, or the first run takes the STOP_BY_USER branch. A step already pending is dropped,
     * so one chain of steps runs.
     */
    public void autoScroll(int scrollStepLength, OnScrollStopListener onScrollStopListener){
        LogPrinter.v(String.format("滚动步长：%s", scrollStepLength));
        setScrollStepLength(scrollStepLength);
        setOnScrollStopListener(onScrollStopListener);
        isRunning = true;
        handler.removeCallbacks(runnable);
        handler.post(runnable);
    }

    public int getScrollStepLength() {
        return scrollStepLength;
    }

    public void setScrollStepLength(int scrollStepLength) {
        this.scrollStepLength = scrollStepLength;
    }

    public void stopScroll(){
        isRunning = false;
        handler.removeCallbacks(runnable);
    }

    public boolean isRunning() {
        return isRunning;
    }

    /**
     * 判断图片能否向下滚动
     */
    private boolean canScrollDown(PhotoView photoView) {
        RectF rect = photoView.getDisplayRect(); //获取缩放后的新图片边框
        // A null rect, meaning nothing is displayed to measure, counts as no room left, so the
        // chain stops on its first run.
        if(rect == null) return false;
        // Room remains while the scaled image's bottom edge lies below the view. A rect bottom of
        // 1500 in a 1200 px tall view gives true; at 1200 or less, scrolling is over.
        return rect.bottom > photoView.getHeight() ;
    }

    /**
     * 滚动ImageView
     * @param verticalPixels 向下滚动为负值
     */
    public void scrollPhotoView(PhotoView photoView, float verticalPixels, boolean delay){

            if (photoView.getDrawable() == null) {
                return;
            }

            final long now = SystemClock.uptimeMillis();
            final float x = photoView.getWidth() / 2f;
            final float y = photoView.getHeight() / 2f;

            // Every event shares downTime and eventTime = now and starts at the view centre. The
            // gesture is DOWN, then MOVE, then UP: at once, or when the animator has sent its last
            // MOVE.
            MotionEvent event0 = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
            photoView.dispatchTouchEvent(event0);
            Runnable up = () -> {
                MotionEvent event3 = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y + verticalPixels, 0);
                photoView.dispatchTouchEvent(event3);
                event3.recycle();
            };

            MotionEvent event1 = null;
            if(delay){
                // Animates the finger offset from 0 to the integer part of verticalPixels over
                // 2000 ms, sending a MOVE at each update. With AccelerateInterpolator the drag
                // starts slowly and speeds up. Because 2000 ms is shorter than the 3000 ms repost
                // delay, each UP is sent about a second before the next step begins.
                ValueAnimator animator = ValueAnimator.ofInt(0, (int)verticalPixels);
                animator.setDuration(2000);
                animator.setInterpolator(new AccelerateInterpolator());
                animator.addUpdateListener((valueAnimator)-> {
                    MotionEvent event2 = MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, y + (int)valueAnimator.getAnimatedValue(), 0);
                    photoView.dispatchTouchEvent(event2);
                    event2.recycle();
                });
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        up.run();
                    }
                });
                animator.start();
            }else{
                event1 = MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, y + verticalPixels, 0);
                photoView.dispatchTouchEvent(event1);
                up.run();
            }

            // The DOWN event and the immediate MOVE are recycled right after dispatch. The UP,
            // which may run later from the animator, obtains and recycles its own event.
            event0.recycle();
        if(event1 != null)
            event1.recycle();

        LogPrinter.v("执行到了这里。。。。。。。。。。。。。");
    }

    public OnScrollStopListener getOnScrollStopListener() {
        return onScrollStopListener;
    }

    public void setOnScrollStopListener(OnScrollStopListener onScrollStopListener) {
        this.onScrollStopListener = onScrollStopListener;
    }
}
