// Stand-in for the WeChat SDK's IWXAPI (plain stand-in, not rebuilt): the app only creates it and
// registers its app id.
package com.tencent.mm.opensdk.openapi;

public interface IWXAPI {
    boolean registerApp(String appId);
}
