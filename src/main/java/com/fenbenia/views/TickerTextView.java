/*
 * A text view that counts ticks of a java.util.Timer and reports each one to an ITickerEvent
 * listener; clicks on it are passed on as onSkipViewClicked. start resets the counter and
 * schedules the task every frequency milliseconds. pause and resume only flip the running flag,
 * which the task checks, so the timer keeps firing but paused ticks are not counted. stop cancels
 * the task and the timer and clears both, so the next start creates fresh ones. When
 * countDownSeconds is above zero, the task stops itself once the counter reaches it. Ticks run on
 * the Timer's own thread, not the main thread.
 */
package com.fenbenia.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.sm.utils.LogPrinter;

import java.util.Timer;
import java.util.TimerTask;

public class TickerTextView extends AppCompatTextView {
    /**
     * Ticks counted since the last start.
     */
    int counter;
    /**
     * Zero or less means ticking never stops on its own.
     */
    int countDownSeconds;
    boolean running;
    Timer timer;
    TimerTask timerTask;
    ITickerEvent tickerEvent;
    /**
     * Period between ticks, in milliseconds; at 1000 each tick is about one second.
     */
    int frequency = 1000;

    public TickerTextView(Context context) {
        super(context);
        init();
    }

    public TickerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TickerTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Makes sure the view receives clicks even if no listener is set elsewhere.
        setClickable(true);
        setOnClickListener(v -> {
            if (getTickerEvent() != null) {
                getTickerEvent().onSkipViewClicked();
            }
        });
    }

    public void start() {
        // Paused, the task is still scheduled: the timer, not the flag, says whether to stop it.
        if (timer != null) {
            stop();
        }
        setCounter(0);
        // A delay of 0 makes the first tick run at once. With frequency 1000 and countDownSeconds
        // 3, ticks at 0, 1 and 2 s report 1, 2 and 3, and the third one stops the ticker.
        getTimer().scheduleAtFixedRate(getTimerTask(), 0, getFrequency());
        setRunning(true);
    }

    public void start(int frequency, ITickerEvent ticker) {
        // Set before start() because scheduling reads the frequency.
        setFrequency(frequency);
        setTickerEvent(ticker);
        start();
    }

    public void onTickerEvent(ITickerEvent ticker) {
        setTickerEvent(ticker);
    }

    public void pause() {
        setRunning(false);
    }

    public void resume() {
        setRunning(true);
    }

    /**
     * Runs from the timer thread too, when a countdown ends; a stop with no prior start creates a
     * timer and task only to cancel them.
     */
    public void stop() {
        pause();
        getTimerTask().cancel();
        getTimer().cancel();
        setTimerTask(null);
        setTimer(null);
        setRunning(false);
    }

    private Timer getTimer() {
        if (timer == null) {
            // Created lazily; a cancelled Timer cannot take new tasks, so stop clears it and this
            // makes a new one.
            timer = new Timer();
        }
        return timer;
    }

    private void setTimer(Timer timer) {
        this.timer = timer;
    }

    private int getCounter() {
        return counter;
    }

    private void setCounter(int counter) {
        this.counter = counter;
    }

    public boolean isRunning() {
        return running;
    }

    private void setRunning(boolean running) {
        this.running = running;
    }

    public ITickerEvent getTickerEvent() {
        return tickerEvent;
    }

    public void setTickerEvent(ITickerEvent tickerEvent) {
        this.tickerEvent = tickerEvent;
    }

    public int getCountDownSeconds() {
        return countDownSeconds;
    }

    public void setCountDownSeconds(int countDownSeconds) {
        this.countDownSeconds = countDownSeconds;
    }

    private TimerTask getTimerTask() {
        if (timerTask == null) {
            // One task per start cycle; stop clears it, since a cancelled TimerTask cannot be
            // scheduled again.
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    LogPrinter.v("仍在运行》。。");
                    if (isRunning()) {
                        setCounter(getCounter() + 1);
                        if (getTickerEvent() != null) {
                            getTickerEvent().onTicker(TickerTextView.this, getCounter());
                        }
                        // The counter is compared after the listener is told, so the final tick is
                        // still reported.
                        if (getCountDownSeconds() > 0 && getCounter() >= getCountDownSeconds()) {
                            stop();
                        }
                    }
                }
            };
        }
        return timerTask;
    }

    private void setTimerTask(TimerTask timerTask) {
        this.timerTask = timerTask;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Its screen is gone: the timer thread must not keep ticking and holding the view.
        if (timer != null) {
            stop();
        }
        super.onDetachedFromWindow();
    }

    public void setVisibility(int visibility, boolean resetTimer) {
        // When resetTimer is true, ticking ends and start must be called again to resume counting.
        if (resetTimer) {
            stop();
        }
        setVisibility(visibility);
    }

    public interface ITickerEvent {
        /**
         * seconds is the tick count; it equals seconds only when the frequency is 1000.
         */
        void onTicker(TickerTextView source, int seconds);

        void onSkipViewClicked();
    }
}
