/*
 * Keeps a large score image positioned so that the block for the current playback time sits
 * centered in a window, with an indicator view framing it. init scales every block and the image
 * to the window. It must run on the UI thread after the container is laid out, since it reads the
 * container's size. show then either jumps straight to the target block or, for a block further
 * right on the same line, lets a background loop slide the image left a few pixels at a time. The
 * caller's thread and the loop share currentBlock, lastBlock and the timerEnable flag, and view
 * changes from either are posted through the Activity's runOnUiThread.
 */
package com.sm.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sm.inter.SimapleAnimationListener;
import com.sm.pojo.Block;
import com.sm.pojo.RectInfo;
import com.sm.pojo.ScoreInfo;
import com.sm.pojo.TrackSnapshotViews;

import java.util.Timer;

public class ScoreController {
    final String TAG = "ScoreController";
    /**
     * Pixels per step; both full constructors install this value, replacing the field default of
     * 2.
     */
    public final int DEFAULT_MOVE_DISTANCE = 4;
    final int DEFAULT_SCALE_DURATION = 100;
    /**
     * Milliseconds the loop sleeps between steps; with a 4 px step, the image moves at most about
     * 4 px per 5 ms, roughly 800 px a second.
     */
    int moveAnimationFrequency = 5;
    int moveAnimationStepDistance = 2;
    /**
     * Duration for zooms started after a stepped arrival and by moveDirectly; show resets it to
     * DEFAULT_SCALE_DURATION on every call.
     */
    int scaleAnimationDuration = 500;
    ScoreInfo scoreInfo;
    ImageView scoreImageView;
    ImageView indicatorImageView;
    RectInfo windowRecInfo;
    /**
     * lastBlock is the block the image last came to rest on and decides between stepping and
     * jumping; currentBlock is the target the loop steps toward.
     */
    Block lastBlock, currentBlock;
    /**
     * True while the loop is stepping; in the code shown it is read only for the log line in show.
     */
    boolean rolling;
    Context context;
    ViewGroup windowsContainer;
    TrackSnapshotViews trackSnapshotViews;
    Timer timer;
    boolean timerEnable;
    long lastRollingTime = 0;
    /**
     * Volatile, so the loop thread sees the write from release on its next check.
     */
    volatile boolean released;

    /**
     * Leaves every field null and starts no loop; setters must supply the context, views and score
     * before init or show.
     */
    public ScoreController() {

    }

    /**
     * Same as the other full constructor but without a ScoreInfo, which must be set with
     * setScoreInfo before init.
     */
    public ScoreController(Context context, ViewGroup windowsContainer, ImageView scoreImageView, ImageView indicatorImageView, TrackSnapshotViews trackSnapshotViews) {
        setContext(context);
        setScoreImageView(scoreImageView);
        setWindowsContainer(windowsContainer);
        setIndicatorImageView(indicatorImageView);
        setTrackSnapshotViews(trackSnapshotViews);
        setMoveAnimationStepDistance(DEFAULT_MOVE_DISTANCE);
        // The stepping thread starts here, before init, and idles until timerEnable is set.
        initTimer();
    }

    public ScoreController(final Context context, final ScoreInfo scoreInfo, ViewGroup windowsContainer, ImageView scoreImageView, ImageView indicatorImageView, TrackSnapshotViews trackSnapshotViews) {
        setContext(context);
        setScoreInfo(scoreInfo);
        setScoreImageView(scoreImageView);
        setWindowsContainer(windowsContainer);
        setIndicatorImageView(indicatorImageView);
        setTrackSnapshotViews(trackSnapshotViews);
        setMoveAnimationStepDistance(DEFAULT_MOVE_DISTANCE);
        initTimer();
    }


    /**
     * Each call starts another thread running foreveryLoop. Calling it again adds a second stepper
     * on the same fields. The thread runs until release.
     */
    public void initTimer() {
        new Thread() {
            @Override
            public void run() {
                foreveryLoop();
            }
        }.start();
    }

