// Stand-in for AndroidX RecyclerView's LinearLayoutManager (served only as an AAR): items in one
// vertical or horizontal line (GridLayoutManager puts several across). Every item is measured and
// placed; visibility is read from where the children are now.
package androidx.recyclerview.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;

    private int mOrientation = VERTICAL;

    public LinearLayoutManager(Context context) {
    }

    public void setOrientation(int orientation) {
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw new IllegalArgumentException("invalid orientation:" + orientation);
        }
        if (orientation != mOrientation) {
            mOrientation = orientation;
            if (mRecyclerView != null) {
                mRecyclerView.requestLayout();
            }
        }
    }

    /** Adapter position of the first item at least partly inside the list's padded box, or NO_POSITION. */
    public int findFirstVisibleItemPosition() {
        return findVisible(true);
    }

    /** Adapter position of the last item at least partly inside the list's padded box, or NO_POSITION. */
    public int findLastVisibleItemPosition() {
        return findVisible(false);
    }

    private int findVisible(boolean first) {
        RecyclerView rv = mRecyclerView;
        if (rv == null) {
            return RecyclerView.NO_POSITION;
        }
        int n = rv.getChildCount();
        for (int k = 0; k < n; k++) {
            int i = first ? k : n - 1 - k;
            View child = rv.getChildAt(i);
            if (rv.getDecoratedStart(child) < rv.getBoxEnd() && rv.getDecoratedEnd(child) > rv.getBoxStart()) {
                return rv.getPositionOfChildAt(i);
            }
        }
        return RecyclerView.NO_POSITION;
    }

    /** Items placed side by side across the scroll axis; 1 for a plain list. */
    int getSpans() {
        return 1;
    }

    @Override
    boolean isVertical() {
        return mOrientation == VERTICAL;
    }

    @Override
    int[] layoutItems(RecyclerView rv, int widthSpec, int heightSpec) {
        boolean vertical = isVertical();
        int spans = getSpans();
        int crossSpec = vertical ? widthSpec : heightSpec;
        int mainSpec = vertical ? heightSpec : widthSpec;
        int crossPadStart = vertical ? rv.getPaddingLeft() : rv.getPaddingTop();
        int crossPad = crossPadStart + (vertical ? rv.getPaddingRight() : rv.getPaddingBottom());
        int mainPadStart = vertical ? rv.getPaddingTop() : rv.getPaddingLeft();
        int mainPad = mainPadStart + (vertical ? rv.getPaddingBottom() : rv.getPaddingRight());

        int crossMode = View.MeasureSpec.getMode(crossSpec);
        int cellSize = Math.max(0, View.MeasureSpec.getSize(crossSpec) - crossPad) / spans;
        int cellMode = crossMode == View.MeasureSpec.UNSPECIFIED ? crossMode
                : spans > 1 ? View.MeasureSpec.EXACTLY : crossMode;
        int cellSpec = View.MeasureSpec.makeMeasureSpec(cellSize, cellMode);

        int n = rv.getChildCount();
        int cursor = mainPadStart;
        int crossUsed = 0;
        for (int first = 0; first < n; first += spans) {
            int lineLength = 0;
            for (int s = 0; s < spans && first + s < n; s++) {
                View child = rv.getChildAt(first + s);
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
                int usedW = lp.leftMargin + lp.rightMargin;
                int usedH = lp.topMargin + lp.bottomMargin;
                if (vertical) {
                    child.measure(ViewGroup.getChildMeasureSpec(cellSpec, usedW, lp.width),
                            scrollAxisSpec(mainSpec, mainPad + usedH, lp.height));
                } else {
                    child.measure(scrollAxisSpec(mainSpec, mainPad + usedW, lp.width),
                            ViewGroup.getChildMeasureSpec(cellSpec, usedH, lp.height));
                }
                int w = child.getMeasuredWidth() + usedW;
                int h = child.getMeasuredHeight() + usedH;
                int crossStart = crossPadStart + s * cellSize;
                int left = (vertical ? crossStart : cursor) + lp.leftMargin;
                int top = (vertical ? cursor : crossStart) + lp.topMargin;
                lp.mItemRect.set(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
                lineLength = Math.max(lineLength, vertical ? h : w);
                crossUsed = Math.max(crossUsed, s * cellSize + (vertical ? w : h));
            }
            cursor += lineLength;
        }
        return new int[]{cursor + mainPad - mainPadStart, crossUsed + crossPad};
    }

    /** A child's spec along the scroll axis: its own size, the list's size for MATCH_PARENT, else unbounded. */
    private static int scrollAxisSpec(int parentSpec, int used, int childDimension) {
        int mode = View.MeasureSpec.getMode(parentSpec);
        if (childDimension >= 0) {
            return View.MeasureSpec.makeMeasureSpec(childDimension, View.MeasureSpec.EXACTLY);
        }
        if (childDimension == ViewGroup.LayoutParams.MATCH_PARENT && mode != View.MeasureSpec.UNSPECIFIED) {
            return View.MeasureSpec.makeMeasureSpec(Math.max(0, View.MeasureSpec.getSize(parentSpec) - used), mode);
        }
        return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    }
}
