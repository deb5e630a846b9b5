// Stand-in for LabelsView's LabelsView (library not served): a ViewGroup that shows one TextView per
// item of a list, flowing left to right and wrapping into rows, and reports taps and long presses
// with (label view, item, position). Labels are outlined, 14sp, 8dp apart in a row and between rows.
package com.donkingliang.labels;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class LabelsView extends ViewGroup {

    public interface LabelTextProvider<T> {
        CharSequence getLabelText(TextView label, int position, T data);
    }

    public interface OnLabelClickListener {
        void onLabelClick(TextView label, Object data, int position);
    }

    public interface OnLabelLongClickListener {
        boolean onLabelLongClick(TextView label, Object data, int position);
    }

    private final List<Object> labels = new ArrayList<>();
    private OnLabelClickListener onLabelClickListener;
    private OnLabelLongClickListener onLabelLongClickListener;

    private final ColorStateList labelTextColor = ColorStateList.valueOf(Color.parseColor("#555555"));
    private final float labelTextSize;
    private final int wordMargin;
    private final int lineMargin;
    private final int paddingHorizontal;
    private final int paddingVertical;

    public LabelsView(Context context) {
        this(context, null);
    }

    public LabelsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LabelsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Sizes, colour and margins are fixed here and attrs is never read; the real LabelsView
        // takes its label text size, colour, padding and word and line margins from those XML
        // attributes.
        labelTextSize = px(TypedValue.COMPLEX_UNIT_SP, 14);
        wordMargin = Math.round(px(TypedValue.COMPLEX_UNIT_DIP, 8));
        lineMargin = Math.round(px(TypedValue.COMPLEX_UNIT_DIP, 8));
        paddingHorizontal = Math.round(px(TypedValue.COMPLEX_UNIT_DIP, 12));
        paddingVertical = Math.round(px(TypedValue.COMPLEX_UNIT_DIP, 5));
    }

    private float px(int unit, float value) {
        return TypedValue.applyDimension(unit, value, getResources().getDisplayMetrics());
    }

    public void setLabels(List<String> labels) {
        setLabels(labels, (label, position, data) -> data);
    }

    /** Replaces all labels; each shows the text the provider gives for its item. */
    public <T> void setLabels(List<T> items, LabelTextProvider<T> provider) {
        removeAllViews();
        labels.clear();
        if (items == null) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            T item = items.get(i);
            TextView label = createLabel(i);
            CharSequence text = provider == null ? String.valueOf(item) : provider.getLabelText(label, i, item);
            label.setText(text);
            labels.add(item);
            addView(label);
        }
    }

    private TextView createLabel(final int position) {
        TextView label = new TextView(getContext());
        label.setGravity(Gravity.CENTER);
        label.setMaxLines(1);
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSize);
        label.setTextColor(labelTextColor);
        label.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
        label.setBackground(newBackground());
        label.setOnClickListener(v -> {
            if (onLabelClickListener != null) {
                onLabelClickListener.onLabelClick((TextView) v, labels.get(position), position);
            }
        });
        label.setOnLongClickListener(v -> onLabelLongClickListener != null
                && onLabelLongClickListener.onLabelLongClick((TextView) v, labels.get(position), position));
        label.setLongClickable(onLabelLongClickListener != null);
        return label;
    }

    private GradientDrawable newBackground() {
        GradientDrawable outline = new GradientDrawable();
        outline.setCornerRadius(px(TypedValue.COMPLEX_UNIT_DIP, 14));
        outline.setColor(Color.WHITE);
        outline.setStroke(Math.max(1, Math.round(px(TypedValue.COMPLEX_UNIT_DIP, 1))), Color.parseColor("#CCCCCC"));
        return outline;
    }

    public void setOnLabelClickListener(OnLabelClickListener listener) {
        this.onLabelClickListener = listener;
    }

    public void setOnLabelLongClickListener(OnLabelLongClickListener listener) {
        this.onLabelLongClickListener = listener;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setLongClickable(listener != null);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int specWidth = MeasureSpec.getSize(widthMeasureSpec);
        boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int available = bounded ? specWidth - getPaddingLeft() - getPaddingRight() : Integer.MAX_VALUE;
        int childWidthSpec = bounded
                ? MeasureSpec.makeMeasureSpec(Math.max(0, available), MeasureSpec.AT_MOST)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        int lineWidth = 0;
        int lineHeight = 0;
        int maxLineWidth = 0;
        int totalHeight = 0;
        int visibleInLine = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.measure(childWidthSpec, childHeightSpec);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            int needed = visibleInLine == 0 ? w : lineWidth + wordMargin + w;
            if (visibleInLine > 0 && needed > available) {
                maxLineWidth = Math.max(maxLineWidth, lineWidth);
                totalHeight += lineHeight + lineMargin;
                lineWidth = w;
                lineHeight = h;
                visibleInLine = 1;
            } else {
                lineWidth = needed;
                lineHeight = Math.max(lineHeight, h);
                visibleInLine++;
            }
        }
        if (visibleInLine > 0) {
            maxLineWidth = Math.max(maxLineWidth, lineWidth);
            totalHeight += lineHeight;
        }
        int width = maxLineWidth + getPaddingLeft() + getPaddingRight();
        int height = totalHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int available = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        boolean lineEmpty = true;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (!lineEmpty && x + wordMargin + w > available) {
                x = getPaddingLeft();
                y += lineHeight + lineMargin;
                lineHeight = 0;
                lineEmpty = true;
            }
            if (!lineEmpty) {
                x += wordMargin;
            }
            child.layout(x, y, x + w, y + h);
            x += w;
            lineHeight = Math.max(lineHeight, h);
            lineEmpty = false;
        }
    }
}
