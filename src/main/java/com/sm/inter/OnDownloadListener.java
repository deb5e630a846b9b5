/*
 * Callbacks for a download's finished file, its progress value or its failure exception.
 */
package com.sm.inter;

import java.io.File;

public interface OnDownloadListener {
    /*** 下载成功之后的文件 */
    void onDownloadSuccess(File file);

    /*** 下载进度 */
    void onDownloading(int progress);

    /*** 下载异常信息 */
    void onDownloadFailed(Exception e);
}
