/*
 * Stores settings kept on the device: a low-memory flag, the classic score-roll settings, whether
 * the full-screen video tip is hidden, and an int tip counter.
 */
package com.sm.sfjtp.bean.setting;

public class LocalSettings {
    boolean lowMemoryMode;
    ClassicScoreRollSettings classicScoreRollSettings;
    boolean hideFullScreenVideoTip;
    int how2OrderBarCount;

    /**
     * Only the low-memory flag is set here. The tip flag starts false, the counter starts at 0 and
     * the roll settings stay null until first read.
     */
    public LocalSettings(boolean lowMemoryMode) {
        this.lowMemoryMode = lowMemoryMode;
    }

    public boolean isLowMemoryMode() {
        return lowMemoryMode;
    }

    public void setLowMemoryMode(boolean lowMemoryMode) {
        this.lowMemoryMode = lowMemoryMode;
    }

    public ClassicScoreRollSettings getClassicScoreRollSettings() {
        // A missing roll-settings object is built here, and it fills its own five default factors
        // the first time its list is read.
        if (classicScoreRollSettings == null) {
            classicScoreRollSettings = new ClassicScoreRollSettings();
        }
        return classicScoreRollSettings;
    }

    public void setClassicScoreRollSettings(ClassicScoreRollSettings classicScoreRollSettings) {
        this.classicScoreRollSettings = classicScoreRollSettings;
    }

    public boolean isHideFullScreenVideoTip() {
        return hideFullScreenVideoTip;
    }

    public void setHideFullScreenVideoTip(boolean hideFullScreenVideoTip) {
        this.hideFullScreenVideoTip = hideFullScreenVideoTip;
    }

    /** How often the score creator's bar-order tips were shown. */
    public int getHow2OrderBarCount() {
        return how2OrderBarCount;
    }

    /**
     * Stores any value, including negatives; nothing in this class increments it.
     */
    public void setHow2OrderBarCount(int how2OrderBarCount) {
        this.how2OrderBarCount = how2OrderBarCount;
    }
}
