/*
 * Formats second counts as zero-padded minutes and seconds, and formats now or an
 * epoch-millisecond time with a SimpleDateFormat pattern in the China locale.
 */
package com.sm.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtils {
    /**
     * time is in seconds, and minutes are never folded into hours: 3725 gives 62:05 and 7 gives
     * 00:07.
     */
    public static String calculateTime(int time) {
        if (time >= 60) {
            int miniute = time / 60;
            int second = time % 60;
            if (miniute < 10) {
                if (second < 10) {
                    return "0" + miniute + ":" + "0" + second;
                } else {
                    return "0" + miniute + ":" + second;
                }
            } else {
                if (second < 10) {
                    return miniute + ":" + "0" + second;
                } else {
                    return miniute + ":" + second;
                }
            }
        } else {
            if (time >= 0 && time < 10) {
                return "00" + ":" + "0" + time;
            } else {
                return "00" + ":" + time;
            }
        }
    }

    //将date格式化
    public static String formatDateTime(String format) {
        // A new formatter is made per call; an invalid pattern throws IllegalArgumentException.
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
        return sdf.format(new Date());
    }

    //毫秒数转时间
    public static String formatDateTime(long timeMS, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
        return sdf.format(new Date(timeMS));
    }

    /**
     * Formats milliseconds as mm:ss, through calculateTime.
     */
    public static String convertMillisToHMS(long timeMS) {
        // Integer division drops the sub-second part, so 61999 ms becomes 61 s and then 01:01.
        return calculateTime((int) (timeMS / 1000));
    }
}
