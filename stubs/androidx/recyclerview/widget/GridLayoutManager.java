// Stand-in for AndroidX RecyclerView's GridLayoutManager (served only as an AAR): a vertical list
// with spanCount equal cells per row, each row as tall as its tallest item.
package androidx.recyclerview.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {
    private final int mSpanCount;

    public GridLayoutManager(Context context, int spanCount) {
        super(context);
        if (spanCount < 1) {
            throw new IllegalArgumentException("Span count should be at least 1. Provided " + spanCount);
        }
        mSpanCount = spanCount;
    }

    @Override
    int getSpans() {
        return mSpanCount;
    }
}
