/*
 * Tells whether track info names a tab file, or has a non-null image score whose file list is
 * non-empty.
 */
package com.sm.sfjtp.utils;

import android.text.TextUtils;

import com.sm.sfjtp.bean.trackfile.TrackFileInfo;

public class TrackUtil {
    public static boolean hasGTPScoreFile(TrackFileInfo trackFileInfo) {
        return !TextUtils.isEmpty(trackFileInfo.getTab());
    }

    public static boolean hasImageScoreFile(TrackFileInfo trackFileInfo) {
        return trackFileInfo.getImageScore() != null && trackFileInfo.getImageScore().getFiles().size() > 0;
    }
}
