// Stand-in for the Facebook Audience Network SDK (not served): a native ads manager whose ads always load.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class NativeAdsManager {

    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError adError);
    }

    private Listener listener;

    public NativeAdsManager(Context context, String placementId, int numAds) {
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Reports onAdsLoaded later on the main thread, as the service would. */
    public void loadAds(NativeAdBase.MediaCacheFlag flag) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onAdsLoaded();
            }
        });
    }
}
