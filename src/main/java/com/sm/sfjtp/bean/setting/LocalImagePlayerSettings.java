/*
 * No setters are declared, so it is built with all three values in one call and read through
 * getters.
 */
package com.sm.sfjtp.bean.setting;

/**
 * ImagePlayerActivity's settings for one track, kept by LocalImageScoreSettingsHelper: the A/B
 * loop points in ms of the recording (≤ 0 means unset, as in SeekBarPro).
 */
public class LocalImagePlayerSettings {
    String id;
    int loopA;
    int loopB;

    /**
     * Pass 0 or less for a loop point that is not set.
     */
    public LocalImagePlayerSettings(String id, int loopA, int loopB) {
        this.id = id;
        this.loopA = loopA;
        this.loopB = loopB;
    }

    public String getId() {
        return id;
    }

    public int getLoopA() {
        return loopA;
    }

    public int getLoopB() {
        return loopB;
    }
}
