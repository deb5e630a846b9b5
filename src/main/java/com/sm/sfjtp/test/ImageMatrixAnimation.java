/*
 * Moves a photo view's vertical translation toward a target in fixed steps on a java.util.Timer,
 * in about ten ticks spread over the duration. The constructor splits the travel into cs integer
 * steps and sets the tick period. On each tick, run on the timer thread, startAnimation reads the
 * attacher's display matrix, moves its Y translation one step and posts the new matrix to the UI
 * thread. Y positions are compared in a frame shifted by baseOffset, which is read on every tick.
 * The listener gets onAnimationEnd when the target is reached, when the move does not apply, or
 * when the tick budget runs out.
 */
package com.sm.sfjtp.test;

import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.os.Build;

import com.sm.utils.LogPrinter;
import com.sm.sfjtp.views.MyPhotoView.MyPhotoView;

import java.util.Timer;
import java.util.TimerTask;

public class ImageMatrixAnimation {
    private final static String TAG="ImageMatrixAnimation";
    /**
     * Tick period in ms; the constructor overwrites it with a tenth of the duration.
     */
    int FIX_RATE = 10;
    Timer mTimer;
    TimerTask timerTask;
    /**
     * Ticks started so far; checked against cs+2 to bound the run.
     */
    int mCounter = 0;
    long startTime,lastTime;
    long duration = 1000; //ms
    int sdkInt = Build.VERSION.SDK_INT;

    /**
     * Planned number of ticks: the duration divided by FIX_RATE, rounded up.
     */
    int cs;

    float mOffset, mFromYDelta, mToYDelta;

    int oneStepLength;
    /**
     * True when the target Y is at or above the start (mToYDelta <= mFromYDelta); only this case
     * moves the matrix.
     */
    boolean downDriect;

    Context mContext;

    MyPhotoView mImageView;

    /**
     * Added to the matrix Y translation so it can be compared with the from/to deltas; defaults to
     * 0.
     */
    float baseOffset;

    public ImageMatrixAnimation(Context context, MyPhotoView imageView, float fromYDelta, float toYDelta, long durationMillis) {
        mContext=context;
        mImageView = imageView;
        mFromYDelta = fromYDelta;
        mToYDelta = toYDelta;
        setDuration(durationMillis);

        downDriect = (mToYDelta <= mFromYDelta);
        mOffset = toYDelta - fromYDelta;

        int finishInMillis = (int) getDuration();
        // Integer division, e.g. 1000 ms gives a 100 ms period; durations must be at least 10 ms,
        // since a 0 here makes the next division throw ArithmeticException.
        FIX_RATE = (finishInMillis / 10);

        int quotient = finishInMillis / FIX_RATE;
        int remainder = finishInMillis % FIX_RATE;
        // Ceiling division: 1000 ms with a 100 ms period gives 10, and 1005 ms gives 10 + 1 = 11.
        cs = finishInMillis / FIX_RATE + ((finishInMillis % FIX_RATE) > 0 ? 1 : 0);
        LogPrinter.v(String.format("finishInMillis:%s FIX_RATE:%s 整数：%s 余数：%s cs:%s", finishInMillis,FIX_RATE,quotient,remainder,cs));

        LogPrinter.v(String.format("Math.ceil=>%s",Math.ceil(finishInMillis/FIX_RATE)));

        // The cast applies to mOffset before dividing, so the step truncates toward zero: -305
        // over 10 ticks gives -30, leaving -5 that the final snap to the target absorbs. If the
        // distance is smaller than cs, the step is 0.
        oneStepLength = ((int) mOffset / cs);

        float lastStepL=mOffset-oneStepLength*cs;

        LogPrinter.v(TAG,String.format("总长:%s 步长：%s,步数：%s 最后一步长：%s",mOffset,oneStepLength,cs,lastStepL));

        LogPrinter.v(TAG,"=================================================================");

        int calculateOffset=oneStepLength*cs;

        LogPrinter.v(TAG,String.format("应移动次数：%s 计算总offset:%s 实际offset:%s 计算耗时：%s 总耗时：%s",cs,calculateOffset,mOffset,cs*FIX_RATE,finishInMillis));


    }

