// Stand-in for the Facebook Audience Network SDK (not served): holds the media cache flag.
package com.facebook.ads;

public abstract class NativeAdBase {

    public enum MediaCacheFlag {
        ALL
    }
}
