/*
 * A plain data holder filled from JSON and read through getters; only name can be changed after
 * construction.
 */
package com.sm.sfjtp.bean.track;

/**
 * A score as the server lists it and the shelf keeps it. type: 0, 2, 5, 6, 7 tab and
 * accompaniment, 1 picture score, 3 image score with metronome, 4 image player.
 */
public class TrackInfo {
    String id;
    String name;
    String alias;
    String author;
    int type;
    boolean hasBz;
    boolean hasYs;
    String fileURL;

    /**
     * Lets code build an empty track, as the tests do before setting its name and shelving it.
     */
    public TrackInfo() {
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAlias() {
        return alias;
    }

    public String getAuthor() {
        return author;
    }

    public int getType() {
        return type;
    }

    public boolean isHasBz() {
        return hasBz;
    }

    public boolean isHasYs() {
        return hasYs;
    }

    public String getFileURL() {
        return fileURL;
    }
}