    /**
     * Ends the stepping thread, as the screen that made the controller must when it is destroyed.
     */
    public void release() {
        released = true;
    }

    public void show(int currentTime) {
        // getBlockBy returns null when no block covers currentTime, and then nothing changes.
        Block targetBlock = SoloUtils.getBlockBy(getScoreInfo(), currentTime);
        if (targetBlock != null) {
            show(targetBlock);
        }
    }

    public void show(Block targetBlock) {
        // Stepping stops first, so the loop does not act on a half-switched target while
        // currentBlock and the views change.
        setTimerEnable(false);
        // Hides the track title card that init shows.
        getContext().runOnUiThread(() -> getTrackSnapshotViews().setVisibility(View.GONE));
        setCurrentBlock(targetBlock);
        // With no lastBlock yet, both tests are false, so the first show always jumps.
        boolean isSameline = isSameLine(targetBlock, getLastBlock());
        boolean directionLToR = leftToRightDirection(targetBlock, getLastBlock());
        // bl holds the per-block zoom set by init; 1 means the block already fits.
        boolean isNeedZoom = targetBlock.getBl() != 1;
        LogPrinter.v(String.format("isSameline:%s , leftToRightDirection:%s , isRolling:%s", isSameline, directionLToR, isRolling()));
        // An earlier zoom stays applied through fillAfter. Cancelling it and resetting the bitmap
        // at the same x and y returns the image to full size before the next move.
        if (getScoreImageView().getAnimation() != null) {
            getScoreImageView().getAnimation().cancel();
            getScoreImageView().setAnimation(null);
            getContext().runOnUiThread(() -> {
                float x = getScoreImageView().getX();
                float y = getScoreImageView().getY();
                getScoreImageView().setImageBitmap(null);
                getScoreImageView().setImageBitmap(getScoreInfo().getTpFile());
                getScoreImageView().setX(x);
                getScoreImageView().setY(y);
            });
            LogPrinter.v(TAG, String.format("重新放置图片！！！"));
        }
        // Later zooms, including the one the loop plays on arrival, last 100 ms.
        setScaleAnimationDuration(DEFAULT_SCALE_DURATION);
        if (isSameline && directionLToR) {
            //比较顺利 继续平移
            LogPrinter.v(TAG, "同一行，并且是从左到右");
            // lastBlock is left alone here; the loop updates it once the image reaches the target.
            setTimerEnable(true);
            // Only the indicator is placed now; the image's x is left for the loop to step.
            getContext().runOnUiThread(() -> updateScoreRect(targetBlock, getWindowRecInfo(), getIndicatorImageView()));
        } else {

            // Jump case: a different line, a block to the left, or no earlier block; moveDirectly
            // sets both x and y at once.
            getContext().runOnUiThread(() -> moveDirectly(targetBlock, getScoreImageView(), getWindowRecInfo(), getIndicatorImageView()));
            // Set at once, since no stepping will follow to record arrival.
            setLastBlock(targetBlock);
            // A zero duration makes this zoom take effect at once.
            if (isNeedZoom)
                playScaleAnimation(targetBlock, 0, null);
        }
    }


