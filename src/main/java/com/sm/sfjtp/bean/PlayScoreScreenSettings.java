package com.sm.sfjtp.bean;

/**
 * Plain settings holder. A new instance starts with both modes at 1 and the control bar not
 * minimized. Setters accept any int without a range check.
 */
public class PlayScoreScreenSettings {
    private int displayMode = 1;

    private int displaySubMode = 1;

    private boolean minimizeControlBar = false;

    public PlayScoreScreenSettings() {
    }

    public PlayScoreScreenSettings(int displayMode, int displaySubMode, boolean minimizeControlBar) {
        this.displayMode = displayMode;
        this.displaySubMode = displaySubMode;
        this.minimizeControlBar = minimizeControlBar;
    }

    public int getDisplayMode() {
        return displayMode;
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    public boolean isMinimizeControlBar() {
        return minimizeControlBar;
    }

    public void setMinimizeControlBar(boolean minimizeControlBar) {
        this.minimizeControlBar = minimizeControlBar;
    }

    public int getDisplaySubMode() {
        return displaySubMode;
    }

    public void setDisplaySubMode(int displaySubMode) {
        this.displaySubMode = displaySubMode;
    }
}
