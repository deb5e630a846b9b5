/*
 * Holds one page's asset file name, read from JSON through getName.
 */
package com.sm.sfjtp.bean.trackfile;

/**
 * One page image of an image score, by its file name under assets/.
 */
public class ImageScoreFile {
    String name;

    public String getName() {
        return name;
    }
}
