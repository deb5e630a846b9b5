/*
 * Calls a listener's onTime repeatedly on a java.util.Timer thread, once immediately and then
 * every period milliseconds (1000 by default). start replaces any existing Timer and schedules a
 * task; stop cancels and drops the Timer. isRunning records which of the two ran last.
 */
package com.sm.sfjtp.utils;

import com.sm.utils.LogPrinter;

import java.util.Timer;
import java.util.TimerTask;

public class GeneralTimer {
    int DEFAULT_PERIOD = 42;
    long period;
    Timer timer;
    TimerTask timerTask;
    GeneralTimerListener generalTimerListener;
    boolean isRunning = false;

    public GeneralTimer() {
        this.setPeriod(1000);
    }

    public GeneralTimer(long period) {
        this.setPeriod(period);
    }

    public void start(GeneralTimerListener generalTimerListener) {
        this.setGeneralTimerListener(generalTimerListener);
        // The old Timer is cancelled before a new one is made, and clearing isRunning makes
        // getTimerTask build a fresh task, because a TimerTask that was already scheduled cannot
        // be scheduled again.
        if (getTimer() != null) {
            getTimer().cancel();
            getTimer().purge();
            isRunning = false;
        }
        setTimer(new Timer());
        LogPrinter.v("sssssss1111111111111==============");
        // Delay 0 means the first onTime fires at once, on the timer thread rather than the
        // caller's.
        getTimer().schedule(getTimerTask(), 0, getPeriod());
        LogPrinter.v("sssssss2=================");
        isRunning = true;

    }

    public void stop() {
        if (getTimer() != null) {
            getTimer().cancel();
            getTimer().purge();
            setTimer(null);
        }
        isRunning = false;
    }

    public void cancel() {
        stop();
    }


    public long getPeriod() {
        return period;
    }

    public void setPeriod(long period) {
        this.period = period;
    }

    public Timer getTimer() {
        return timer;
    }

    public void setTimer(Timer timer) {
        this.timer = timer;
    }

    public GeneralTimerListener getGeneralTimerListener() {
        return generalTimerListener;
    }

    public void setGeneralTimerListener(GeneralTimerListener generalTimerListener) {
        this.generalTimerListener = generalTimerListener;
    }

    public boolean isRunning() {
        return isRunning;
    }

    public TimerTask getTimerTask() {
        // While running, the same task is returned; after stop or before the first start, a new
        // one is created.
        if (!isRunning()) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // The listener is read on every tick, so setGeneralTimerListener takes effect
                    // without a restart.
                    if (getGeneralTimerListener() != null) {
                        getGeneralTimerListener().onTime();
                    }
                }
            };
        }
        return timerTask;
    }

    public void setTimerTask(TimerTask timerTask) {
        this.timerTask = timerTask;
    }

    public interface GeneralTimerListener {
        void onTime();
    }
}
