/*
 * Groups the lists that a server recommendation carries: hot searches and four TrackInfo lists
 * (recently updated, solo, tc and zt). Each getter creates and stores an empty list when its field
 * is null, so callers can iterate or add without a null check. The list returned is the one held
 * in the field. Setters store the given list as is, including null, which the next get turns back
 * into a new empty list.
 */
package com.sm.sfjtp.bean;

import com.sm.sfjtp.bean.track.TrackInfo;

import java.util.ArrayList;

public class SvrRecommend {
    /**
     * Fields are package-private and may stay null until first read through their getters.
     */
    ArrayList<HotSearch> hotSearch;
    ArrayList<TrackInfo> recentlyUpdated;
    ArrayList<TrackInfo> soloTracks;
    ArrayList<TrackInfo> tcTracks;
    ArrayList<TrackInfo> ztTracks;

    public ArrayList<TrackInfo> getSoloTracks() {
        if (soloTracks == null) {
            soloTracks = new ArrayList<>();
        }
        return soloTracks;
    }

    public void setSoloTracks(ArrayList<TrackInfo> soloTracks) {
        this.soloTracks = soloTracks;
    }

    public ArrayList<TrackInfo> getTcTracks() {
        if (tcTracks == null) {
            tcTracks = new ArrayList<>();
        }
        return tcTracks;
    }

    public void setTcTracks(ArrayList<TrackInfo> tcTracks) {
        this.tcTracks = tcTracks;
    }

    public ArrayList<TrackInfo> getRecentlyUpdated() {
        if (recentlyUpdated == null) {
            recentlyUpdated = new ArrayList<>();
        }

        return recentlyUpdated;
    }

    public void setRecentlyUpdated(ArrayList<TrackInfo> recentlyUpdated) {
        this.recentlyUpdated = recentlyUpdated;
    }

    public ArrayList<HotSearch> getHotSearch() {
        if (hotSearch == null) {
            hotSearch = new ArrayList<>();
        }
        return hotSearch;
    }

    public void setHotSearch(ArrayList<HotSearch> hotSearch) {
        this.hotSearch = hotSearch;
    }

    public ArrayList<TrackInfo> getZtTracks() {
        if (ztTracks == null) {
            ztTracks = new ArrayList<>();
        }
        return ztTracks;
    }

    public void setZtTracks(ArrayList<TrackInfo> ztTracks) {
        this.ztTracks = ztTracks;
    }
}
