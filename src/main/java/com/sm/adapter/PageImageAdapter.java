/*
 * Lists the score pages followed by one trailing slot that shows an "add new file" image with a
 * download progress bar. Page rows decode their file downsampled to the configured maximum width
 * and height, or show a bitmap held in the PageInfo when there is no file. The setters for
 * progress and size only store values, so the caller must rebind rows before the change appears.
 * Row clicks and the delete icon go to a single static listener, and each clicked view carries its
 * position as its tag.
 */
package com.sm.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import ch.halcyon.squareprogressbar.SquareProgressBar;
import ch.halcyon.squareprogressbar.utils.PercentStyle;

import com.sm.bean.PageInfo;
import com.sm.common.BitmapUntils;
import com.sm.sfjtp.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PageImageAdapter extends RecyclerView.Adapter<PageImageAdapter.ViewHolder> {

    /**
     * Static, so all PageImageAdapter instances share one listener, and the last
     * setOnClickListener call wins.
     */
    public static View.OnClickListener onClickListener;
    private LayoutInflater mInflater;
    private List<PageInfo> mDatas;
    private int editIndex = -1;
    /**
     * Starts at 0, so the add slot first shows without progress; setting it does not refresh any
     * view.
     */
    private int downloadProgress;
    /**
     * Both limits stay 0 until their setters run, and they are passed as-is to the decoder for
     * every page.
     */
    private int maxWidth;
    private int maxHeight;

    public PageImageAdapter(Context context, ArrayList<PageInfo> datas) {
        mInflater = LayoutInflater.from(context);
        mDatas = datas;
    }

    @Override
    public int getItemCount() {
        // The last item is the "add new file" slot
        return (mDatas != null ? mDatas.size() + 1 : 1);
    }

    @Override
    public PageImageAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.item_gallery_score,
                viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.mImg = (ImageView) view.findViewById(R.id.id_index_gallery_item_image);
        viewHolder.mIcon = (ImageView) view.findViewById(R.id.id_index_gallery_item_delete);
        viewHolder.progressBar = (SquareProgressBar) view.findViewById(R.id.sprogressbar);
        viewHolder.progressBar.setWidth(6);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // With 3 pages there are 4 positions: 0 to 2 are pages and 3 is the add slot. A null page
        // list leaves only position 0, which takes the slot branch.
        if (i != getItemCount() - 1) {
            File file = mDatas.get(i).getFile();
            // A non-null file takes priority, and the in-memory bitmap is used only when the page
            // has no file.
            if (file != null)
                viewHolder.mImg.setImageBitmap(BitmapUntils.decodeSampledBitmapFromResource(file, getMaxWidth(), getMaxHeight(), Bitmap.Config.RGB_565));
            else
                viewHolder.mImg.setImageBitmap(mDatas.get(i).getBitmap());

            // Both branches set the visibility of the image, the icon and the progress bar,
            // because one layout serves both row kinds and a recycled holder may come from either.
            viewHolder.mImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
            viewHolder.mImg.setVisibility(View.VISIBLE);
            viewHolder.mIcon.setTag(i);
            viewHolder.mIcon.setVisibility(View.VISIBLE);
            viewHolder.mIcon.setOnClickListener(getOnClickListener());
            viewHolder.progressBar.setVisibility(View.GONE);
        } else {
            viewHolder.mImg.setVisibility(View.GONE);
            viewHolder.mIcon.setVisibility(View.GONE);

            viewHolder.progressBar.setImage(R.drawable.add_new_file_1);
            viewHolder.progressBar.setVisibility(View.VISIBLE);
            // Progress is set even when it is hidden, so the bar holds the current value once
            // downloading starts.
            viewHolder.progressBar.setProgress(getDownloadProgress());
            // Any value of zero or below hides both the progress and its percentage and makes the
            // bar non-opaque.
            if (downloadProgress > 0) {
                viewHolder.progressBar.setOpacity(true, true);
                viewHolder.progressBar.showProgress(true);
                PercentStyle style = new PercentStyle(Paint.Align.CENTER, 100f, true);
                style.setTextColor(Color.parseColor("#1afa29"));
                viewHolder.progressBar.setPercentStyle(style);
            } else {
                viewHolder.progressBar.setOpacity(false, false);
                viewHolder.progressBar.showProgress(false);
            }
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImg;
        ImageView mIcon;
        SquareProgressBar progressBar;

        /**
         * The whole row forwards clicks with its current adapter position as the tag, including
         * the add slot, whose position equals the page count.
         */
        public ViewHolder(View arg0) {
            super(arg0);
            arg0.setOnClickListener(new View.OnClickListener() {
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

    public int getDownloadProgress() {
        return downloadProgress;
    }

    public void setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }
}
