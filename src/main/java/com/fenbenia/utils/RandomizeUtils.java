/*
 * Returns a random int from min to max inclusive: for 3 and 5, nextInt(3) gives 0 to 2, shifted to
 * 3 to 5.
 */
package com.fenbenia.utils;

import java.util.Random;

public class RandomizeUtils {
    public static int getRandomNumber(int min, int max) {
        return new Random().nextInt(max - min + 1) + min;
    }
}
