/*
 * Result callback with a success flag, a TrackFileInfo and an untyped extra object.
 */
package com.sm.sfjtp.inter;

import com.sm.sfjtp.bean.trackfile.TrackFileInfo;

public interface SoloFileAnalysisListener {
    void onResult(boolean succ, TrackFileInfo trackInfo, Object ext);
}
