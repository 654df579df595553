// Stand-in for the Facebook Audience Network SDK (not served): holds the native ad view sizes.
package com.facebook.ads;

public class NativeAdView {

    public enum Type {
        HEIGHT_300(300);

        final int heightDp;

        Type(int heightDp) {
            this.heightDp = heightDp;
        }
    }
}