    /**
     * Runs the tick task at once and then every FIX_RATE ms; mCounter and startTime are not reset,
     * so starting the same instance again begins with the old tick count.
     */
    public void startAnimation(final MatrixAnimationListener listenter) {
        timerTask = new TimerTask() {
            public void run() {
                LogPrinter.v(TAG, String.format("runnable1111111111111,cs=%s,mCounter=%s", cs, mCounter));

                if (startTime==0) {
                    startTime=System.currentTimeMillis();
                }

                //当循环次数大于cs+2时,说明线程堆积,防止线程堆积,必须强制结束
                if(mCounter>cs+2){
                    LogPrinter.v(TAG,String.format("超过2倍预定时间，放防止线程堆积，必须强制结束<<<<<"));
                    stopTimer();
                    if (listenter!=null){
                        listenter.onAnimationEnd(mImageView);
                    }
                    LogPrinter.v(String.format("timer 已自动结束3..."));
                    return;
                }

                // Counting after the guard lets at most cs+3 ticks move the matrix; the next one
                // ends the run, which is the only stop when the step is 0.
                mCounter++;

                //当前View的matrix
                final Matrix matrix = getMatrix(mImageView);
                float[] values = getMatrixValues(matrix);

                // Index 5 of the nine matrix values is the Y translation.
                float y = values[5] + getBaseOffset();

                LogPrinter.v(TAG,String.format("curY:%s mToYDelta:%s",y,mToYDelta));
                // Moves only while the current Y is still above the target in the decreasing
                // direction; otherwise, including a move toward larger Y, the first tick ends the
                // animation without moving.
                if (downDriect && y>mToYDelta){
                    final boolean stopTimer;
                    // One step a tick from the current position.
                    float newY = y + oneStepLength;

                    //矫正 最后一步的偏移量 在2个步长内都算 (the step is negative, so its length is -oneStepLength)
                    if (newY-mToYDelta<=-oneStepLength||(newY-mToYDelta>-oneStepLength&&newY-mToYDelta<-oneStepLength*2)){
                        // Stops once the gap left after this step is under two step lengths: with
                        // a step of -30, target 100 and Y 170, newY is 140, the gap 40 is below
                        // 60, so Y snaps to 100 and the timer ends.
                        stopTimer=true;
                        newY=mToYDelta;
                    }else{
                        stopTimer=false;
                    }

                    //设置Y (back on the matrix's own basis)
                    values[5]=newY-getBaseOffset();
                    // Writes the adjusted values into the local Matrix; the view sees them only
                    // when it is handed to setDisplayMatrix below.
                    matrix.setValues(values);


                    // The matrix is set on the UI thread: on Q and above through the view's post.
                    // Below Q, mContext must be an Activity so the call can be posted to it.
                    if (sdkInt >= Build.VERSION_CODES.Q) {
                        mImageView.post(() -> mImageView.getAttacher().setDisplayMatrix(matrix));
                    } else {
                        ((Activity)mContext).runOnUiThread(() -> mImageView.getAttacher().setDisplayMatrix(matrix));
                    }

                    if (stopTimer){
                        // Cancelling from inside the task lets this run finish, so lastTime is
                        // still written.
                        stopTimer();
                        if (listenter!=null){
                            listenter.onAnimationEnd(mImageView);
                        }
                        LogPrinter.v(TAG,String.format("timer 已自动结束2..."));
                    }
                }else{
                    stopTimer();
                    if (listenter!=null){
                        listenter.onAnimationEnd(mImageView);
                    }
                    LogPrinter.v(TAG,String.format("timer 已自动结束1..."));
                }

                lastTime=System.currentTimeMillis();
            }
        };

        mTimer = new Timer();
        mTimer.schedule(timerTask, 0, FIX_RATE);
    }

    /**
     * Returns a new Matrix that the attacher's getDisplayMatrix fills.
     */
    private Matrix getMatrix(MyPhotoView imageView) {
        Matrix matrix = new Matrix();
        imageView.getAttacher().getDisplayMatrix(matrix);
        return matrix;
    }

    private float[] getMatrixValues(Matrix matrix){
        float[] values = new float[9];
        // 获取ImageView的matrix的九个值
        matrix.getValues(values);

        return values;
    }

    private float[] getMatrixValues(MyPhotoView imageView) {
        return getMatrixValues(getMatrix(imageView));
    }


    /**
     * Cancels and purges the timer and drops the task. Each end path in the tick task calls it,
     * and mTimer is null afterwards.
     */
    private void stopTimer() {
        mTimer.cancel();
        mTimer.purge();
        mTimer = null;

        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    public interface MatrixAnimationListener {
        void onAnimationEnd(MyPhotoView imageView);
    }

    /**
     * 单位：ms 毫秒
     */
    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * Shift between the matrix Y translation and the from/to coordinates.
     */
    public float getBaseOffset() {
        return baseOffset;
    }

    public void setBaseOffset(float baseOffset) {
        this.baseOffset = baseOffset;
    }
}
