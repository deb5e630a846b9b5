/*
 * Holds one hot-search word, filled from JSON and read through getKeywords.
 */
package com.sm.sfjtp.bean;

/**
 * One hot-search word of SvrRecommend.hotSearch (JSON key "keywords").
 */
public class HotSearch {
    String keywords;

    public String getKeywords() {
        return keywords;
    }
}
