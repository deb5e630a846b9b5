/*
 * Treats a color as dark when its weighted luminance, 0.299R+0.587G+0.114B with alpha ignored, is
 * at most 127.5; for example, gray 128 is not dark.
 */
package com.sm.utils;

import android.graphics.Color;

public class ColorUtils {
    public static boolean isColorDark(int color) {
        double darkness = 1
                - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color
                .blue(color)) / 255;
        return darkness >= 0.5;
    }
}
