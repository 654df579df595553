package vn.lanvetra.speak.bean;

import android.app.Application;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Base application holding the analytics tracker. A subclass creates mTracker; until then no hit
 * is sent.
 */
public class AnalyticsApplication extends Application {

    protected Tracker mTracker;

    /**
     * Nothing to do here; a subclass sends the event hit.
     */
    public void sendAction(long value, String action) {
    }

    /**
     * Sends a screen view hit for the named screen.
     */
    public void sendActivity(String name) {
        if (mTracker != null) {
            mTracker.setScreenName(name);
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }
}
