/*
 * Holds playback values for one image score, keyed by an id: a float scale, an int bpm, a Meter
 * and a metronome flag.
 */
package com.sm.sfjtp.bean.setting;

import com.sm.sfjtp.bean.trackfile.Meter;

public class LocalImageScoreSettings {
    float scale;
    int bpm;
    /**
     * Unlike the lazily filled settings beans, the meter gets no default, so getMeter returns null
     * if null was passed in.
     */
    Meter meter;
    boolean metronome;
    String id;

    /**
     * The only constructor requires all five values and validates none, so a null id or meter is
     * stored as given.
     */
    public LocalImageScoreSettings(String id, float scale, int bpm, Meter meter, boolean metronome) {
        this.id = id;
        this.scale = scale;
        this.bpm = bpm;
        this.meter = meter;
        this.metronome = metronome;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public int getBpm() {
        return bpm;
    }

    public void setBpm(int bpm) {
        this.bpm = bpm;
    }

    public Meter getMeter() {
        return meter;
    }

    public void setMeter(Meter meter) {
        this.meter = meter;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isMetronome() {
        return metronome;
    }

    public void setMetronome(boolean metronome) {
        this.metronome = metronome;
    }
}
