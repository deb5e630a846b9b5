/*
 * Lists the blocks of a score image in a RecyclerView. Each row decodes only its block's rectangle
 * from the image file with one shared BitmapRegionDecoder, scales it by the current ratio and
 * caches it under its position through a SoftReference, so memory pressure can reclaim it. The
 * decoder and its stream open on first use and live until clearCache recycles them. Changing the
 * ratio empties the cache, so rows are decoded again at the new scale. selectedIndex highlights a
 * row's number, and clickIndex tints its overlay.
 */
package com.sm.sfjtp.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sm.utils.LogPrinter;
import com.sm.sfjtp.R;
import com.sm.sfjtp.bean.trackfile.ImageRect;
import com.sm.sfjtp.bean.trackfile.ScoreBlock;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Provide views to RecyclerView with bitmaps cut from the score image by block.
 */
public class CustomAdapter extends RecyclerView.Adapter<CustomAdapter.ViewHolder> {
    private File file;
    private List<ScoreBlock> list;
    private Activity context;

    /**
     * Keyed by adapter position. clearImageCache sets it to null and getImageCache recreates it,
     * so reach it through the getter.
     */
    Map<Integer, SoftReference<Bitmap>> imageCache = new HashMap<Integer, SoftReference<Bitmap>>();
    /**
     * Scale applied to every decoded block; at exactly 1 the region is returned as decoded.
     */
    float ratio = 1;
    float maxRatio = 1;

    /**
     * Row whose number label is highlighted; -1 matches no row.
     */
    int selectedIndex = -1;
    /**
     * Row whose indicator overlay is tinted; -1 matches no row.
     */
    int clickIndex = -1;

    public CustomAdapter(Activity context, List<ScoreBlock> list, File file, float ratio) {
        setContext(context);
        setList(list);
        setFile(file);
        // calMaxScaleRatio needs the context set above, and maxRatio must be known before
        // setRatio, which clamps to it.
        setMaxRatio(calMaxScaleRatio());
        setRatio(ratio);
        LogPrinter.v(String.format("设置的缩放比例：%s,最大比例：%s", ratio, getMaxRatio()));

    }

    /**
     * Without an Activity the screen width is unknown, so maxRatio keeps its default of 1 and any
     * larger ratio is cut to 1.
     */
    public CustomAdapter(List<ScoreBlock> list, File file, float ratio) {
        setList(list);
        setFile(file);
        setRatio(ratio);
    }

    public void init() {

    }

    /**
     * Provide a reference to the type of views that you are using
     * (custom ViewHolder).
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView textView;
        private final ImageView imageView;
        private final View rootView;
        private final View indicator;

        public ViewHolder(View view) {
            super(view);
            rootView = view.findViewById(R.id.root_view);
            textView = view.findViewById(R.id.textView);
            imageView = view.findViewById(R.id.imageview);
            indicator = view.findViewById(R.id.iv_indiactor);
        }

        public TextView getTextView() {
            return textView;
        }

        public ImageView getImageView() {
            return imageView;
        }

        public View getRootView() {
            return rootView;
        }

        public View getIndicator() {
            return indicator;
        }
    }

    /**
     * Create new views (invoked by the layout manager)
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        // Create a new view, which defines the UI of the list item
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.recycleview_item, viewGroup, false);

        return new ViewHolder(view);
    }

    /**
     * Read at bind time: rows bound before it is set get no click handler until they are bound
     * again.
     */
    OnRecyItemClickListener itemClickListener;

