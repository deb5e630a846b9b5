package com.sm.sfjtp.inter;

/**
 * Signals success only; there is no failure callback.
 */
public interface ScoreLoadedListener {

    void onSuccess();
}
