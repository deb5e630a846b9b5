// Stand-in for ShowTipsView's ShowTipsView (not served): a dimmed overlay added to the activity's decor
// view after the delay, ringing the target view and showing the title, description and button. A tap
// anywhere removes it and calls the ShowTipsViewInterface callback.
package net.frederico.showtipsview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Gets its fields from ShowTipsBuilder. show() waits the delay (a negative one counts as zero) and
 * skips a finishing or destroyed activity. It then adds itself over the decor view with the title,
 * the description and an optional button, and a tap anywhere removes it and calls gotItClicked.
 */
public class ShowTipsView extends FrameLayout {
    View target;
    String title;
    String description;
    String buttonText;
    int delay;
    private ShowTipsViewInterface callback;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ShowTipsView(Context context) {
        super(context);
        setWillNotDraw(false);
        setBackgroundColor(0xB0000000);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.WHITE);
        ringPaint.setStrokeWidth(dp(3));
    }

    public void setCallback(ShowTipsViewInterface callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        postDelayedOnMain(() -> {
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            LinearLayout panel = new LinearLayout(getContext());
            panel.setOrientation(LinearLayout.VERTICAL);
            panel.setGravity(Gravity.CENTER_HORIZONTAL);
            int pad = dp(24);
            panel.setPadding(pad, pad, pad, pad);
            TextView titleView = new TextView(getContext());
            titleView.setText(title);
            titleView.setTextColor(Color.WHITE);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            panel.addView(titleView);
            TextView descriptionView = new TextView(getContext());
            descriptionView.setText(description);
            descriptionView.setTextColor(Color.WHITE);
            descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            descriptionView.setGravity(Gravity.CENTER);
            descriptionView.setPadding(0, dp(8), 0, dp(16));
            panel.addView(descriptionView);
            if (buttonText != null) {
                Button button = new Button(getContext());
                button.setText(buttonText);
                button.setOnClickListener(v -> dismiss());
                panel.addView(button);
            }
            addView(panel, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            setOnClickListener(v -> dismiss());
            ((ViewGroup) activity.getWindow().getDecorView()).addView(this, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        });
    }

    private void postDelayedOnMain(Runnable task) {
        new Handler(Looper.getMainLooper()).postDelayed(task, Math.max(delay, 0));
    }

    private void dismiss() {
        if (getParent() == null) {
            return;
        }
        ((ViewGroup) getParent()).removeView(this);
        if (callback != null) {
            callback.gotItClicked();
        }
    }

    /**
     * This stub only strokes a white ring around the target over the dim background, whereas
     * ShowTipsView clears a see-through circle so that the target shows undimmed.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (target != null && target.isShown()) {
            int[] t = new int[2];
            int[] me = new int[2];
            target.getLocationInWindow(t);
            getLocationInWindow(me);
            float cx = t[0] - me[0] + target.getWidth() / 2f;
            float cy = t[1] - me[1] + target.getHeight() / 2f;
            float radius = Math.max(target.getWidth(), target.getHeight()) / 2f + dp(8);
            canvas.drawCircle(cx, cy, radius, ringPaint);
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
