/*
 * Metronome that calls its listener once per beat at the rate set by bpm, using a handler message
 * that posts itself again. start sets the running flag and posts the first tick at once. Each tick
 * fires onDurm and schedules the next one after calDelayByBpm, so a change to bpm takes effect
 * from the next tick. cancel clears the flag and removes the pending tick.
 */
package com.sm.sfjtp.cls;

import android.os.Handler;
import android.os.Message;

import com.sm.interfaces.DrumListener;

public class Drum {


    final int MSG_COUNTER = 0x1001;
    int bpm;
    int beats;
    DrumListener durmListener;
    boolean Running;
    /**
     * Created with no Looper argument, so it is tied to the Looper of the creating thread, and the
     * listener is called on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_COUNTER:
                    // The flag check keeps a tick that is already being handled after cancel from
                    // calling the listener or posting another tick.
                    if (isRunning()) {
                        getDurmListener().onDurm();
                        handler.sendEmptyMessageDelayed(MSG_COUNTER, calDelayByBpm(getBpm()));
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public Drum() {
    }

    public Drum(int bpm, int beats, DrumListener drumListener) {
        setBpm(bpm);
        setBeats(beats);
        setDurmListener(drumListener);
    }

    /**
     * 开始滴答
     */
    public void start() {
        setRunning(true);
        Message msg = handler.obtainMessage();
        if (msg == null) {
            msg = new Message();
        }
        msg.what = MSG_COUNTER;
        handler.sendMessage(msg);
    }

    /**
     * 停止滴答
     */
    public void cancel() {
        setRunning(false);
        handler.removeMessages(MSG_COUNTER);
    }

    // Get Set
    public int getBpm() {
        return bpm;
    }

    public void setBpm(int bpm) {
        this.bpm = bpm;
    }

    public DrumListener getDurmListener() {
        return durmListener;
    }

    public void setDurmListener(DrumListener durmListener) {
        this.durmListener = durmListener;
    }

    public boolean isRunning() {
        return Running;
    }

    public void setRunning(boolean running) {
        Running = running;
    }

    /**
     * One beat in milliseconds: 120 bpm gives 60.0 / 120 × 1000 = 500. A bpm of 0 gives infinity,
     * which intValue turns into Integer.MAX_VALUE.
     */
    public static int calDelayByBpm(int bpm) {
        return new Double((60.0 / bpm) * 1000).intValue();
    }

    public int getBeats() {
        return beats;
    }

    public void setBeats(int beats) {
        this.beats = beats;
    }
}
