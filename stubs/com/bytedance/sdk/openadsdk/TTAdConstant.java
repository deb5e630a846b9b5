// Stand-in for the CSJ ad SDK's TTAdConstant (plain stand-in, not rebuilt): the scene names passed
// when showing an ad.
package com.bytedance.sdk.openadsdk;

public interface TTAdConstant {

    enum RitScenes {
        CUSTOMIZE_SCENES
    }
}
