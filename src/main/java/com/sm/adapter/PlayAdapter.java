/*
 * Shows a track's bars in playing order, taking both the ordered bar list and the page list from
 * the TrackInfo at construction. Each row crops the bar's rectangle from a full-resolution decode
 * of its page file, with no caching, so rect coordinates are used unscaled. The repeat markers
 * appear only on bars flagged 1 (A) or 2 (B). The image and both markers send clicks to one
 * per-instance listener, with the row position as their tag.
 */
package com.sm.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sm.bean.BarInfo;
import com.sm.bean.PageInfo;
import com.sm.bean.TrackInfo;
import com.sm.sfjtp.R;

import java.util.List;

public class PlayAdapter extends RecyclerView.Adapter<PlayAdapter.ViewHolder> {

    private View.OnClickListener onClickListener;
    private LayoutInflater mInflater;
    private List<PageInfo> mDatas;
    private List<BarInfo> mBarInfos;
    private int editIndex = -1;

    public PlayAdapter(Context context, TrackInfo trackInfo) {
        mInflater = LayoutInflater.from(context);
        // The adapter keeps whatever lists the getters return here; it never fetches them from
        // trackInfo again.
        mBarInfos = trackInfo.getInOrderBars();
        mDatas = trackInfo.getPages();
    }

    @Override
    public int getItemCount() {
        // No null check, so the track must provide a bar list.
        return mBarInfos.size();
    }

    @Override
    public PlayAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.item_gallery_play,
                viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);

        viewHolder.mImg = (ImageView) view.findViewById(R.id.id_index_gallery_item_image);
        viewHolder.mRepeatA = (ImageView) view.findViewById(R.id.id_index_gallery_item_repeat_a);
        viewHolder.mRepeatB = (ImageView) view.findViewById(R.id.id_index_gallery_item_repeat_b);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        BarInfo barInfo = mBarInfos.get(i);
        // Both indices must be in range for the lookups to succeed; the rectangle is in
        // full-resolution page coordinates.
        Rect rect = mDatas.get(barInfo.getPageIndex()).getRects().get(barInfo.getBarIndex());
        Paint p = new Paint();
        p.setColor(Color.RED);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(4);
        // Without sampling options the page is decoded at full size on every bind, which is why
        // the crop below needs no halving.
        Bitmap originalBmp = BitmapFactory.decodeFile(mDatas.get(barInfo.getPageIndex()).getFile().getAbsolutePath());
        Bitmap subBitmap = Bitmap.createBitmap(originalBmp,
                rect.left, rect.top, rect.width(), rect.height());
        viewHolder.mImg.setImageBitmap(subBitmap);
        viewHolder.mImg.setTag(i);
        viewHolder.mImg.setOnClickListener(getOnClickListener());

        viewHolder.mRepeatA.setImageResource(barInfo.getFlag() == 1 ? R.drawable.ic_repeat_a_selected : R.drawable.ic_repeat_a);
        viewHolder.mRepeatA.setOnClickListener(getOnClickListener());
        viewHolder.mRepeatA.setTag(i);
        // A bar shows only the marker matching its flag, so at most one of A or B is visible, and
        // neither for other flag values.
        viewHolder.mRepeatA.setVisibility(barInfo.getFlag() == 1 ? View.VISIBLE : View.GONE);

        viewHolder.mRepeatB.setImageResource(barInfo.getFlag() == 2 ? R.drawable.ic_repeat_b_selected : R.drawable.ic_repeat_b);
        viewHolder.mRepeatB.setOnClickListener(getOnClickListener());
        viewHolder.mRepeatB.setTag(i);
        viewHolder.mRepeatB.setVisibility(barInfo.getFlag() == 2 ? View.VISIBLE : View.GONE);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImg;
        ImageView mRepeatA;
        ImageView mRepeatB;

        public ViewHolder(View itemView) {
            super(itemView);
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
     * Totals the rectangles over all pages of the track; pages with 2 and 4 rects give 6.
     */
    public int getFullSize() {
        int count = 0;
        for (int i = 0; i < mDatas.size(); i++) {
            count += mDatas.get(i).getRects().size();
        }
        return count;
    }

    /**
     * Flat index equals the rects on earlier pages plus the bar index: with pages of 2 and 4
     * rects, page 1, bar 3 gives 2 + 3 = 5.
     */
    public int getIndexInTotal(BarInfo bar) {
        int count = 0;
        for (int i = 0; i < bar.getPageIndex(); i++)
            count += mDatas.get(i).getRects().size();
        return count + bar.getBarIndex();
    }

    private Bitmap getBitmapByPageInfo(PageInfo pageInfo) {
        Bitmap bm = null;
        String filePath = getFileName(pageInfo.getUrl2());
        return bm;
    }

    /**
     * Keeps everything from the first "/" onward, including the slash: "a/b.png" gives "/b.png". A
     * string with no "/" makes substring(-1) throw.
     */
    private String getFileName(String filePath) {
        return filePath.substring(filePath.indexOf("/"));
    }
}
