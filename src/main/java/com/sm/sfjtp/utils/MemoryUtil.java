/*
 * Returns the bytes free within the heap the runtime has already allocated; the context is not
 * used.
 */
package com.sm.sfjtp.utils;

import android.content.Context;

public class MemoryUtil {
    public static long getAvailableMemory(Context context) {
        Runtime runtime = Runtime.getRuntime();
        return runtime.freeMemory();
    }
}
