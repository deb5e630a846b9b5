// Stand-in for the CSJ ad SDK's TTCustomController (plain stand-in, not rebuilt): privacy switches
// the app overrides (alist: may the SDK read the installed-app list).
package com.bytedance.sdk.openadsdk;

public abstract class TTCustomController {

    public boolean alist() {
        return true;
    }
}
