/*
 * A data holder whose only setter is for name; author, maker and tpFile stay null unless code in
 * the same package writes the package-visible fields. blocks starts empty, and getBlocks returns
 * the live list, so callers add to it directly.
 */
package com.sm.pojo;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * A score as TestActivity and ScoreController roll it: its name, author and maker, its image
 * (tpFile) and its blocks in display order.
 */
public class ScoreInfo {
    String name;
    String author;
    String maker;
    Bitmap tpFile;
    ArrayList<Block> blocks = new ArrayList<>();

    public String getName() {
        return name;
    }

    public String getAuthor() {
        return author;
    }

    public String getMaker() {
        return maker;
    }

    public Bitmap getTpFile() {
        return tpFile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<Block> getBlocks() {
        return blocks;
    }
}
