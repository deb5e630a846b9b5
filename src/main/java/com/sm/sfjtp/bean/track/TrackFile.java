/*
 * Collects File references for one track: four single files named bz, sf, fm and tab, plus a list
 * of image score files.
 */
package com.sm.sfjtp.bean.track;

import java.io.File;
import java.util.ArrayList;

public class TrackFile {
    /**
     * The four single files have no lazy default, so each getter returns null until its setter is
     * called.
     */
    File bz;
    File sf;
    File fm;
    File tab;
    ArrayList<File> imageScores;

    public File getBz() {
        return bz;
    }

    public void setBz(File bz) {
        this.bz = bz;
    }

    public File getSf() {
        return sf;
    }

    public void setSf(File sf) {
        this.sf = sf;
    }

    public File getFm() {
        return fm;
    }

    public void setFm(File fm) {
        this.fm = fm;
    }

    public File getTab() {
        return tab;
    }

    public void setTab(File tab) {
        this.tab = tab;
    }

    public ArrayList<File> getImageScores() {
        // Only the image-score list is created empty on first read and kept, so callers can add to
        // it directly.
        if (imageScores == null) {
            imageScores = new ArrayList<>();
        }
        return imageScores;
    }

    public void setImageScores(ArrayList<File> imageScores) {
        this.imageScores = imageScores;
    }
}
