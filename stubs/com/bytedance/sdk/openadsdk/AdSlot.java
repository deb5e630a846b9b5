// Stand-in for the CSJ ad SDK's AdSlot (plain stand-in, not rebuilt): the description of an ad
// request, made with AdSlot.Builder.
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    private String codeId;
    private int imageAcceptedWidth;
    private int imageAcceptedHeight;
    private TTAdLoadType adLoadType = TTAdLoadType.LOAD;

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            slot.imageAcceptedWidth = width;
            slot.imageAcceptedHeight = height;
            return this;
        }

        public Builder setAdLoadType(TTAdLoadType type) {
            slot.adLoadType = type;
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
