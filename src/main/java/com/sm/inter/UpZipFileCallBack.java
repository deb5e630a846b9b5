package com.sm.inter;

import java.io.File;

/**
 * Reports success and the resulting File, plus an untyped parent Object.
 */
public interface UpZipFileCallBack {
    void onResult(boolean success, File newField, Object parent);
}
