/*
 * Provides a one-shot pop-in effect that scales a view up from 70% to full size while nudging its
 * alpha.
 */
package com.sm.sfjtp;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class AnimationHelper {
    public static void jelly(View view) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.7f, 1f, 1f);
        valueAnimator.setDuration(300);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setRepeatCount(0);
        valueAnimator.addUpdateListener(valueAnimator1 -> {
            float animatedValue = (float) valueAnimator1.getAnimatedValue();
            view.setScaleX(animatedValue);
            view.setScaleY(animatedValue);
            // Alpha is 1.06 at the 0.7 start and settles to 1.0; with keyframes 0.7, 1, 1 the
            // growth ends halfway, at 150 ms, and then holds.
            view.setAlpha(1f - (animatedValue - 1f) * 0.2f);
        });
        valueAnimator.start();
    }
}
