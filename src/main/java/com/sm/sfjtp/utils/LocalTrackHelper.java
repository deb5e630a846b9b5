/*
 * Keeps the track list as one JSON string under the "tracks" key through SPHelper. Each change
 * reads the whole list, edits it in memory and writes all of it back.
 */
package com.sm.sfjtp.utils;

import android.content.Context;
import android.text.TextUtils;

import com.fenbenia.utils.GsonUtils;
import com.sm.sp.SPHelper;
import com.google.gson.reflect.TypeToken;
import com.sm.sfjtp.bean.track.TrackInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class LocalTrackHelper {
    public final static String KEY_TRACKS = "tracks";

    public static ArrayList<TrackInfo> getTracklist(Context context) {
        ArrayList<TrackInfo> trackInfos = new ArrayList<>();
        Type type = new TypeToken<ArrayList<TrackInfo>>() {
        }.getType();
        String tracksJson = SPHelper.dbGetString(context, KEY_TRACKS);
        try {

            // A missing or empty value gives an empty list, and JSON that fails to parse is caught
            // and also gives an empty list.
            if (!TextUtils.isEmpty(tracksJson)) {
                trackInfos = GsonUtils.fromJson(tracksJson, type);
            }

        } catch (Exception ignored) {
            trackInfos = new ArrayList<>();
        }

        return trackInfos;
    }

    public static void addTrack(Context context, TrackInfo trackInfo) {
        ArrayList<TrackInfo> trackInfos = getTracklist(context);
        // New tracks go to the front, so the list runs newest first; no duplicate check is made,
        // so a same-named track added twice is stored twice.
        trackInfos.add(0, trackInfo);
        saveTracks(context, trackInfos);
    }

    public static void delTrack(Context context, TrackInfo trackInfo) {
        ArrayList<TrackInfo> trackInfos = getTracklist(context);
        // Tracks are matched by name only and only the first match is removed; the list is saved
        // again even when nothing matched.
        int pos = hasThisTrack(trackInfos, trackInfo);
        if (pos >= 0) {
            trackInfos.remove(pos);
        }

        saveTracks(context, trackInfos);
    }

    public static void saveTracks(Context context, ArrayList<TrackInfo> trackInfos) {
        String json = GsonUtils.toJson(trackInfos);
        SPHelper.dbSetValue(context, KEY_TRACKS, json);
    }

    /**
     * Returns the index of the first track whose name equals the given one, or -1 when there is
     * none.
     */
    public static int hasThisTrack(ArrayList<TrackInfo> trackInfos, TrackInfo trackInfo) {
        int pos = -1;
        for (int i = 0; i < trackInfos.size(); i++) {
            if (trackInfos.get(i).getName().equals(trackInfo.getName())) {
                pos = i;
                break;
            }
        }

        return pos;
    }
}
