package com.fenbenia.utils;

public class MathUtils {
    /**
     * Both bounds are inclusive.
     */
    public static int getRandomValue(int min, int max) {
        return RandomizeUtils.getRandomNumber(min, max);
    }

    /**
     * True when value lies between min and max, both included.
     */
    public static boolean inRange(float value, float min, float max) {
        return value >= min && value <= max;
    }
}
