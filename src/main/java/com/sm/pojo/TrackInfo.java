/*
 * Holds one track's details as parsed from server JSON by Gson and shown by TrackAdapter. Several
 * fields are read from keys whose names differ from the field names. The two flags go through
 * BooleanTypeAdapter, so the server may send them as numbers or strings.
 */
package com.sm.pojo;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.sm.adapter.gson.BooleanTypeAdapter;

public class TrackInfo {
    /**
     * Reading accepts any of "trackname", "name" or "name1", while writing always uses
     * "trackname".
     */
    @SerializedName(value = "trackname", alternate = {"name", "name1"})
    String name;
    @SerializedName("url")
    String fileURL;
    String author;
    String maker;
    String comment;
    /**
     * For example, "bz": 1 and "bz": "true" both set this to true.
     */
    @JsonAdapter(BooleanTypeAdapter.class)
    @SerializedName("bz")
    boolean hasBz;

    @JsonAdapter(BooleanTypeAdapter.class)
    @SerializedName("ys")
    boolean hasYs;


    public TrackInfo(){}

    /**
     * The arguments come in name, author, URL order, unlike the field order, and maker and comment
     * stay null.
     */
    public TrackInfo(String name, String author, String fileURL, boolean hasBz, boolean hasYs) {
        this.name = name;
        this.author = author;
        this.fileURL = fileURL;
        this.hasBz = hasBz;
        this.hasYs = hasYs;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFileURL() {
        return fileURL;
    }

    public void setFileURL(String fileURL) {
        this.fileURL = fileURL;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public boolean isHasBz() {
        return hasBz;
    }

    public void setHasBz(boolean hasBz) {
        this.hasBz = hasBz;
    }

    public boolean isHasYs() {
        return hasYs;
    }

    public void setHasYs(boolean hasYs) {
        this.hasYs = hasYs;
    }

    public String getMaker() {
        return maker;
    }

    public void setMaker(String maker) {
        this.maker = maker;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
