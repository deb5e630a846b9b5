package com.sm.inter;

import java.io.File;

/**
 * Reports success and the unzipped File, plus an untyped flag.
 */
public interface UpZipFileCallBack {
    void onResult(boolean success, File unzipFile, Object flag);
}
