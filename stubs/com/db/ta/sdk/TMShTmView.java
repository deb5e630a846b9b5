// Stand-in for the Tuia ad SDK's TMShTmView (plain stand-in, not rebuilt): an empty container view;
// loadAd answers "no ad" through the listener's onFailedToReceiveAd, posted to the main thread.
package com.db.ta.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TMShTmView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TMShTmListener listener;

    public TMShTmView(Context context) {
        super(context);
    }

    public TMShTmView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The activity the real SDK opens when its ad closes; with no ad there is nothing to open. */
    public void setTargetClass(Activity activity, Class<?> targetClass) {
    }

    public void setAdListener(TMShTmListener listener) {
        this.listener = listener;
    }

    public void loadAd(int widgetId) {
        handler.post(() -> {
            if (listener != null) {
                listener.onFailedToReceiveAd();
            }
        });
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }
}
