/*
 * Callback that reports an update check's success flag and its UpdateInfo.
 */
package com.sm.sfjtp.inter;

import com.sm.sfjtp.bean.UpdateInfo;

public interface OnCheckUpdateCallback {
    void onResult(boolean isSucc, UpdateInfo updateInfo);
}
