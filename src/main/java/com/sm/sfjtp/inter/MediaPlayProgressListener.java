/*
 * Single-method callback that hands listeners an int progress value named current.
 */
package com.sm.sfjtp.inter;

public interface MediaPlayProgressListener {
    void onMediaPlayProgress(int current);

}
