/*
 * Lists every rectangle of every page as one flat sequence, one row per rectangle, with each row
 * showing that rectangle cropped from a half-size decode of its page file. getItemCount sums the
 * rectangle counts, and onBindViewHolder turns each position back into a page and rectangle pair
 * with getPageAndRectIndex. The decoded page is cached across binds while consecutive positions
 * stay on the same page. The image, edit and delete views share one per-instance listener and
 * carry the row position as their tag.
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
import android.widget.TextView;

import com.sm.bean.PageInfo;
import com.sm.sfjtp.R;

import java.util.ArrayList;
import java.util.List;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {

    /**
     * Per-instance field, so separate GalleryAdapter instances keep their own listeners.
     */
    private View.OnClickListener onClickListener;
    private LayoutInflater mInflater;
    private List<PageInfo> mDatas;
    private int editIndex = -1;
    private Bitmap cacheBitmap = null;
    private int lastPageIndex = -1;

    public GalleryAdapter(Context context, ArrayList<PageInfo> datas) {
        mInflater = LayoutInflater.from(context);
        mDatas = datas;
    }

    @Override
    public int getItemCount() {
        // Pages without rectangles add nothing, so an empty page list, or pages with no rects,
        // gives zero rows.
        return getFullSize();
    }

    @Override
    public GalleryAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.item_gallery,
                viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);

        viewHolder.mImg = (ImageView) view.findViewById(R.id.id_index_gallery_item_image);
        viewHolder.mEdit = (ImageView) view.findViewById(R.id.id_index_gallery_item_edit);
        viewHolder.mDelete = (ImageView) view.findViewById(R.id.id_index_gallery_item_delete);
        viewHolder.mTxt = (TextView) view.findViewById(R.id.id_index_gallery_item_text);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // Element 0 is the page index and element 1 is the rectangle index within that page.
        int[] indexs = getPageAndRectIndex(i);
        Rect rect = mDatas.get(indexs[0]).getRects().get(indexs[1]);
        Paint p = new Paint();
        p.setColor(Color.RED);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(4);
        Bitmap originalBmp;
        // Page bitmap is decoded at half size and reused while binding rects of the same page
        if (lastPageIndex != indexs[0] || cacheBitmap == null) {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inPreferredConfig = Bitmap.Config.RGB_565;
            opt.inSampleSize = 2;//(1/2)
            originalBmp = BitmapFactory.decodeFile(mDatas.get(indexs[0]).getFile().getAbsolutePath(), opt);

            cacheBitmap = originalBmp;
        } else {
            originalBmp = cacheBitmap;
        }
        // Halved to match inSampleSize 2: a rect at (60,20) sized 200×80 is cut at (30,10) sized
        // 100×40.
        Bitmap subBitmap = Bitmap.createBitmap(originalBmp,
                rect.left / 2, rect.top / 2, rect.width() / 2, rect.height() / 2);
        viewHolder.mImg.setImageBitmap(subBitmap);
        // The number is 1-based, and the row equal to the edit index is drawn grey.
        viewHolder.mTxt.setText(String.valueOf(i + 1));
        viewHolder.mTxt.setTextColor(i == getEditIndex() ? Color.GRAY : Color.RED);
        // Edit and delete carry the same position tag, so the shared listener must tell them apart
        // by the view itself, not by the tag.
        viewHolder.mImg.setTag(i);
        viewHolder.mImg.setOnClickListener(getOnClickListener());
        viewHolder.mEdit.setOnClickListener(getOnClickListener());
        viewHolder.mEdit.setTag(i);
        viewHolder.mDelete.setOnClickListener(getOnClickListener());
        viewHolder.mDelete.setTag(i);

        // Stored after the crop so the next bind can detect a page change.
        lastPageIndex = indexs[0];
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImg;
        ImageView mDelete;
        TextView mTxt;
        ImageView mEdit;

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

    public int getFullSize() {
        int count = 0;
        for (int i = 0; i < mDatas.size(); i++) {
            count += mDatas.get(i).getRects().size();
        }
        return count;
    }

    /**
     * Rebuilds the whole mapping in page-then-rect order on every call, so each lookup costs time
     * proportional to the total rectangle count. With pages of 3 and 5 rects, position 4 maps to
     * {1, 1}. A position at or past the total makes ArrayList.get throw.
     */
    public int[] getPageAndRectIndex(int rectIndex) {
        ArrayList<int[]> mapping = new ArrayList<int[]>();
        for (int i = 0; i < mDatas.size(); i++) {
            for (int j = 0; j < mDatas.get(i).getRects().size(); j++) {
                mapping.add(new int[]{i, j});
            }
        }
        return mapping.get(rectIndex);
    }
}
