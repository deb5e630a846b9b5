/*
 * Passes each of the three view constructors straight to PhotoView, so it zooms like PhotoView and
 * can be built in code or inflated from XML.
 */
package com.sm.sfjtp.views.MyPhotoView;

import android.content.Context;
import android.util.AttributeSet;

import com.github.chrisbanes.photoview.PhotoView;

/**
 * The zoomable page view of the players.
 */
public class MyPhotoView extends PhotoView {
    public MyPhotoView(Context context) {
        super(context);
    }

    public MyPhotoView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public MyPhotoView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }
}
