// Stand-in for AndroidX RecyclerView (served only as an AAR with resources). A simple design for the
// small lists of this app: every item gets its own view holder and child view (created through the
// adapter and bound in order), the layout manager measures and places all of them in content space,
// and scrolling moves the children by a clamped offset. Touch drags and flings scroll it; smooth
// scrolls run on a Scroller. Item decorations draw under the children and take no space.
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ViewGroup {
    public static final int NO_POSITION = -1;
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    private Adapter<?> mAdapter;
    private LayoutManager mLayout;
    /** One holder per adapter position; holder i's itemView is child i. */
    private final List<ViewHolder> mHolders = new ArrayList<>();
    private final List<ItemDecoration> mDecorations = new ArrayList<>();
    private final State mState = new State();

    /** Pixels scrolled along the layout manager's axis, and the content length along it. */
    private int mOffset;
    private int mContentLength;
    private int mScrollState = SCROLL_STATE_IDLE;
    private SmoothScroller mPendingSmoothScroller;

    private Scroller mScroller;
    private int mLastScrollerX;
    private int mLastScrollerY;
    private VelocityTracker mVelocityTracker;
    private float mDownTouch;
    private float mLastTouch;
    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewConfiguration vc = ViewConfiguration.get(context);
        mTouchSlop = vc.getScaledTouchSlop();
        mMinFlingVelocity = vc.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
    }

    // ---------------------------------------------------------------- setup

    public void setAdapter(Adapter<?> adapter) {
        stopScroll();
        if (mAdapter != null) {
            mAdapter.mObservers.remove(this);
        }
        removeAllHolders();
        mAdapter = adapter;
        if (adapter != null) {
            adapter.mObservers.add(this);
        }
        requestLayout();
    }

    public void setLayoutManager(LayoutManager layout) {
        stopScroll();
        if (mLayout != null) {
            mLayout.mRecyclerView = null;
        }
        removeAllHolders();
        mLayout = layout;
        if (layout != null) {
            // A layout manager still attached to another RecyclerView is taken over without a
            // check here, unlike AndroidX, which throws IllegalArgumentException.
            layout.mRecyclerView = this;
        }
        requestLayout();
    }

    public LayoutManager getLayoutManager() {
        return mLayout;
    }

    public void addItemDecoration(ItemDecoration decor) {
        setWillNotDraw(false);
        mDecorations.add(decor);
        requestLayout();
    }

    public int getItemDecorationCount() {
        return mDecorations.size();
    }

    /** The app adds no scroll listener (it only removes one), so none is kept or told. */
    public void removeOnScrollListener(OnScrollListener listener) {
    }

    private void removeAllHolders() {
        for (ViewHolder h : mHolders) {
            h.mPosition = NO_POSITION;
        }
        mHolders.clear();
        removeAllViews();
        mOffset = 0;
    }

    // ---------------------------------------------------------------- adapter changes

    void onDataSetChanged() {
        for (ViewHolder h : mHolders) {
            h.mNeedsBind = true;
            h.mPosition = NO_POSITION;
        }
        requestLayout();
    }

    void onItemChanged(int position) {
        if (position >= 0 && position < mHolders.size()) {
            mHolders.get(position).mNeedsBind = true;
        }
        requestLayout();
    }

    /** Holders stay one per position: those from position on are bound again, and layout adds the last. */
    void onItemInserted(int position) {
        // Item changes here take effect at the next layout with no animation; AndroidX runs them
        // through its default item animator.
        for (int i = Math.max(position, 0); i < mHolders.size(); i++) {
            mHolders.get(i).mNeedsBind = true;
        }
        requestLayout();
    }

    void onItemRemoved(int position) {
        if (position >= 0 && position < mHolders.size()) {
            ViewHolder removed = mHolders.remove(position);
            removed.mPosition = NO_POSITION;
            removeView(removed.itemView);
            for (int i = position; i < mHolders.size(); i++) {
                ViewHolder h = mHolders.get(i);
                if (h.mPosition != NO_POSITION) {
                    h.mPosition--;
                }
            }
        }
        requestLayout();
    }

    /** Brings the holders in line with the adapter: creates missing ones and binds stale ones. */
    @SuppressWarnings("unchecked")
    private void syncHolders() {
        Adapter<ViewHolder> adapter = (Adapter<ViewHolder>) mAdapter;
        int count = adapter == null ? 0 : adapter.getItemCount();
        while (mHolders.size() > count) {
            ViewHolder h = mHolders.remove(mHolders.size() - 1);
            h.mPosition = NO_POSITION;
            removeViewInLayout(h.itemView);
        }
        for (int i = 0; i < count; i++) {
            ViewHolder h = i < mHolders.size() ? mHolders.get(i) : null;
            if (h == null) {
                // Every holder is created with view type 0, so an adapter that switches on
                // viewType always sees 0. AndroidX passes the adapter's getItemViewType for the
                // position.
                ViewHolder created = adapter.onCreateViewHolder(this, 0);
                mHolders.add(created);
                ViewGroup.LayoutParams lp = created.itemView.getLayoutParams();
                addViewInLayout(created.itemView, i, lp == null ? generateDefaultLayoutParams() : lp, true);
                h = created;
            }
            h.mLayoutPosition = i;
            if (h.mNeedsBind) {
                h.mNeedsBind = false;
                h.mPosition = i;
                adapter.onBindViewHolder(h, i);
            }
        }
    }

    // ---------------------------------------------------------------- measure and layout

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (mLayout == null) {
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec),
                    getDefaultSize(getSuggestedMinimumHeight(), heightSpec));
            return;
        }
        syncHolders();
        int[] content = mLayout.layoutItems(this, widthSpec, heightSpec);
        boolean vertical = mLayout.isVertical();
        setMeasuredDimension(resolveSize(vertical ? content[1] : content[0], widthSpec),
                resolveSize(vertical ? content[0] : content[1], heightSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mLayout == null) {
            return;
        }
        syncHolders();
        int[] content = mLayout.layoutItems(this,
                MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
        mContentLength = content[0];
        mOffset = Math.max(0, Math.min(mOffset, maxOffset()));
        boolean vertical = mLayout.isVertical();
        int dx = vertical ? 0 : mOffset;
        int dy = vertical ? mOffset : 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            Rect rect = ((LayoutParams) child.getLayoutParams()).mItemRect;
            child.layout(rect.left - dx, rect.top - dy, rect.right - dx, rect.bottom - dy);
        }
        if (mPendingSmoothScroller != null) {
            SmoothScroller s = mPendingSmoothScroller;
            mPendingSmoothScroller = null;
            s.start(this);
        }
    }

    /** Layout position of the item shown by child index i. */
    int getPositionOfChildAt(int index) {
        return index < mHolders.size() ? mHolders.get(index).mLayoutPosition : NO_POSITION;
    }

    /** Start/end of a child along the scroll axis, with its margins. */
    int getDecoratedStart(View child) {
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        return mLayout.isVertical() ? child.getTop() - lp.topMargin : child.getLeft() - lp.leftMargin;
    }

    int getDecoratedEnd(View child) {
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        return mLayout.isVertical() ? child.getBottom() + lp.bottomMargin : child.getRight() + lp.rightMargin;
    }

    /** The visible box along the scroll axis, inside the padding. */
    int getBoxStart() {
        return mLayout.isVertical() ? getPaddingTop() : getPaddingLeft();
    }

    int getBoxEnd() {
        return mLayout.isVertical() ? getHeight() - getPaddingBottom() : getWidth() - getPaddingRight();
    }

    private int maxOffset() {
        return Math.max(0, mContentLength - (mLayout.isVertical() ? getHeight() : getWidth()));
    }

    // ---------------------------------------------------------------- drawing

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
        // Decorations are drawn only before the children. AndroidX also calls each decoration's
        // onDrawOver after the children, and offsets items by getItemOffsets.
        for (ItemDecoration d : mDecorations) {
            d.onDraw(c, this, mState);
        }
    }

    // ---------------------------------------------------------------- layout params

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) p) : new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    // ---------------------------------------------------------------- scrolling

    /** Moves the content by dx or dy (per orientation), clamped to its ends; returns the pixels moved. */
    int scrollByInternal(int dx, int dy) {
        if (mLayout == null) {
            return 0;
        }
        boolean vertical = mLayout.isVertical();
        int target = Math.max(0, Math.min(mOffset + (vertical ? dy : dx), maxOffset()));
        int consumed = target - mOffset;
        if (consumed == 0) {
            return 0;
        }
        mOffset = target;
        for (int i = 0; i < getChildCount(); i++) {
            if (vertical) {
                getChildAt(i).offsetTopAndBottom(-consumed);
            } else {
                getChildAt(i).offsetLeftAndRight(-consumed);
            }
        }
        invalidate();
        return consumed;
    }

    public void smoothScrollToPosition(int position) {
        if (mLayout == null) {
            return;
        }
        LinearSmoothScroller scroller = new LinearSmoothScroller(getContext());
        scroller.setTargetPosition(position);
        // Any layout manager gets a LinearSmoothScroller here. AndroidX instead calls the layout
        // manager's smoothScrollToPosition, which a LayoutManager subclass may override.
        mLayout.startSmoothScroll(scroller);
    }

    /** Starts now if the layout is current, else right after the next layout pass. */
    void startSmoothScroll(SmoothScroller scroller) {
        stopScroll();
        if (isLayoutRequested()) {
            mPendingSmoothScroller = scroller;
        } else {
            scroller.start(this);
        }
    }

    void smoothScrollBy(int dx, int dy, int duration, Interpolator interpolator) {
        stopScroll();
        mScroller = new Scroller(getContext(), interpolator);
        mScroller.startScroll(0, 0, dx, dy, duration);
        runScroller();
    }

    private void fling(int velocityX, int velocityY) {
        mScroller = new Scroller(getContext());
        mScroller.fling(0, 0, velocityX, velocityY,
                Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE);
        runScroller();
    }

    private void runScroller() {
        mLastScrollerX = 0;
        mLastScrollerY = 0;
        setScrollState(SCROLL_STATE_SETTLING);
        postOnAnimation(mScrollerStep);
    }

    private final Runnable mScrollerStep = new Runnable() {
        @Override
        public void run() {
            Scroller s = mScroller;
            if (s == null) {
                return;
            }
            boolean more = s.computeScrollOffset();
            int wantX = s.getCurrX() - mLastScrollerX;
            int wantY = s.getCurrY() - mLastScrollerY;
            mLastScrollerX = s.getCurrX();
            mLastScrollerY = s.getCurrY();
            int consumed = scrollByInternal(wantX, wantY);
            boolean blocked = consumed == 0 && (mLayout == null || (mLayout.isVertical() ? wantY : wantX) != 0);
            if (more && !s.isFinished() && !blocked) {
                postOnAnimation(this);
            } else {
                mScroller = null;
                setScrollState(SCROLL_STATE_IDLE);
            }
        }
    };

    private void stopScroll() {
        mPendingSmoothScroller = null;
        if (mScroller != null) {
            mScroller.abortAnimation();
            mScroller = null;
            removeCallbacks(mScrollerStep);
        }
        if (mScrollState == SCROLL_STATE_SETTLING) {
            setScrollState(SCROLL_STATE_IDLE);
        }
    }

    private void setScrollState(int state) {
        // Only the field changes here. AndroidX also tells each OnScrollListener through
        // onScrollStateChanged and reports every scroll through onScrolled, and this stub never
        // calls either.
        mScrollState = state;
    }

    // ---------------------------------------------------------------- touch

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (mLayout == null) {
            return false;
        }
        handleTouch(e);
        return mScrollState == SCROLL_STATE_DRAGGING;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (mLayout == null) {
            return false;
        }
        handleTouch(e);
        return true;
    }

    private void handleTouch(MotionEvent e) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(e);
        boolean vertical = mLayout.isVertical();
        float pos = vertical ? e.getY() : e.getX();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownTouch = pos;
                mLastTouch = pos;
                if (mScrollState == SCROLL_STATE_SETTLING) {
                    stopScroll();
                    startDragging();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mScrollState != SCROLL_STATE_DRAGGING && Math.abs(pos - mDownTouch) > mTouchSlop) {
                    // The drag starts at the slop's edge, so the rest of this move scrolls at once.
                    mLastTouch = pos > mDownTouch ? mDownTouch + mTouchSlop : mDownTouch - mTouchSlop;
                    startDragging();
                }
                if (mScrollState == SCROLL_STATE_DRAGGING) {
                    int delta = (int) (mLastTouch - pos);
                    mLastTouch -= delta;
                    scrollByInternal(vertical ? 0 : delta, vertical ? delta : 0);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mScrollState == SCROLL_STATE_DRAGGING) {
                    mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                    int v = (int) -(vertical ? mVelocityTracker.getYVelocity() : mVelocityTracker.getXVelocity());
                    if (Math.abs(v) > mMinFlingVelocity) {
                        fling(vertical ? 0 : v, vertical ? v : 0);
                    } else {
                        setScrollState(SCROLL_STATE_IDLE);
                    }
                }
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mScrollState == SCROLL_STATE_DRAGGING) {
                    setScrollState(SCROLL_STATE_IDLE);
                }
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                break;
            default:
                break;
        }
    }

    private void startDragging() {
        setScrollState(SCROLL_STATE_DRAGGING);
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    // ================================================================ nested types

    public abstract static class Adapter<VH extends ViewHolder> {
        final List<RecyclerView> mObservers = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public final void notifyDataSetChanged() {
            for (RecyclerView rv : new ArrayList<>(mObservers)) {
                rv.onDataSetChanged();
            }
        }

        public final void notifyItemChanged(int position) {
            for (RecyclerView rv : new ArrayList<>(mObservers)) {
                rv.onItemChanged(position);
            }
        }

        public final void notifyItemInserted(int position) {
            for (RecyclerView rv : new ArrayList<>(mObservers)) {
                rv.onItemInserted(position);
            }
        }

        public final void notifyItemRemoved(int position) {
            for (RecyclerView rv : new ArrayList<>(mObservers)) {
                rv.onItemRemoved(position);
            }
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int mPosition = NO_POSITION;
        int mLayoutPosition = NO_POSITION;
        boolean mNeedsBind = true;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }

        /** The item's position in the adapter now, or NO_POSITION until a changed data set is laid out. */
        public final int getAdapterPosition() {
            return mPosition;
        }

        /** The position as of the last layout (deprecated in AndroidX). */
        @Deprecated
        public final int getPosition() {
            return mLayoutPosition;
        }
    }

    public abstract static class LayoutManager {
        RecyclerView mRecyclerView;

        /** True when items run top to bottom, false when left to right. */
        abstract boolean isVertical();

        /**
         * Measures every child of rv for the given specs and records in its LayoutParams where it
         * goes in content space (scroll offset 0). Returns {content length along the scroll axis,
         * content size across it}, both with padding.
         */
        abstract int[] layoutItems(RecyclerView rv, int widthSpec, int heightSpec);

        public void startSmoothScroll(SmoothScroller smoothScroller) {
            if (mRecyclerView != null) {
                mRecyclerView.startSmoothScroll(smoothScroller);
            }
        }
    }

    public abstract static class SmoothScroller {
        private int mTargetPosition = NO_POSITION;

        public void setTargetPosition(int targetPosition) {
            mTargetPosition = targetPosition;
        }

        public int getTargetPosition() {
            return mTargetPosition;
        }

        /** Called once the list is laid out: scrolls toward the target. */
        abstract void start(RecyclerView rv);
    }

    public abstract static class ItemDecoration {
        public void onDraw(Canvas c, RecyclerView parent, State state) {
        }
    }

    public abstract static class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    /** Passed to decorations; carries nothing the callers read. */
    public static class State {
    }

    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        /** Where the child goes in content space, before the scroll offset. */
        final Rect mItemRect = new Rect();

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
