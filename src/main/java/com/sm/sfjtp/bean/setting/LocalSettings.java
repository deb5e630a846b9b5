package com.sm.sfjtp.bean.setting;

/**
 * Only lowMemoryMode comes from the constructor. hideFullScreenVideoTip starts false.
 */
public class LocalSettings {
    boolean lowMemoryMode;
    ClassicScoreRollSettings classicScoreRollSettings;
    boolean hideFullScreenVideoTip;

    public LocalSettings(boolean lowMemoryMode) {
        this.lowMemoryMode = lowMemoryMode;
    }

    public boolean isLowMemoryMode() {
        return lowMemoryMode;
    }

    public void setLowMemoryMode(boolean lowMemoryMode) {
        this.lowMemoryMode = lowMemoryMode;
    }

    /**
     * Creates the roll settings lazily. Its own getter then supplies the default speed list, so
     * this chain never returns null.
     */
    public ClassicScoreRollSettings getClassicScoreRollSettings() {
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
}
