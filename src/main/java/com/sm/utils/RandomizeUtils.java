/*
 * Picks a uniform random int between min and max, both inclusive.
 */
package com.sm.utils;

import java.util.Random;

public class RandomizeUtils {
    public static int getRandomNumber(int min,int max) {
        Random random = new Random();
        return random.nextInt(max - min + 1) + min;
    }
}
