// Stand-in for the Facebook Audience Network SDK (not served): a plain placeholder marked "Ad".
package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

public class NativeAdScrollView extends TextView {

    public NativeAdScrollView(Context context, NativeAdsManager manager, NativeAdView.Type type) {
        super(context);
        NativeBannerAdView.markAd(this, type.heightDp);
    }
}
