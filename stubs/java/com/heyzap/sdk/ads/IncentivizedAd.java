// Stand-in for the Heyzap ads SDK (not served): a rewarded video that, once fetched, "plays" and reports its end.
package com.heyzap.sdk.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class IncentivizedAd {
    private static boolean available;
    private static HeyzapAds.OnStatusListener listener;

    public static void fetch() {
        available = true;
    }

    public static boolean isAvailable() {
        return available;
    }

    public static void setOnStatusListener(HeyzapAds.OnStatusListener statusListener) {
        listener = statusListener;
    }

    /** Plays later on the main thread, reporting to the listener set by then; used up until fetched again. */
    public static void display(Activity activity) {
        if (!available) return;
        available = false;
        Log.d("Heyzap", "rewarded video display");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                listener.onShow("default");
                listener.onAudioStarted();
                listener.onAudioFinished();
                listener.onHide("default");
            }
        });
    }
}
