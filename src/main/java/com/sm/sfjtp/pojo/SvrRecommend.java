/*
 * Groups the recommendation lists returned by the server: solo tracks, tc tracks, recently updated
 * scores, hot searches and ensemble tracks. Each getter creates an empty list the first time it
 * finds the field null and stores that list. Callers can therefore iterate or add to a result
 * without null checks. Setting a field to null only brings back that lazy empty list.
 */
package com.sm.sfjtp.pojo;

import com.sm.sfjtp.bean.HotSearch;
import com.sm.sfjtp.bean.track.TrackInfo;

import java.util.ArrayList;

public class SvrRecommend {
    ArrayList<TrackInfo> soloTracks;
    ArrayList<TrackInfo> tcTracks;
    ArrayList<TrackInfo> recentlyUpdated;//最近更新乐谱
    ArrayList<HotSearch> hotSearch;//热门查询
    ArrayList<TrackInfo> ztTracks;//合奏

    public ArrayList<TrackInfo> getSoloTracks() {
        // The new list is kept in the field, so items added to it persist.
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
