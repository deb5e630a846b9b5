/*
 * Enforces a minimum display time: showing records the uptime, and a later hide is either applied
 * at once or deferred, through a posted runnable, until the duration has passed since that show.
 */
package com.sm.sfjtp.views;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The waiting panel: once shown, it stays at least the duration last set, so a hide that comes
 * earlier waits for the rest of it. setVisibility(v, true) posts the change and makes it at once.
 */
public class WaittingView extends FrameLayout {
    long duration;
    long shownAt;

    public WaittingView(Context context) {
        super(context);
    }

    public WaittingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public void setVisibility(int visibility) {
        // Any pending deferred hide is dropped first, so a show or a newer hide always wins over
        // it.
        removeCallbacks(hide);
        if (visibility == View.VISIBLE) {
            shownAt = SystemClock.uptimeMillis();
            super.setVisibility(visibility);
            return;
        }
        // Example: with duration 500, shown at uptime 1000 and a hide asked at 1200, left is 300,
        // so the hide runs at 1500.
        long left = shownAt + duration - SystemClock.uptimeMillis();
        if (getVisibility() == View.VISIBLE && left > 0) {
            // Keeps GONE or INVISIBLE for the runnable, which reads it when it fires.
            hideVisibility = visibility;
            postDelayed(hide, left);
        } else {
            super.setVisibility(visibility);
        }
    }

    public void setVisibility(int visibility, boolean async) {
        if (async) {
            post(() -> {
                // The posted path skips the minimum time and cancels any deferred hide.
                removeCallbacks(hide);
                super.setVisibility(visibility);
            });
        } else {
            setVisibility(visibility);
        }
    }

    int hideVisibility = View.GONE;
    final Runnable hide = () -> super.setVisibility(hideVisibility);
}
