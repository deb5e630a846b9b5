// Stand-in for the WeChat SDK's WXAPIFactory (plain stand-in, not rebuilt): the API it creates accepts
// registration and talks to nothing (there is no WeChat here).
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }
        };
    }
}
