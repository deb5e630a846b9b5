package com.sm.sfjtp.bean;

/**
 * One hot-search word of SvrRecommend.hotSearch (JSON key "keywords").
 */
public class HotSearch {
    String keywords;

    public HotSearch() {
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }
}
