package com.fenbenia.utils.StringUtils;

/**
 * One span for StringUtil.generateSpannableText: what to set, where, and its flags.
 */
public class SpanInfo {
    private final Object span;
    private final int start;
    private final int end;
    private final int flags;

    public SpanInfo(Object span, int start, int end, int flags) {
        this.span = span;
        this.start = start;
        this.end = end;
        this.flags = flags;
    }

    public Object getSpan() {
        return span;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public int getFlags() {
        return flags;
    }
}
