package vn.lanvetra.speak;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.Looper;
import android.speech.RecognitionService;


import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.function.BooleanSupplier;

import vn.lanvetra.speak.server.ContentServer;

/**
 * The host's part in the tests: what a device does at process start, what a user grants, and a
 * wait that lets the main looper run while the content server answers.
 */
public final class Host {

    /** Starts the content server stand-in and does the device's part for the app. */
    public static void start() {
        ContentServer.start();
        Robolectric.setupContentProvider(PicassoProvider.class, "vn.lanvetra.speak.com.squareup.picasso");
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1500, 0));
    }

    /** The user grants what the app asks for. */
    public static void grantPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
    }

    /** Installs a speech recognition service, as a device with one has. */
    public static void installRecognitionService() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName service = new ComponentName("com.example.recognizer", "com.example.recognizer.Service");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(app.getPackageManager()).addIntentFilterForService(service, new IntentFilter(RecognitionService.SERVICE_INTERFACE));
    }

    /** Runs the main looper until the condition holds, for at most 15 s. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
