/*
 * Unzip result callback with a success flag, the resulting File and an untyped flag object.
 */
package com.sm.sfjtp.inter;

import java.io.File;

public interface UpZipFileCallBack {
    void onResult(boolean succ, File unzipFile, Object flag);
}
