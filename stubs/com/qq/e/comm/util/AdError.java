// Stand-in for the GDT ad SDK's AdError (plain stand-in, not rebuilt): the code and message of a
// failed ad request.
package com.qq.e.comm.util;

/**
 * This stub offers no getErrorCode or getErrorMsg, unlike the SDK's AdError.
 */
public class AdError {
    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }
}
