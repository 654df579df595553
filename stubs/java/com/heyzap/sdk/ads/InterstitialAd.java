// Stand-in for the Heyzap ads SDK (not served): the interstitial only logs, it shows nothing.
package com.heyzap.sdk.ads;

import android.app.Activity;
import android.util.Log;

public class InterstitialAd {

    public static void fetch() {
        Log.d("Heyzap", "interstitial fetch");
    }

    public static void display(Activity activity) {
        Log.d("Heyzap", "interstitial display");
    }
}
