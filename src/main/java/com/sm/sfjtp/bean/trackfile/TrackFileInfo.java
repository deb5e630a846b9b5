/*
 * Holds a downloaded track's parsed info.json; its fields are filled from JSON and read through
 * getters, and the nested ImageScore carries what the image players read.
 */
package com.sm.sfjtp.bean.trackfile;

import java.util.ArrayList;

/**
 * A downloaded track's info.json: its id and name, the asset file names of the accompaniment
 * (bz), the demo recording (sf), the tab (tab) and the cover (fm), the ms of audio before the
 * score starts (offset), and the image score.
 */
public class TrackFileInfo {
    String id;
    String name;
    String bz;
    String sf;
    String tab;
    String fm;
    /**
     * A long in milliseconds, e.g. 1500 means the score begins 1.5 s into the audio.
     */
    long offset;
    ImageScore imageScore;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getBz() {
        return bz;
    }

    public String getSf() {
        return sf;
    }

    public String getTab() {
        return tab;
    }

    public String getFm() {
        return fm;
    }

    public long getOffset() {
        return offset;
    }

    public ImageScore getImageScore() {
        return imageScore;
    }

    /**
     * The page images with the capo, tempo, meter ("n/m") and the bars cut from the first page.
     */
    public static class ImageScore {
        int capo;
        int bpm;
        String meter;
        /**
         * These start as empty lists, so a new ImageScore returns empty lists rather than null
         * until data fills them.
         */
        ArrayList<ImageScoreFile> files = new ArrayList<>();
        ArrayList<ScoreBlock> blocks = new ArrayList<>();

        public int getCapo() {
            return capo;
        }

        public int getBpm() {
            return bpm;
        }

        public String getMeter() {
            return meter;
        }

        /**
         * Returns the list itself, not a copy, so changes made by a caller show in this
         * ImageScore.
         */
        public ArrayList<ImageScoreFile> getFiles() {
            return files;
        }

        public ArrayList<ScoreBlock> getBlocks() {
            return blocks;
        }
    }
}
