/*
 * Callback with no arguments for success; it declares no failure method.
 */
package com.sm.sfjtp.inter;

public interface ScoreLoadedListener {

    void onSuccess();
}
