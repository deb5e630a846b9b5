/*
 * Daemon thread that spins on the wall clock and calls onMetronome every period milliseconds while
 * playing; onMetronome is the only listener method it calls. play and pause toggle the volatile
 * playing flag, and close ends the loop.
 */
package com.sm.sfjtp.beat;

public class SuperMetronome extends Thread {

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
    private int period;
    private volatile boolean quit = false;
    private long startTime;
    private long triggerTime;
    private boolean locked;
    private int tickCount;
    private volatile boolean playing = false;

    private final MetronomeListener metronomeListener;

    public SuperMetronome(MetronomeListener metronomeListener, int period) {
        setDaemon(true);
        this.metronomeListener = metronomeListener;
        this.period = period;
        tickCount = 0;
    }

    @Override
    public void run() {
        while (!quit) {
            if (!playing) {
                continue;
            }
            long systemTime = System.currentTimeMillis();
            if (systemTime >= triggerTime) {
                if (metronomeListener != null) {
                    // Counts the ticks from 1, restarting at each play().
                    metronomeListener.onMetronome(++tickCount);
                }
                // The next trigger is set from the time this tick was seen, so any lateness
                // carries into the following interval.
                locked = false;
            }

            if (!locked) {
                triggerTime = systemTime + period;
                locked = true;
            }
        }
    }

    public void pause() {
        playing = false;
    }

    public void play() {
        playing = true;
        // triggerTime is not reset here, so if it has already passed, the first tick after play
        // fires at once.
        tickCount = 0;
        startTime = System.currentTimeMillis();
    }


    public void close() {
        if (quit) {
            return;
        }
        playing = false;
        quit = true;
    }


}
