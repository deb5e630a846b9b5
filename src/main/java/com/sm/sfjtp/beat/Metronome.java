/*
 * Runs a metronome on its own daemon thread, which calls a listener once per beat. The run loop
 * polls the system clock without sleeping, and it fires when the current time reaches triggerTime.
 * After each tick it sets the next trigger one period later. The caller sets PH and the period
 * through setParams, installs a listener with play, and must still call start(). pause and play
 * only toggle the paused flag and reset the counters, while close ends the loop for good.
 */
package com.sm.sfjtp.beat;

import com.sm.utils.LogPrinter;

public class Metronome extends Thread {
    /**
     * Beats fired since the last play(). Below PH these ticks count as count-in beats.
     */
    private int tickCount;
    /**
     * True while triggerTime already holds the next deadline. It is cleared after each fire so the
     * deadline is re-armed from that moment.
     */
    private boolean locked;
    /**
     * Starts at 0, so the first unpaused pass fires right away.
     */
    private long triggerTime;
    private static final String Tag = "Metronome";
    private volatile boolean quit;
    MetronomeListener metronomeListener;
    volatile boolean paused;
    int bpm;
    long period;                //每拍周长
    int currentP;               //当前拍子
    int PH;                     //重拍
    int PL;                     //轻拍
    boolean prepareEnable;    //指拍开启
    long maxDiff;               //最大差值
    int amount;                 //总tick数
    int preparedCount;          //预准备tick数
    long lastTime;              //上次计时
    boolean prepared;           //预准备完成
    MetronomePauseListener metronomePauseListener;

    /**
     * Sets PH before calling updateBpm, which reads it. This is the only shown path that sets
     * period, because the constructor sets only bpm. If period stays 0, the loop fires on every
     * pass.
     */
    public void setParams(int bpm, int ph, int pl) {
        setBpm(bpm);
        setPH(ph);
        setPL(pl);
        updateBpm(getBpm());
    }

    public Metronome(int bpm){
        this.quit = false;
        setDaemon(true);
        setBpm(bpm);
    }

    /**
     * The flag is set before the callbacks, so the loop stops ticking first. Both the pause
     * listener and the main listener receive onPause.
     */
    public void pause(MetronomePauseListener metronomePauseListener){
        setMetronomePauseListener(metronomePauseListener);
        paused = true;
        if (getMetronomePauseListener() != null){
            getMetronomePauseListener().onPause();
        }
        if (getMetronomeListener() != null)
            getMetronomeListener().onPause();
    }

    public void pause(){
        pause(null);
    }

    public void play(MetronomeListener metronomeListener){
        setMetronomeListener(metronomeListener);
        play();
    }
    /**
     * Clears tickCount, so a count-in, if enabled, plays again from the start. It does not start
     * the thread.
     */
    public void play(){
        maxDiff = 0;
        amount = 0;
        preparedCount = 0;
        lastTime = 0;
        tickCount = 0;
        paused = false;
        prepared = false;
    }
    /**
     * The loop ends at its next check. A Thread cannot be started again, so a new Metronome is
     * needed afterwards.
     */
    public void close(){
        if (quit)
            return;
        quit = true;
    }

    public void run() {
        super.run();
        while (!quit) {
            //泡在这里，等待合适机会
            if (isPaused())
                continue;
            long thisTime = System.currentTimeMillis();
            // The next deadline is measured from this pass's time, not from the old deadline. Any
            // lateness therefore carries forward.
            if (thisTime >= triggerTime) {
                if (metronomeListener != null) {
                    process();
                }
                locked = false;
            }

            if (!locked) {
                triggerTime = thisTime + period;
                locked = true;
            }
        }
    }

    /**
     * PH must be nonzero, because every branch except onPrepare takes tickCount % PH. For example,
     * with PH 4 and count-in on, ticks 0 to 3 give onPrepare 1 to 4, and tick 5 gives onMetronome
     * 2. With count-in off, tick 0 gives onMetronome 1.
     */
    private void process() {
        //说明准备节拍已完成
        if (tickCount >= getPH()) {
            getMetronomeListener().onMetronome(tickCount % getPH() + 1);
        } else if (isPrepareEnable()) {
            getMetronomeListener().onPrepare(tickCount + 1);
        } else {
            getMetronomeListener().onMetronome(tickCount % getPH() + 1);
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

    public interface MetronomeListener {
        void onPause();
        void onPrepare(int tickCount);
        void onMetronome(int count);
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

    public interface MetronomePauseListener {
        void onPause();
    }

    /**
     * PH cancels out, so period is 60000 / bpm milliseconds. For example, a bpm of 120 gives 500.
     */
    public void updateBpm(int bpm) {
        setBpm(bpm);
        setPeriod((int) (getPH() * 60.0f / bpm / getPH() * 1000));
        LogPrinter.v(String.format("每拍时长：%s", getPeriod()));
    }
}