    public void setOnItemClickListener(OnRecyItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Replace the contents of a view (invoked by the layout manager)
     */
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {

        // Comes from the cache or a fresh decode, and is null when the image file can't be opened.
        Bitmap mbitmap = getBitmapByBlockIndex(position);
        viewHolder.getImageView().setImageBitmap(mbitmap);
        viewHolder.getImageView().setAdjustViewBounds(true);
        // Get element from your dataset at this position and replace the
        // contents of the view with that element
        viewHolder.getTextView().setText(String.format("%s", position + 1));
        // The indicator is given the bitmap's height so the tint covers the whole block image;
        // with no bitmap it is 0.
        viewHolder.getIndicator().setMinimumHeight(mbitmap == null ? 0 : mbitmap.getHeight());
        // 设置选择背景色
        if (position == clickIndex) {
            // Translucent red tint for the clicked row; other rows get a fully transparent color,
            // which also clears a tint left on a recycled view.
            viewHolder.getIndicator().setBackgroundColor(0x60ff0000);
        } else {
            viewHolder.getIndicator().setBackgroundColor(0x00000000);
        }

        // 设置文字高亮

        if (getSelectedIndex() != position) {
            // Both branches set background, color and typeface, so a recycled holder never keeps
            // the previous row's highlight.
            viewHolder.textView.setBackgroundResource(R.drawable.shape_bar_indicator);
            viewHolder.textView.setTextColor(Color.BLACK);
            viewHolder.textView.setTypeface(null, Typeface.NORMAL);
        } else {
            viewHolder.textView.setBackgroundResource(R.drawable.shape_bar_indicator_2);
            viewHolder.textView.setTextColor(Color.WHITE);
            viewHolder.textView.setTypeface(null, Typeface.BOLD_ITALIC);

        }
        if (itemClickListener != null) {
            // The tag holds the bound position; it is read back on click and passed on as the
            // index.
            viewHolder.indicator.setTag(position);
            viewHolder.indicator.setOnClickListener(v -> {
                int index = (int) v.getTag();
                itemClickListener.onClick(v, index);
            });
        }

    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return getList().size();
    }

    // 按指定方式获取小节
    public Bitmap getBitmapByBlockIndex(int index) {
        // A hit needs both an entry and a referent the collector hasn't cleared; otherwise the
        // block is decoded again and its entry replaced.
        SoftReference<Bitmap> rfimg = getImageCache().get(index);
        Bitmap rb = null;
        if (rfimg != null) {
            rb = rfimg.get();
        }
        if (rb != null) {

            return rfimg.get();
        } else {
            ScoreBlock block = getList().get(index);
            ImageRect rect = block.getRect();
            // The block rectangle is in full-image pixels; only the decoded result is scaled by
            // the ratio.
            rb = getBitmapByRegion(new Rect(rect.getLeft(), rect.getTop(), rect.getRight(), rect.getBottom()), getRatio());
            getImageCache().put(index, new SoftReference<Bitmap>(rb));
            return rb;
        }
    }

    private BitmapRegionDecoder bitmapRegionDecoder;
    InputStream inputStream;

    /**
     * 从图片中取出指定区域
     *
     * @param rect 区域
     * @return bitmap, or null when the score image can't be opened as one
     */
    public Bitmap getBitmapByRegion(Rect rect, float ratio) {
        // A null decoder means the file could not be opened, so the row gets no image.
        BitmapRegionDecoder bitmapRegionDecoder = getBitmapRegionDecoder();
        if (bitmapRegionDecoder == null) {
            return null;
        }
        Bitmap mbitmap = bitmapRegionDecoder.decodeRegion(rect, null);
        if (Float.compare(ratio, 1) == 0) {
            return mbitmap;
        }
        //实现缩放
        int nWidth = Math.round(rect.width() * ratio);
        int nHeight = Math.round(rect.height() * ratio);
        mbitmap = Bitmap.createScaledBitmap(mbitmap, nWidth, nHeight, true);
        return mbitmap;
    }

    public BitmapRegionDecoder getBitmapRegionDecoder() {

        // The decoder is opened once and reused for every block. If anything is thrown while
        // opening it, it stays null and the next call tries again.
        if (bitmapRegionDecoder == null) {
            try {
                inputStream = new FileInputStream(getFile().getAbsolutePath());
                bitmapRegionDecoder = BitmapRegionDecoder.newInstance(inputStream, false);
            } catch (Exception ex) {
            }
        }
        return bitmapRegionDecoder;
    }

    public void setBitmapRegionDecoder(BitmapRegionDecoder bitmapRegionDecoder) {
        this.bitmapRegionDecoder = bitmapRegionDecoder;
    }

    /**
     * Drops cached bitmaps, closes the stream and recycles the decoder; anything thrown along the
     * way is ignored.
     */
    public void clearCache() {
        try {
            clearImageCache();
            if (inputStream != null) {
                inputStream.close();
            }

            // The decoder's native memory is freed, and nulling it makes the next
            // getBitmapRegionDecoder call reopen the file.
            if (bitmapRegionDecoder != null) {
                bitmapRegionDecoder.recycle();
            }
            bitmapRegionDecoder = null;
        } catch (Exception ex) {

        }
    }

    /**
     * Clears each SoftReference as well as the map, then nulls the map; getImageCache creates a
     * new one on next use.
     */
    private void clearImageCache() {
        if (imageCache != null) {
            for (SoftReference<Bitmap> item : imageCache.values()) {
                item.clear();
            }
            imageCache.clear();
            imageCache = null;
        }
    }

    /**
     * The largest ratio at which the widest block still fits the screen width, rounded half-up to
     * 2 decimals. For example, 1080 / 720 = 1.50. The width starts at 1, so an empty block list
     * cannot divide by zero.
     */
    private float calMaxScaleRatio() {
        Activity context = getContext();
        Display defaultDisplay = context.getWindowManager().getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getSize(point);
        int width = point.x;

        // Width of the widest block in image pixels, before any scaling.
        int maxNow = 1;
        for (ScoreBlock block : getList()) {
            int tw = block.getRect().getRight() - block.getRect().getLeft();
            maxNow = Math.max(maxNow, tw);
        }
        return new BigDecimal(width * 1.0f / maxNow).setScale(2, RoundingMode.HALF_UP).floatValue();
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    /**
     * An unset list is replaced by an empty one, so getItemCount returns 0 and never meets null.
     */
    public List<ScoreBlock> getList() {
        if (this.list == null) {
            this.list = new ArrayList<>();
        }
        return this.list;
    }

    public void setList(List<ScoreBlock> list) {
        this.list = list;
    }

    public float getRatio() {
        return ratio;
    }

    /**
     * The value is clamped first, then compared. For example, with maxRatio 1.5, setRatio(2)
     * stores 1.5, and the cache is cleared only if the current ratio was not already 1.5.
     */
    public void setRatio(float ratio) {
        // 超过最大比例则取最大比例
        if (ratio > getMaxRatio()) {
            ratio = getMaxRatio();
        }
        // 比例变化清空缓存
        if (Float.compare(ratio, getRatio()) != 0) {
            clearImageCache();
        }
        this.ratio = ratio;
    }

    public Map<Integer, SoftReference<Bitmap>> getImageCache() {
        if (imageCache == null) {
            imageCache = new HashMap<>();
        }
        return imageCache;
    }

    public void setImageCache(Map<Integer, SoftReference<Bitmap>> imageCache) {
        this.imageCache = imageCache;
    }

    public Activity getContext() {
        return context;
    }

    public void setContext(Activity context) {
        this.context = context;
    }

    public float getMaxRatio() {
        return maxRatio;
    }

    public void setMaxRatio(float maxRatio) {
        this.maxRatio = maxRatio;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public interface OnRecyItemClickListener {
        void onClick(View v, int index);
    }

    public int getClickIndex() {
        return clickIndex;
    }

    public void setClickIndex(int clickIndex) {
        this.clickIndex = clickIndex;
    }
}
