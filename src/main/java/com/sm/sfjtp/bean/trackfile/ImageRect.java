/*
 * Four int edges read from JSON; width is right minus left, e.g. left 100 and right 340 give 240
 * pixels.
 */
package com.sm.sfjtp.bean.trackfile;

/**
 * A bar's rectangle in the pixels of the score's first page image.
 */
public class ImageRect {
    int left;
    int top;
    int right;
    int bottom;

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getRight() {
        return right;
    }

    public int getBottom() {
        return bottom;
    }
}
