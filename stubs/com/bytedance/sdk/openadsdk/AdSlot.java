package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for ByteDance's ad request description.
 */
public class AdSlot {
    public final String codeId;
    public final int width;
    public final int height;
    public final int adCount;
    public final int orientation;
    public final boolean supportDeepLink;

    private AdSlot(Builder b) {
        codeId = b.codeId;
        width = b.width;
        height = b.height;
        adCount = b.adCount;
        orientation = b.orientation;
        supportDeepLink = b.supportDeepLink;
    }

    public static class Builder {
        private String codeId;
        private int width;
        private int height;
        private int adCount = 1;
        private int orientation = 1;
        private boolean supportDeepLink;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            this.supportDeepLink = support;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setAdCount(int count) {
            this.adCount = count;
            return this;
        }

        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
