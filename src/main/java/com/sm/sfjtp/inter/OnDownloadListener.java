/*
 * Download callbacks: the finished File, int progress updates, or the failure exception.
 */
package com.sm.sfjtp.inter;

import java.io.File;

public interface OnDownloadListener {
    void onDownloadSuccess(File file);

    void onDownloading(int progress);

    void onDownloadFailed(Exception e);

}
