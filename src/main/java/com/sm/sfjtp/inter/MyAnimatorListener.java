/*
 * Animator callbacks for start and end, plus update calls that also carry an int type.
 */
package com.sm.sfjtp.inter;

import android.animation.Animator;
import android.animation.ValueAnimator;

public interface MyAnimatorListener {
    void onAnimationStart(Animator animation);
    void onAnimationEnd(Animator animation);
    void onAnimationUpdate(ValueAnimator animation, int type);
}
