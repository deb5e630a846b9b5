/*
 * Single callback that reports an animation state as a plain int.
 */
package com.sm.sfjtp.inter;

public interface SimapleAnimationListener {
    void onStateChanged(int state);
}
