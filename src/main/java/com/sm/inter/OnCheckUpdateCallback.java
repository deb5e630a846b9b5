/*
 * Callback reporting whether an update exists, along with its DownloadInfo.
 */
package com.sm.inter;

import com.cretin.www.cretinautoupdatelibrary.model.DownloadInfo;

public interface OnCheckUpdateCallback {
    void onResult(boolean isUpdate, DownloadInfo downloadInfo);
}
