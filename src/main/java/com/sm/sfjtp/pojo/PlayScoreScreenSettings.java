/*
 * Holds the display settings for the score playing screen: a display mode, a sub-mode, and whether
 * the control bar is minimized.
 */
package com.sm.sfjtp.pojo;

public class PlayScoreScreenSettings {
    private int displayMode;
    private int displaySubMode;
    private boolean minimizeControlBar;

    /**
     * Defaults are mode 1 and sub-mode 1, with the control bar left visible.
     */
    public PlayScoreScreenSettings() {
        displayMode = 1;
        displaySubMode = 1;
        minimizeControlBar = false;
    }

    public PlayScoreScreenSettings(int displayMode, int displaySubMode, boolean minimizeControlBar) {
        this.displayMode = displayMode;
        this.displaySubMode = displaySubMode;
        this.minimizeControlBar = minimizeControlBar;
    }

    /**
     * 显示模式
     */
    public int getDisplayMode() {
        return displayMode;
    }

    /**
     * set 显示模式
     */
    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }


    /**
     * 是否隐藏乐谱控制条
     * false：不隐藏
     * true：隐藏
     */
    public boolean isMinimizeControlBar() {
        return minimizeControlBar;
    }

    /**
     * set 是否隐藏乐谱控制条
     * false：不隐藏
     * true：隐藏
     */
    public void setMinimizeControlBar(boolean minimizeControlBar) {
        this.minimizeControlBar = minimizeControlBar;
    }

    /**
     * 子模式
     */
    public int getDisplaySubMode() {
        return displaySubMode;
    }

    /**
     * 子模式
     */
    public void setDisplaySubMode(int displaySubMode) {
        this.displaySubMode = displaySubMode;
    }
}
