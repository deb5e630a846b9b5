/*
 * Daemon-thread metronome that spins on System.currentTimeMillis and, when the clock reaches
 * triggerTime, has process report the next tick to the listener, then schedules the following tick
 * period ms later. setParams or updateBpm must run to set period; until then it is 0 and every
 * pass counts as a tick. play resets the counters, pause sets the flag that makes run skip
 * ticking, and close ends the loop for good.
 */
package com.sm.sfjtp.beat;

import com.sm.utils.LogPrinter;

public class ThreadMetronome extends Thread {
    private static final String Tag = "Metronome";

    /**
     * 节拍触发监听器
     */
    public interface MetronomeListener {
        void onPrepare(int sec);

        void onMetronome(int count);

        void onPause();
    }

    /**
     * 每次节拍触发器的时长，单位：毫秒
     */
    long period;
    private volatile boolean quit = false;
    long timeStamp;
    private long triggerTime;
    private boolean locked;
    private int tickCount;
    MetronomeListener metronomeListener;
    int bpm;
    int PH, PL;
    int currentP;
    volatile boolean paused;
    MetronomePauseListener metronomePauseListener;
    boolean prepareEnable;
    int preparedCount;
    boolean prepared;


    long maxDiff;
    int amount;
    long lastTime;

    long t,t1;
    int tMax;

    public void setParams(int bpm, int PH, int PL) {
        setBpm(bpm);
        setPH(PH);
        setPL(PL);
        // period is derived from the stored bpm only after PH has been set.
        updateBpm(getBpm());
    }

    public void pause(MetronomePauseListener metronomePauseListener) {
        setMetronomePauseListener(metronomePauseListener);
        // Both listeners hear onPause synchronously on the caller's thread; run stops ticking from
        // its next pass.
        paused = true;
        if (getMetronomePauseListener() != null) {
            getMetronomePauseListener().onPause();
        }
        if (getMetronomeListener() != null) {
            getMetronomeListener().onPause();
        }
    }

    public void pause() {
        pause(null);
    }

    public void play(MetronomeListener metronomeListener) {
        setMetronomeListener(metronomeListener);
        play();
    }

    /**
     * Synchronized with process so a reset cannot land between a callback and its tickCount
     * increment.
     */
    public synchronized void play() {
        maxDiff = 0;
        amount = 0;
        preparedCount = 0;
        lastTime = 0;
        tickCount = 0;
        paused = false;
        prepared = false;
    }


    public void close() {
        if (quit) {
            return;
        }
        quit = true;
    }


    @Override
    public void run() {
        // With no Runnable target given to this thread, Thread.run does nothing here.
        super.run();
        while (!quit) {
            if (isPaused()) {
                continue;
            }
            timeStamp = System.currentTimeMillis();
            if (timeStamp >= triggerTime) {
                // Logs how many milliseconds late the tick was observed.
                if (timeStamp != triggerTime) {
                    LogPrinter.v(String.format("===!!!!!!!!!===存在误差：%s", timeStamp - triggerTime));
                }
                if (metronomeListener != null) {
                    // Ticks are processed only while a listener is set, so tickCount does not
                    // advance without one.
                    process();
                }
                locked = false;
            }

            if (!locked) {
                // Measured from when this tick was seen, so lateness carries into the next
                // interval.
                triggerTime = timeStamp + period;
                locked = true;
            }
        }
    }


    private synchronized void process() {
        // Example with PH 4 and prepareEnable set: ticks 0 to 3 call onPrepare 1 to 4, then ticks
        // 4 and 5 call onMetronome 1 and 2, and so on; without prepareEnable the first bar already
        // counts onMetronome 1 to 4.
        if (tickCount >= getPH()) {
            getMetronomeListener().onMetronome((tickCount % getPH()) + 1);
        } else {
            if (isPrepareEnable()) {
                getMetronomeListener().onPrepare(tickCount + 1);
            } else {
                getMetronomeListener().onMetronome((tickCount % getPH()) + 1);
            }
        }
        tickCount++;
    }

    public MetronomeListener getMetronomeListener() {
        return metronomeListener;
    }

    public void setMetronomeListener(MetronomeListener metronomeListener) {
        this.metronomeListener = metronomeListener;
    }

    public long getPeriod() {
        return period;
    }

    private void setPeriod(long period) {
        this.period = period;
    }

    private int getCurrentP() {
        return currentP;
    }

    private void setCurrentP(int currentP) {
        this.currentP = currentP;
    }

    public int getPH() {
        return PH;
    }

    public void setPH(int PH) {
        this.PH = PH;
    }

    public int getPL() {
        return PL;
    }

    public void setPL(int PL) {
        this.PL = PL;
    }

    public boolean isPrepareEnable() {
        return prepareEnable;
    }

    public void setPrepareEnable(boolean prepareEnable) {
        this.prepareEnable = prepareEnable;
    }

    public int getBpm() {
        return bpm;
    }

    private void setBpm(int bpm) {
        this.bpm = bpm;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public MetronomePauseListener getMetronomePauseListener() {
        return metronomePauseListener;
    }

    public void setMetronomePauseListener(MetronomePauseListener metronomePauseListener) {
        this.metronomePauseListener = metronomePauseListener;
    }

    public void updateBpm(int bpm) {
        setBpm(bpm);
        // PH cancels out, leaving 60000/bpm truncated to whole ms: 120 bpm gives 500 and 90 bpm
        // gives 666.
        long period = (int) (getPH() * 60000f / bpm / getPH());
        setPeriod(period);
        LogPrinter.v(String.format("每拍时长：%s", getPeriod()));
    }

    /**
     * 构造函数
     *
     * @param bpm 每分钟拍数
     */
    public ThreadMetronome(int bpm) {
        // Daemon so it does not keep the process alive; only bpm is set here, and period waits for
        // updateBpm.
        setDaemon(true);
        setBpm(bpm);
    }

    /**
     * 节拍停止监听接口
     */
    public interface MetronomePauseListener {
        void onPause();
    }


}
