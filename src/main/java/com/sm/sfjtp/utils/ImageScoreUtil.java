/*
 * Estimates how much memory an image of all score blocks would need at a given scale. It then
 * shrinks that scale until the estimate fits the free memory given.
 */
package com.sm.sfjtp.utils;

import android.graphics.Rect;

import com.sm.utils.LogPrinter;
import com.sm.sfjtp.bean.trackfile.ImageRect;
import com.sm.sfjtp.bean.trackfile.ScoreBlock;
import com.sm.sfjtp.bean.trackfile.TrackFileInfo;

import java.util.ArrayList;

public class ImageScoreUtil {
    public int calBitmapSize(TrackFileInfo trackFileInfo, float scale) {
        ArrayList<ScoreBlock> scoreBlocks = trackFileInfo.getImageScore().getBlocks();

        int h = 0;
        int w = 0;
        Rect r = new Rect();
        ImageRect imageRect;
        for (ScoreBlock scoreBlock : scoreBlocks) {
            imageRect = scoreBlock.getRect();
            r.top = imageRect.getTop();
            r.left = imageRect.getLeft();
            r.right = imageRect.getRight();
            r.bottom = imageRect.getBottom();
            // Heights add up while the width is the widest block, so the size is that of the
            // blocks stacked; blocks 100x50 and 80x70 give w=100, h=120.
            h += r.height();

            w = Math.max(w, r.width());
        }

        // Both sides are scaled and the area is multiplied by 4; for w=100, h=120 and scale 0.5
        // this gives 50*60*4 = 12000.
        int imageSize = (int) (w * scale * h * scale * 4.0f);
        return imageSize;
    }

    public boolean canCauseOOM(TrackFileInfo trackFileInfo, float scale, long availableMemory) {
        boolean bln;

        int imageSize = calBitmapSize(trackFileInfo, scale);
        LogPrinter.v(String.format("图片大小：%s 剩余内存：%s", imageSize, availableMemory));

        // The estimate is given a 15% margin, so one near the free memory counts as too big.
        bln = imageSize * 1.15f >= availableMemory;

        return bln;
    }

    public float calAvoidOOMScale(TrackFileInfo trackFileInfo, float scale, long availableMemory) {
        float newScale = scale;

        // Each pass multiplies by 0.9; once the scale reaches 0.4 or less it becomes 0.1 and the
        // loop stops, whether or not that fits. From 1.0 the ninth cut gives 0.387, so the result
        // is 0.1.
        while (canCauseOOM(trackFileInfo, newScale, availableMemory)) {
            newScale *= 0.9f;
            if (newScale <= 0.4f) {
                newScale = 0.1f;
                break;
            }
        }

        return newScale;
    }

}