    /**
     * The delay argument becomes the animation's duration through getScaleAnimation. A listener,
     * if given, gets 1 on start, 2 on end and 3 on repeat.
     */
    private void playScaleAnimation(Block targetBlock, int delay, SimapleAnimationListener animationListener) {

        ScaleAnimation animation = getScaleAnimation(targetBlock, delay);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (animationListener != null)
                    animationListener.onStateChanged(1);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (animationListener != null)
                    animationListener.onStateChanged(2);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                if (animationListener != null)
                    animationListener.onStateChanged(3);
            }
        });
        // View animations start on the UI thread; the stepping loop calls this from its own.
        getContext().runOnUiThread(() -> getScoreImageView().startAnimation(animation));

    }

    /**
     * Every moveAnimationFrequency ms while enabled, the image shifts left by one step until it
     * reaches the target x. The loop then records arrival, zooms if needed and disables itself.
     * Any exception, such as a null block or view before init, is logged and the loop carries on
     * until release.
     */
    public void foreveryLoop() {
        while (!released) {
            try {
                Thread.sleep(moveAnimationFrequency);
                if (!isTimerEnable()) continue;
                setRolling(true);
                // Target x that centers the block horizontally: left 800, width 200 and window
                // 1000 give -800 + (500 - 100) = -400. It is read fresh on each pass, so a new
                // currentBlock redirects the loop.
                int targetPx = (0 - getCurrentBlock().getRect().left + (getWindowRecInfo().getWidth() / 2 - getCurrentBlock().getRect().width() / 2));
                // The image only moves left, so it steps while it is right of the target, at x 300
                // or -300 with target -500 alike. A step stops at the target, even where steps
                // queued on the UI thread apply after this x was read.
                if (getScoreImageView().getX() > targetPx) {
                    lastRollingTime = System.currentTimeMillis();
                    getContext().runOnUiThread(() -> getScoreImageView().setX(Math.max(getScoreImageView().getX() - getMoveAnimationStepDistance(), targetPx)));
                } else {
                    // Arrival: this block becomes the reference for the next show's same-line
                    // test.
                    setLastBlock(getCurrentBlock());
                    boolean isNeedZoom = getCurrentBlock().getBl() != 1;
                    // The zoom lasts scaleAnimationDuration, which is 100 ms after any show call.
                    if (isNeedZoom)
                        playScaleAnimation(getCurrentBlock(), getScaleAnimationDuration(), null);
                    setRolling(false);
                    // Disabling here parks the loop until the next stepped show.
                    setTimerEnable(false);
                    lastRollingTime = System.currentTimeMillis();
                }
            } catch (Exception e) {
                LogPrinter.v(TAG, String.format("timer 出错了..."));
            }

        }
    }

    /**
     * Blocks count as one line when their vertical centers differ by 50 px or less: centers at 300
     * and 340 differ by 40 and match, while 300 and 360 do not. The rects compared are the ones
     * init scaled.
     */
    private boolean isSameLine(Block targetBlock, final Block lastBlock) {
        if (lastBlock == null) return false;
        int centerY = lastBlock.getRect().centerY() - targetBlock.getRect().centerY();
        return Math.abs(centerY) <= 50;
    }

    /**
     * True only for a target strictly right of the last block on the same line; equal left edges
     * lead to a jump.
     */
    private boolean leftToRightDirection(Block targetBlock, final Block lastBlock) {
        return isSameLine(targetBlock, lastBlock) && targetBlock.getRect().left > lastBlock.getRect().left;
    }


    /**
     * Scales from full size to bl on both axes about the parent's center. fillAfter keeps the
     * final scale after the animation ends, which is why show cancels it before moving.
     */
    private ScaleAnimation getScaleAnimation(Block targetBlock, int duration) {
        float scale = targetBlock.getBl();
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, scale, 1.0f, scale, Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, 0.5f);
        scaleAnimation.setDuration(duration);
        scaleAnimation.setFillAfter(true);
        return scaleAnimation;
    }

    /**
     * Reads the container's current width and height, which are 0 before layout, so the container
     * must already be measured.
     */
    public void init() {
        setTimerEnable(false);
        setWindowRecInfo(new RectInfo(getWindowsContainer().getWidth(), getWindowsContainer().getHeight()));
        int scaleOffset = getScoreInfo().getBlocks().size();
        // An offset of 0 asks for a scale at which no block overflows the window.
        float defaultScale = SoloUtils.calcZoomRatio(getScoreInfo(), getWindowRecInfo().getWidth(), getWindowRecInfo().getHeight(), 0);

        for (int i = 0; i < getScoreInfo().getBlocks().size(); i++) {
            Block block = getScoreInfo().getBlocks().get(i);
            Rect rect = getScoreInfo().getBlocks().get(i).getRect();
            // Extra shrink factor for a block that is still too big at defaultScale; it is 1 when
            // the block fits.
            float scale = SoloUtils.calSuitScale(block, getWindowRecInfo().getWidth(), getWindowRecInfo().getHeight(), defaultScale);
            getScoreInfo().getBlocks().get(i).setScale(defaultScale);
            getScoreInfo().getBlocks().get(i).setBl(scale);
            // The scaled rects replace the originals in the shared ScoreInfo, so a second init on
            // the same ScoreInfo scales them again.
            getScoreInfo().getBlocks().get(i).setRect(new Rect((int) (rect.left * defaultScale), (int) (rect.top * defaultScale), (int) (rect.right * defaultScale), (int) (rect.bottom * defaultScale)));
        }

        // The image is sized by the same factor as the rects, so block coordinates match image
        // pixels on screen.
        final int width = (int) (getScoreInfo().getTpFile().getWidth() * defaultScale);
        final int height = (int) (getScoreInfo().getTpFile().getHeight() * defaultScale);
        ViewGroup.LayoutParams lp = getScoreImageView().getLayoutParams();
        lp.width = width;
        lp.height = height;
        getScoreImageView().setLayoutParams(lp);
        // The image starts at the top-left, and show moves it from there.
        getScoreImageView().setX(0);
        getScoreImageView().setY(0);
        getScoreImageView().setImageBitmap(getScoreInfo().getTpFile());

        // Title card with the name, original singer and maker, shown until the first show hides
        // it.
        getTrackSnapshotViews().getTrackNameTextView().setText(getScoreInfo().getName());
        getTrackSnapshotViews().getTrackAuthorTextView().setText(String.format("原唱：%s 制作：%s", getScoreInfo().getAuthor(),getScoreInfo().getMaker()));
        getTrackSnapshotViews().getViewGroup().setBackgroundColor(Color.WHITE);
        getTrackSnapshotViews().getTrackSnapshotImageView().setImageBitmap(null);
        getTrackSnapshotViews().getTrackNameTextView().setVisibility(View.VISIBLE);
        getTrackSnapshotViews().getTrackAuthorTextView().setVisibility(View.VISIBLE);
        getTrackSnapshotViews().setVisibility(View.VISIBLE);
    }

    /**
     * Places the image in one step so the block's center lands on the window's center: a block at
     * left 800, top 300, 200 by 100, in a 1000 by 600 window gives x -400 and y -50. show runs it
     * on the UI thread.
     */
    private void moveDirectly(Block targetBlock, ImageView scoreImage, RectInfo windowRecInfo, ImageView indicatorImage) {
        int windowWidth = windowRecInfo.getWidth();
        int windowHeight = windowRecInfo.getHeight();
        int width = targetBlock.getRect().width();
        int height = targetBlock.getRect().height();

        int xOffset = 0 - targetBlock.getRect().left + (windowWidth / 2 - width / 2);
        int yOffset = 0 - targetBlock.getRect().top + (windowHeight / 2 - height / 2);


        scoreImage.setX(xOffset);
        scoreImage.setY(yOffset);

        /**
         * 篇幅太长需要缩放
         */
        if (targetBlock.getBl() != 1) {
            // Uses the current scaleAnimationDuration, which is 100 ms when reached from show.
            Animation animation = getScaleAnimation(targetBlock, getScaleAnimationDuration());
            scoreImage.startAnimation(animation);
        }

        /**
         * 更新文字区域位置信息
         */
        updateScoreRect(targetBlock, windowRecInfo, indicatorImage);

    }

    /**
     * Sizes the indicator to the block and centers it in the window, where the image puts the
     * block. A block wider than the window is first scaled by bl: 1200 wide with bl 0.8 gives 960,
     * so leftMargin is 500 - 480 = 20 in a 1000-wide window.
     */
    public void updateScoreRect(Block targetBlock, RectInfo windowRecInfo, ImageView indicatorImageView) {
        Rect rect = targetBlock.getRect();
        if (targetBlock.getRect().width() > windowRecInfo.getWidth()) {
            rect = new Rect((int) (rect.left * targetBlock.getBl()), (int) (rect.top * targetBlock.getBl()), (int) (rect.right * targetBlock.getBl()), (int) (rect.bottom * targetBlock.getBl()));
        }
        // These params take effect only when the indicator's parent is a RelativeLayout.
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(rect.width(), rect.height());
        int leftMargin = windowRecInfo.getWidth() / 2 - rect.width() / 2;
        int topMargin = windowRecInfo.getHeight() / 2 - rect.height() / 2;
        param.leftMargin = leftMargin;
        param.topMargin = topMargin;
        indicatorImageView.setLayoutParams(param);

        if (indicatorImageView.getVisibility() != View.VISIBLE) {
            indicatorImageView.setVisibility(View.VISIBLE);
        }

    }

    public ScoreInfo getScoreInfo() {
        return scoreInfo;
    }

    public void setScoreInfo(ScoreInfo scoreInfo) {
        this.scoreInfo = scoreInfo;
    }


    public ImageView getScoreImageView() {
        return scoreImageView;
    }

    public void setScoreImageView(ImageView scoreImageView) {
        this.scoreImageView = scoreImageView;
    }


    public ViewGroup getWindowsContainer() {
        return windowsContainer;
    }

    public void setWindowsContainer(ViewGroup windowsContainer) {
        this.windowsContainer = windowsContainer;
    }


    public ImageView getIndicatorImageView() {
        return indicatorImageView;
    }

    public void setIndicatorImageView(ImageView indicatorImageView) {
        this.indicatorImageView = indicatorImageView;
    }

    public RectInfo getWindowRecInfo() {
        return windowRecInfo;
    }

    public void setWindowRecInfo(RectInfo windowRecInfo) {
        this.windowRecInfo = windowRecInfo;
    }


    private Block getLastBlock() {
        return lastBlock;
    }

    private void setLastBlock(Block lastBlock) {
        this.lastBlock = lastBlock;
    }


    private boolean isRolling() {
        return rolling;
    }

    private void setRolling(boolean rolling) {
        this.rolling = rolling;
    }

    private Block getCurrentBlock() {
        return currentBlock;
    }

    private void setCurrentBlock(Block currentBlock) {
        this.currentBlock = currentBlock;
    }


    public int getScaleAnimationDuration() {
        return scaleAnimationDuration;
    }

    public void setScaleAnimationDuration(int scaleAnimationDuration) {
        this.scaleAnimationDuration = scaleAnimationDuration;
    }

    public int getMoveAnimationStepDistance() {
        return moveAnimationStepDistance;
    }

    public void setMoveAnimationStepDistance(int moveAnimationStepDistance) {
        this.moveAnimationStepDistance = moveAnimationStepDistance;
    }

    /**
     * Casts on every call, so the context given must be an Activity or this throws
     * ClassCastException; show and the loop depend on it for runOnUiThread.
     */
    public Activity getContext() {
        return (Activity) context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public TrackSnapshotViews getTrackSnapshotViews() {
        return trackSnapshotViews;
    }

    public void setTrackSnapshotViews(TrackSnapshotViews trackSnapshotViews) {
        this.trackSnapshotViews = trackSnapshotViews;
    }

    /**
     * Creates a java.util.Timer on first request; the stepping loop runs on its own thread and
     * does not use it.
     */
    public Timer getTimer() {
        if (this.timer == null) {
            this.timer = new Timer();
        }
        return this.timer;
    }

    public void setTimer(Timer timer) {
        this.timer = timer;
    }

    /**
     * Polled by the loop on each pass; true means keep stepping toward currentBlock.
     */
    public boolean isTimerEnable() {
        return timerEnable;
    }

    public void setTimerEnable(boolean timerEnable) {
        this.timerEnable = timerEnable;
    }
}
