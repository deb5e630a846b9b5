package com.sm.utils;

import android.util.Log;

//注意：Production的debug改为false
public class LogPrinter {
    /**
     * Every v() call logs only while this is true.
     */
    public static final boolean isDebug = true;

    public static void v(String classTag, String content) {
        if (isDebug)
            Log.v(classTag, content);
    }

    public static void v(String content) {
        v("fuck", content);
    }

    /**
     * One message made of all parts, separated by spaces.
     */
    public static void v2(String... parts) {
        v(String.join(" ", parts));
    }
}
