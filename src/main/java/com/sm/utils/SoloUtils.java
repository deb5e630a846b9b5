/*
 * Sizing helpers that fit score blocks into a window, plus a lookup from playback time to block.
 * calcZoomRatio finds one scale for the whole score, and calSuitScale finds a further per-block
 * factor on top of it; ScoreController.init applies both. getBlockBy walks the list in order and
 * compares neighbouring display times.
 */
package com.sm.utils;

import android.graphics.Rect;

import com.sm.pojo.Block;
import com.sm.pojo.ScoreInfo;

public class SoloUtils {

    public static final String TAG = "SoloUtils";

    /**
     * 计算缩放比
     */
    public static float calcZoomRatio_v1(final ScoreInfo scoreInfo, final int windowWidth, final int windowHeight, final int scaleOffset) {
        // Same computation as calcZoomRatio below.
        int count = scaleOffset + 10;
        float defaultScale = 3f;
        while (count > scaleOffset) {
            int sum = 0;
            for (int i = 0; i < scoreInfo.getBlocks().size(); i++) {
                Block block = scoreInfo.getBlocks().get(i);
                if (block.getRect().width() * defaultScale > windowWidth || block.getRect().height() * defaultScale > windowHeight) {
                    sum++;
                }
            }
            count = sum;
            defaultScale -= 0.01f;
        }
        LogPrinter.v(TAG, String.format("%s ->特殊缩放个数：%d / %d", scoreInfo.getName(), count, scoreInfo.getBlocks().size()));
        return defaultScale;
    }

    /**
     * Starts at 3x and lowers the scale by 0.01 per pass until at most scaleOffset blocks overflow
     * the window in width or height. The value returned is one step below the last scale tested:
     * if 2.50 is the first scale at which no block overflows with offset 0, the method returns
     * 2.49. count starts above scaleOffset, so the loop runs at least once, and an empty block
     * list returns 2.99.
     */
    public static float calcZoomRatio(final ScoreInfo scoreInfo, final int windowWidth, final int windowHeight, final int scaleOffset) {
        int count = scaleOffset + 10;
        float defaultScale = 3f;
        while (count > scaleOffset) {
            int sum = 0;
            for (int i = 0; i < scoreInfo.getBlocks().size(); i++) {
                Block block = scoreInfo.getBlocks().get(i);
                if (block.getRect().width() * defaultScale > windowWidth || block.getRect().height() * defaultScale > windowHeight) {
                    sum++;
                }
            }
            count = sum;
            defaultScale -= 0.01f;
        }
        LogPrinter.v(TAG, String.format("%s ->特殊缩放个数：%d / %d", scoreInfo.getName(), count, scoreInfo.getBlocks().size()));
        return defaultScale;
    }


    /**
     * 计算单块图源合适缩放比
     */
    public static float calSuitScale(Block block, final int windowWidth, final int windowHeight, final float scale) {
        // Returns a factor to multiply with scale, dropping from 1 by 0.1 until the scaled block
        // fits both window sides. A 1200 px wide block at scale 1 in a 1000 px window fails at 0.9
        // (1080) and fits at about 0.8 (960), which is returned; a block that already fits gets 1.
        Rect rect = block.getRect();
        Rect newRect = new Rect((int) (rect.left * scale), (int) (rect.top * scale), (int) (rect.right * scale), (int) (rect.bottom * scale));
        float defaultScale = 1;
        while (newRect.width() > windowWidth || newRect.height() > windowHeight) {
            defaultScale -= 0.1f;
            newRect = new Rect((int) (rect.left * (scale * defaultScale)), (int) (rect.top * (scale * defaultScale)), (int) (rect.right * (scale * defaultScale)), (int) (rect.bottom * (scale * defaultScale)));
        }
        return defaultScale;
    }


    /**
     * Block 0 covers times up to its display time, and the last block covers times from its own
     * onward. Any other block i covers the span from its time to block i+1's, both ends inclusive.
     * A time after block 0's display time but before block 1's matches no branch, and neither does
     * any time with an empty list; in both cases null comes back.
     */
    public static Block getBlockBy(ScoreInfo scoreInfo, int currentTime) {
        int size = scoreInfo.getBlocks().size();
        for (int i = 0; i < size; i++) {
            if (i == 0) {
                if (currentTime <= scoreInfo.getBlocks().get(i).getDisplayTime()) {
                    return scoreInfo.getBlocks().get(i);
                }
            } else if (i == size - 1) {
                if (currentTime >= scoreInfo.getBlocks().get(i).getDisplayTime()) {
                    return scoreInfo.getBlocks().get(i);
                }
            } else if (currentTime >= scoreInfo.getBlocks().get(i).getDisplayTime() && currentTime <= scoreInfo.getBlocks().get(i + 1).getDisplayTime()) {
                return scoreInfo.getBlocks().get(i);
            }
        }
        return null;
    }

}
