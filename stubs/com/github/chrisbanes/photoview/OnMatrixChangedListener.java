// Stand-in for PhotoView's OnMatrixChangedListener (library not served): told the displayed rect
// of the drawable each time the image matrix changes.
package com.github.chrisbanes.photoview;

import android.graphics.RectF;

public interface OnMatrixChangedListener {
    void onMatrixChanged(RectF rect);
}
