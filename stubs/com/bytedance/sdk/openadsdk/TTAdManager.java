// Stand-in for the CSJ ad SDK's TTAdManager (plain stand-in, not rebuilt): creates ad natives that
// answer every load with "no ad" through the failure callback, posted to the main thread.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TTAdManager {
    static final int NO_AD_CODE = 20001;
    static final String NO_AD_MSG = "no ad (stand-in SDK)";

    public TTAdNative createAdNative(Context context) {
        Handler main = new Handler(Looper.getMainLooper());
        return new TTAdNative() {
            @Override
            public void loadSplashAd(AdSlot adSlot, CSJSplashAdListener listener, int timeout) {
                // The slot and timeout are ignored here; the real SDK requests the slot's ad and
                // fails after the timeout.
                main.post(() -> listener.onSplashLoadFail(new CSJAdError(NO_AD_CODE, NO_AD_MSG)));
            }

            @Override
            public void loadFullScreenVideoAd(AdSlot adSlot, FullScreenVideoAdListener listener) {
                main.post(() -> listener.onError(NO_AD_CODE, NO_AD_MSG));
            }
        };
    }
}
