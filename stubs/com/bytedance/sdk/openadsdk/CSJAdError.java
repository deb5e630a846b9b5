// Stand-in for the CSJ ad SDK's CSJAdError (plain stand-in, not rebuilt): the code and message of a
// failed ad load.
package com.bytedance.sdk.openadsdk;

public class CSJAdError {
    private final int code;
    private final String msg;

    public CSJAdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
