/*
 * Callback told of a state change through an integer index.
 */
package com.sm.inter;

public interface SimapleAnimationListener {
    void onStateChanged(int index);
}
