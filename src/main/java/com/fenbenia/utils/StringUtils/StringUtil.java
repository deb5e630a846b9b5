/*
 * Pads strings to a minimum length with a chosen character on either side, and builds a
 * SpannableString from SpanInfo entries; main only prints a padding demo.
 */
package com.fenbenia.utils.StringUtils;

import android.text.SpannableString;

public class StringUtil {

    public static void main(String[] args) {
        String str = "Hello";

        System.out.println(padLeft(str, 10, '*'));
        System.out.println(padRight(str, 10, '*'));
    }

    public static String padLeft(String input, int length, char paddingChar) {
        String result = input;

        // Input already at or past length comes back unchanged, not cut: "Hello", 10, '*' gives
        // "*****Hello", while length 3 gives "Hello".
        while (result.length() < length) {
            result = paddingChar + result;
        }

        return result;
    }

    public static String padRight(String input, int length, char paddingChar) {
        String result = input;

        while (result.length() < length) {
            result = result + paddingChar;
        }

        return result;
    }

    public static SpannableString generateSpannableText(String text, SpanInfo... spans) {
        SpannableString spanString = new SpannableString(text);
        // With a null spans array the text comes back without spans.
        if (spans != null) {
            for (SpanInfo s : spans) {
                spanString.setSpan(s.getSpan(), s.getStart(), s.getEnd(), s.getFlags());
            }
        }
        return spanString;
    }
}
