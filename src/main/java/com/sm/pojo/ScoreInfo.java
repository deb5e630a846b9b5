package com.sm.pojo;

import java.util.ArrayList;

/**
 * A score as TestActivity rolls it: its name and its blocks in display order.
 */
public class ScoreInfo {
    String name;
    ArrayList<Block> blocks = new ArrayList<>();

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<Block> getBlocks() {
        return blocks;
    }
}
