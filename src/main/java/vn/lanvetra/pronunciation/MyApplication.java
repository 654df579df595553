/*
 * Application subclass that creates one Google Analytics tracker at startup and sends each action
 * passed to sendAction as an event with its value. It also sets French as the default locale for
 * the process. MultiDex is installed as the base context attaches, which is before onCreate runs.
 */
package vn.lanvetra.pronunciation;

import android.content.Context;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;

import java.util.Locale;

import vn.lanvetra.speak.bean.AnalyticsApplication;

public class MyApplication extends AnalyticsApplication {

    /**
     * Creates mTracker only on the first call, and is synchronized so two threads making the first
     * call cannot both build a tracker. It returns nothing.
     */
    synchronized public void getDefaultTracker() {
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            mTracker = analytics.newTracker("UA-XXXXXXXX-X");
        }
    }

    @Override
    public void sendAction(long value, String action) {
        super.sendAction(value, action);
        if (mTracker != null) {

            mTracker.send(new HitBuilders.EventBuilder().setCategory("French")
                    .setAction("Speak").setAction(action).setValue(value).build());
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        getDefaultTracker();
        Locale.setDefault(new Locale("fr"));
        Log.d("APPLOG", "MyApplication onCreate");

    }


    @Override
    protected void attachBaseContext(Context base) {

        super.attachBaseContext(base);
        MultiDex.install(this);
        Log.d("APPLOG", "MyApplication attachBaseContext");
    }
}
