/*
 * Landscape image-score screen that, one second after the parent screen is built, can collapse the
 * control bar by simulating a tap on the info view, and then always hides the waiting panel.
 */
package com.sm.sfjtp;

import android.os.Bundle;
import android.view.View;

/**
 * 横屏图片曲谱Activity
 */
public class ImageScoreLandscapeActivity extends ImageScoreActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler.postDelayed(() -> {
            if (getPlayScoreScreenSettings() != null && getPlayScoreScreenSettings().isMinimizeControlBar()) {
                onViewsClick(findViewById(R.id.info));
            }
            pnlWatting.setVisibility(View.GONE);
        }, 1000);
    }


}
