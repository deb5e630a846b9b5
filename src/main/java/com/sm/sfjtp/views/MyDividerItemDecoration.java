/*
 * RecyclerView decoration that paints a solid bar of fixed height below each visible child except
 * the last. Each bar spans the list's width inside its horizontal padding and starts just past the
 * child's bottom margin.
 */
package com.sm.sfjtp.views;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class MyDividerItemDecoration extends RecyclerView.ItemDecoration
{
    private final Paint paint;
    private final int dividerHeight;

    public MyDividerItemDecoration(int dividerHeight, int color) {
        this.dividerHeight = dividerHeight;
        paint = new Paint();
        paint.setColor(color);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        // Stopping one short of the child count leaves no bar under the last visible child, and a
        // list with 0 or 1 children gets no bars at all.
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            int top = child.getBottom() + layoutParams.bottomMargin;
            int bottom = top + dividerHeight;

            c.drawRect(left, top, right, bottom, paint);
        }
    }
}
