// Stand-in for AndroidX RecyclerView's LinearSmoothScroller (served only as an AAR): scrolls the
// target item into view (or snapped to the start/end of the list) with a decelerating animation
// whose duration comes from calculateSpeedPerPixel / calculateTimeForScrolling, which callers override.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

public class LinearSmoothScroller extends RecyclerView.SmoothScroller {
    public static final int SNAP_TO_START = -1;
    public static final int SNAP_TO_END = 1;
    public static final int SNAP_TO_ANY = 0;

    private static final float MILLISECONDS_PER_INCH = 25f;
    private static final float TARGET_SEEK_EXTRA_SCROLL_RATIO = 0.3356f;

    private final DisplayMetrics mDisplayMetrics;
    private float mMillisPerPixel;
    private boolean mHasSpeed;
    /** Which way the target lay from the visible items when the scroll started: -1, 0 or 1. */
    private int mDirection;

    public LinearSmoothScroller(Context context) {
        mDisplayMetrics = context.getResources().getDisplayMetrics();
    }

    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
    }

    protected int calculateTimeForScrolling(int dx) {
        if (!mHasSpeed) {
            mMillisPerPixel = calculateSpeedPerPixel(mDisplayMetrics);
            mHasSpeed = true;
        }
        return (int) Math.ceil(Math.abs(dx) * mMillisPerPixel);
    }

    protected int calculateTimeForDeceleration(int dx) {
        return (int) Math.ceil(calculateTimeForScrolling(dx) / TARGET_SEEK_EXTRA_SCROLL_RATIO);
    }

    /** SNAP_TO_END when the target was below the visible items, SNAP_TO_START above, else SNAP_TO_ANY. */
    protected int getVerticalSnapPreference() {
        return mDirection == 0 ? SNAP_TO_ANY : mDirection > 0 ? SNAP_TO_END : SNAP_TO_START;
    }

    protected int getHorizontalSnapPreference() {
        return mDirection == 0 ? SNAP_TO_ANY : mDirection > 0 ? SNAP_TO_END : SNAP_TO_START;
    }

    @Override
    void start(RecyclerView rv) {
        RecyclerView.LayoutManager layout = rv.getLayoutManager();
        int target = getTargetPosition();
        if (!(layout instanceof LinearLayoutManager) || target < 0 || target >= rv.getChildCount()) {
            return;
        }
        LinearLayoutManager llm = (LinearLayoutManager) layout;
        int first = llm.findFirstVisibleItemPosition();
        int last = llm.findLastVisibleItemPosition();
        mDirection = first == RecyclerView.NO_POSITION ? 0 : target < first ? -1 : target > last ? 1 : 0;

        View view = rv.getChildAt(target);
        boolean vertical = layout.isVertical();
        int snap = vertical ? getVerticalSnapPreference() : getHorizontalSnapPreference();
        int dt = calculateDtToFit(rv.getDecoratedStart(view), rv.getDecoratedEnd(view),
                rv.getBoxStart(), rv.getBoxEnd(), snap);
        if (dt == 0) {
            return;
        }
        int time = calculateTimeForDeceleration(Math.abs(dt));
        if (time > 0) {
            // The target is always a laid-out child here, so the whole move is this one
            // decelerating step, with factor 1.5. AndroidX first seeks toward an off-screen target
            // with a linear scroll. Its final step uses a DecelerateInterpolator with the default
            // factor.
            rv.smoothScrollBy(vertical ? 0 : -dt, vertical ? -dt : 0, time, new DecelerateInterpolator(1.5f));
        } else {
            rv.scrollByInternal(vertical ? 0 : -dt, vertical ? -dt : 0);
        }
    }

    /** How far the item must move (negative = toward the start) to sit as the snap preference asks. */
    private static int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snap) {
        switch (snap) {
            case SNAP_TO_START:
                return boxStart - viewStart;
            case SNAP_TO_END:
                return boxEnd - viewEnd;
            default:
                int toStart = boxStart - viewStart;
                if (toStart > 0) {
                    return toStart;
                }
                int toEnd = boxEnd - viewEnd;
                return Math.min(toEnd, 0);
        }
    }
}
