/*
 * Shows an ordered list of bars, where each BarInfo points to a page by index and to one rectangle
 * on that page, and each row displays that rectangle cropped from the page's image file.
 * onBindViewHolder looks the rectangle up in the page list, crops it from a half-size decode of
 * the page, and colours the row from the repeat flag, the edit index and the selected index.
 * Clicks on the repeat buttons, the icon and the whole row all go to one listener, and each
 * clicked view carries its row position as an Integer tag. getFullSize and getIndexInTotal turn
 * per-page rectangle counts into positions in one flat sequence.
 */
package com.sm.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sm.bean.BarInfo;
import com.sm.bean.PageInfo;
import com.sm.sfjtp.R;

import java.util.ArrayList;
import java.util.List;

public class BarOrderAdapter extends RecyclerView.Adapter<BarOrderAdapter.ViewHolder> {

    /**
     * Static, so every BarOrderAdapter instance shares one listener, and setOnClickListener on any
     * instance replaces it for all rows of all instances.
     */
    public static View.OnClickListener onClickListener;
    private LayoutInflater mInflater;
    private List<PageInfo> mDatas;
    private List<BarInfo> mBarInfos;
    /**
     * -1 matches no position, so no row number is greyed until setEditIndex is called.
     */
    private int editIndex = -1;
    /**
     * Defaults to 0, so the first row gets the tinted background until another index is set.
     */
    private int currentSelectedIndex;
    private Bitmap cacheBitmap = null;
    private int lastPageIndex = -1;

    public BarOrderAdapter(Context context, ArrayList<PageInfo> datas, ArrayList<BarInfo> barInfos) {
        mInflater = LayoutInflater.from(context);
        this.mDatas = datas;
        this.mBarInfos = barInfos;
    }

    @Override
    public int getItemCount() {
        // A null bar list yields an empty list instead of throwing.
        return (mBarInfos != null ? mBarInfos.size() : 0);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.item_gallery_order,
                viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);

        viewHolder.mContainer = view.findViewById(R.id.pnl_container);
        viewHolder.mImg = (ImageView) view.findViewById(R.id.id_index_gallery_item_image);
        viewHolder.mIcon = (ImageView) view.findViewById(R.id.id_index_gallery_item_icon);
        viewHolder.mTxt = (TextView) view.findViewById(R.id.id_index_gallery_item_text);
        viewHolder.mRepeatA = (ImageView) view.findViewById(R.id.id_index_gallery_item_repeat_a);
        viewHolder.mRepeatB = (ImageView) view.findViewById(R.id.id_index_gallery_item_repeat_b);
        viewHolder.mNo = (TextView) view.findViewById(R.id.id_index_gallery_item_no);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        BarInfo barInfo = mBarInfos.get(i);
        // Rectangle coordinates are in the full-resolution page; the page index and bar index must
        // both be in range or the list lookups throw IndexOutOfBoundsException.
        Rect rect = mDatas.get(barInfo.getPageIndex()).getRects().get(barInfo.getBarIndex());
        Paint p = new Paint();
        p.setColor(Color.RED);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(4);
        // Only the most recently decoded page is kept, so bars that alternate between pages force
        // a fresh decode on every bind.
        Bitmap originalBmp;
        // Page bitmap is decoded at half size and reused while binding bars of the same page
        if (lastPageIndex != barInfo.getPageIndex() || cacheBitmap == null) {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inPreferredConfig = Bitmap.Config.RGB_565;
            opt.inSampleSize = 2;//(1/2)
            originalBmp = BitmapFactory.decodeFile(mDatas.get(barInfo.getPageIndex()).getFile().getAbsolutePath(), opt);

            cacheBitmap = originalBmp;
        } else {
            originalBmp = cacheBitmap;
        }
        // Coordinates are halved to match inSampleSize 2. For example, a rect from (100,40) to
        // (300,120) becomes x 50, y 20, width 100, height 40, and integer division drops any odd
        // pixel.
        Bitmap subBitmap = Bitmap.createBitmap(originalBmp,
                rect.left / 2, rect.top / 2, rect.width() / 2, rect.height() / 2);
        viewHolder.mImg.setImageBitmap(subBitmap);

        // The position tag lets the shared listener tell which row's button fired, because the
        // same listener is set on every row.
        viewHolder.mIcon.setOnClickListener(getOnClickListener());
        viewHolder.mIcon.setTag(i);

        // Flag 1 highlights repeat A, flag 2 highlights repeat B, and any other value leaves both
        // plain.
        viewHolder.mRepeatA.setImageResource(barInfo.getFlag() == 1 ? R.drawable.ic_repeat_a_selected : R.drawable.ic_repeat_a);
        viewHolder.mRepeatA.setOnClickListener(getOnClickListener());
        viewHolder.mRepeatA.setTag(i);

        viewHolder.mRepeatB.setImageResource(barInfo.getFlag() == 2 ? R.drawable.ic_repeat_b_selected : R.drawable.ic_repeat_b);
        viewHolder.mRepeatB.setOnClickListener(getOnClickListener());
        viewHolder.mRepeatB.setTag(i);

        viewHolder.mNo.setText(String.valueOf(i + 1));
        viewHolder.mNo.setTextColor(i == getEditIndex() ? Color.GRAY : Color.RED);

        // 0x3C alpha over pure red gives a light translucent tint for the selected row; all other
        // rows are reset to white, which recycled holders need.
        if (i == getCurrentSelectedIndex())
            viewHolder.mContainer.setBackgroundColor(0x3Cff0000);
        else
            viewHolder.mContainer.setBackgroundColor(Color.WHITE);

        // Recorded after the crop so the next bind can compare its page against this one and reuse
        // cacheBitmap.
        lastPageIndex = barInfo.getPageIndex();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        View mContainer;
        ImageView mImg;
        ImageView mIcon;
        ImageView mRepeatA;
        ImageView mRepeatB;
        TextView mTxt;
        TextView mNo;

        public ViewHolder(View itemView) {
            super(itemView);
            // Before forwarding, the row click replaces the row view's tag with its current
            // adapter position. Clicks are ignored while no listener is set.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        v.setTag(getPosition());
                        onClickListener.onClick(v);
                    }
                }
            });
        }
    }

    public View.OnClickListener getOnClickListener() {
        return this.onClickListener;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public int getEditIndex() {
        return editIndex;
    }

    public void setEditIndex(int editIndex) {
        this.editIndex = editIndex;
    }

    /**
     * Counts every rectangle on every page, regardless of how many bars are in the bar list; pages
     * with 3 and 5 rects give 8.
     */
    public int getFullSize() {
        int count = 0;
        for (int i = 0; i < mDatas.size(); i++) {
            count += mDatas.get(i).getRects().size();
        }
        return count;
    }

    /**
     * Adds the rectangle counts of all earlier pages to the bar index. With pages of 3 and 5
     * rects, a bar at page 1, index 2 gives 3 + 2 = 5. The indices are not bounds-checked.
     */
    public int getIndexInTotal(BarInfo bar) {
        int count = 0;
        for (int i = 0; i < bar.getPageIndex(); i++)
            count += mDatas.get(i).getRects().size();
        return count + bar.getBarIndex();
    }

    public int getCurrentSelectedIndex() {
        return currentSelectedIndex;
    }

    public void setCurrentSelectedIndex(int currentSelectedIndex) {
        this.currentSelectedIndex = currentSelectedIndex;
    }
}
