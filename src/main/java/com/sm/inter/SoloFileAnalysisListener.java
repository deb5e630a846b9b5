package com.sm.inter;

import com.sm.pojo.ScoreInfo;

/**
 * Reports success and the resulting ScoreInfo, plus an untyped extra value.
 */
public interface SoloFileAnalysisListener {
    void onResult(boolean success, ScoreInfo scoreInfo,Object ext);
}
