// Stand-in for the Heyzap ads SDK (not served): a banner shown as a plain placeholder marked "Ad".
package com.heyzap.sdk.ads;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class BannerAdView extends TextView {

    public BannerAdView(Activity activity) {
        super(activity);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        int height = Math.round(50 * getResources().getDisplayMetrics().density);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }

    public void load() {
        Log.d("Heyzap", "banner load");
    }

    public void destroy() {
        Log.d("Heyzap", "banner destroy");
    }
}
