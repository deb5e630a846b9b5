/*
 * Image view that draws the same optional inset border and text label as the auto-sizing variant,
 * but measures exactly as a plain ImageView. Its setters store the frame flag, colors, label and
 * preset size. onDraw reads the frame and label settings, and each draw stores the framed width in
 * currentWidth. The preset image size, widthByUser and maxHeight are kept in fields, but onMeasure
 * does not consult them.
 */
package com.sm.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AutoWidthImageView1 extends ImageView {
    Paint paint;
    int maxHeight;
    public boolean abc;
    int widthByUser;//用户设置的宽度
    String text;
    boolean drawRec;
    int currentWidth;//当前的实际长度
    //绘制矩形边框的颜色
    int rectColor;
    int textColor;
    int preImageWidth;//加载图片前的默认宽和高
    int preImageHeight;//加载图片前的默认宽和高

    public AutoWidthImageView1(Context context) {
        super(context);
        ini();
    }

    /**
     * The preset size is only stored for getPreImageWidth and getPreImageHeight callers; measuring
     * here does not read it.
     */
    public AutoWidthImageView1(Context context, int defaultWidth, int defaultHeigh) {
        super(context);
        ini();
        setPreImageWidth(defaultWidth);
        setPreImageHeight(defaultHeigh);
    }

    public AutoWidthImageView1(Context context, AttributeSet attrs) {
        super(context, attrs);
        // maxHeight is read from android:maxHeight only in this constructor, falling back to
        // Integer.MAX_VALUE when the attribute is absent; the other constructors leave it at 0.
        maxHeight = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.maxHeight}).getDimensionPixelSize(0, Integer.MAX_VALUE);
        ini();
    }

    public AutoWidthImageView1(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ini();
    }

    private void ini() {
        paint = new Paint();
        paint.setColor(0x00FF0000);
        paint.setTextSize(20);
        // Border and label are red until the setters change them.
        setRectColor(Color.RED);
        setTextColor(Color.RED);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measuring is left wholly to ImageView's standard rules.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 绘制边框，文字
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //绘制框
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);//空心矩形
        // The 10 px stroke extends 5 px on each side of the path, so the 5 px inset below keeps
        // the frame inside the clip.
        paint.setStrokeWidth(10);
        Rect rec = canvas.getClipBounds();
        if (isDrawRec()) {
            rec.bottom -= 5;// 减5个像素，防止和相邻的view重合，而导致边框覆盖
            rec.right -= 5;// 同上，左和右
            rec.top += 5;
            rec.left += 5;
            paint.setColor(getRectColor());
            canvas.drawRect(rec, paint);
        }

//绘制文本
        if (getText().length() > 0) {
            // The same Paint carries on from the frame, so stroke width and style are reset for
            // text. The label sits at x=24 with its baseline at y=48, matching the 48 px size.
            paint.setColor(getTextColor());
            paint.setTextSize(48);
            paint.setStrokeWidth(1);
            paint.setAntiAlias(true);//抗锯齿
            paint.setStyle(Paint.Style.FILL_AND_STROKE);//填充并描边
            //在图片上绘制文本
            canvas.drawText(getText(), 24, 48, paint);
        }
        // With a 300 px clip and the frame on, the inset leaves 290 here; with the frame off, 300
        // is stored.
        setCurrentWidth(rec.width());
    }



    public void setPreImageSize(int width, int height) {
        setPreImageWidth(width);
        setPreImageHeight(height);
    }

    public int getPreImageWidth() {
        return preImageWidth;
    }

    public void setPreImageWidth(int preImageWidth) {
        this.preImageWidth = preImageWidth;
    }

    public int getPreImageHeight() {
        return preImageHeight;
    }

    public void setPreImageHeight(int preImageHeight) {
        this.preImageHeight = preImageHeight;
    }

    public int getWidthByUser() {
        return widthByUser;
    }

    public void setWidthByUser(int widthByUser) {
        this.widthByUser = widthByUser;
    }

    public String getText() {
        // Replacing null with an empty string keeps the length check in onDraw from failing on
        // unset text.
        if (text == null) {
            text = "";
        }
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isDrawRec() {
        return drawRec;
    }

    /**
     * 是否绘制边框
     */
    public void setDrawRec(boolean drawRec) {
        this.drawRec = drawRec;
    }


    public int getCurrentWidth() {
        return currentWidth;
    }

    public void setCurrentWidth(int currentWidth) {
        this.currentWidth = currentWidth;
    }

    public int getRectColor() {
        return rectColor;
    }

    /**
     * 设置画框的颜色
     */
    public void setRectColor(int rectColor) {
        this.rectColor = rectColor;
    }

    public int getTextColor() {
        return textColor;
    }

    /**
     * 设置文本颜色
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
}
