/*
 * Holds one note's judgement time, on-screen rectangle, scale and one further float value, with
 * plain getters and setters and no logic.
 */
package com.sm.pojo;

import android.graphics.Rect;

/**
 * 每个note底层对象定义
 */
public class Block {
    /**
     * 判定时间
     */
    int displayTime;
    /**
     * 屏幕上显示位置
     */
    Rect rect;
    /**
     * 缩放比例
     */
    float scale;
    float bl;

    public Block() {
    }

    /**
     * When this constructor is used, scale and bl keep their default value of 0.
     */
    public Block(int displayTime, Rect rect) {
        this.displayTime = displayTime;
        this.rect = rect;
    }

    public int getDisplayTime() {
        return displayTime;
    }

    public void setDisplayTime(int displayTime) {
        this.displayTime = displayTime;
    }

    /**
     * Returns the stored Rect itself, so changing it changes this block.
     */
    public Rect getRect() {
        return rect;
    }

    public void setRect(Rect rect) {
        this.rect = rect;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getBl() {
        return bl;
    }

    public void setBl(float bl) {
        this.bl = bl;
    }
}
