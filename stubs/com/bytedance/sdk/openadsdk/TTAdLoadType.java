// Stand-in for the CSJ ad SDK's TTAdLoadType (plain stand-in, not rebuilt): the purpose of a request
// (LOAD: a real-time load).
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType {
    LOAD
}
