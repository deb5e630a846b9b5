/*
 * A width and height pair set by the constructor; the fields are package-visible, so code in
 * com.sm.pojo can still change them.
 */
package com.sm.pojo;

/**
 * The size of an area, such as the window that ScoreController rolls a score in.
 */
public class RectInfo {
    int width;
    int height;

    public RectInfo(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
