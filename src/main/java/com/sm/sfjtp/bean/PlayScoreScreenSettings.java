/*
 * Holds the play-score screen's display choices: a display mode, a display sub-mode and whether
 * the control bar is minimized. The setters and getters store and return these values unchanged.
 */
package com.sm.sfjtp.bean;

public class PlayScoreScreenSettings {
    /**
     * With the no-argument constructor, both modes start at 1 and the control bar starts
     * unminimized. The three-argument constructor replaces all three values with whatever it is
     * given, without checking them.
     */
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
