/*
 * Callback that receives the current playback time in milliseconds.
 */
package com.sm.inter;

public interface MediaPlayProgressListener {
    void onMediaPlayProgress(int currentTimeMillis);
}
