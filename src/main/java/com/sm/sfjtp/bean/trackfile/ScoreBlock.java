/*
 * Pairs a long display time with an ImageRect region; the rect starts null, and neither value is
 * checked when it is set.
 */
package com.sm.sfjtp.bean.trackfile;

public class ScoreBlock {
    long displayTime;
    ImageRect rect ;

    public long getDisplayTime() {
        return displayTime;
    }

    public void setDisplayTime(long displayTime) {
        this.displayTime = displayTime;
    }

    public ImageRect getRect() {
        return rect;
    }

    public void setRect(ImageRect rect) {
        this.rect = rect;
    }
}
