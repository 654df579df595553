/*
 * Robolectric tests of the home screen. Each test calls Host.start, which brings up the content
 * server and the image provider, then builds MainActivity and waits on the category list through
 * Host.waitFor, which idles the main looper until the condition holds. The tests check the start
 * locale, the logged screen view and the practice button. They also check that a later run fills
 * the list with the server stopped, the rule for leaving on back presses, the network error view
 * and its reload, and where the banner and native ad rows go. Later steps in a test rely on
 * earlier ones, such as stored categories or a stopped server.
 */
package vn.lanvetra.speak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import vn.lanvetra.speak.activity.MainActivity;
import vn.lanvetra.speak.activity.PracticeActivity;
import vn.lanvetra.speak.loadData.data_info.Category;
import vn.lanvetra.speak.server.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Returns the home list only once its adapter exists and holds at least two rows; Host.waitFor
     * fails the test after 15 s otherwise, so callers that read rows call this first.
     */
    static ListView listOf(MainActivity home) {
        ListView list = home.findViewById(R.id.home_list_view);
        // The adapter stays null until loading ends, so the null check must come before getCount;
        // two rows is the least a loaded list holds here.
        Host.waitFor("categories", () -> list.getAdapter() != null && list.getAdapter().getCount() >= 2);
        return list;
    }

    /**
     * Counts log lines under the "Analytics" tag that carry both the screen name as the cd
     * parameter and the screenview hit type, so one start of MainActivity should give 1.
     */
    static long screenViews(String screen) {
        return ShadowLog.getLogsForTag("Analytics").stream()
                .filter(l -> l.msg.contains("&cd=" + screen) && l.msg.contains("&t=screenview")).count();
    }

    @Test
    public void appStartsOnHomeScreen() {
        Host.start();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The app is expected to run with French as the default locale's language once the screen
        // is up.
        assertEquals("fr", Locale.getDefault().getLanguage());
        // Exactly one screen view for one setup; a second hit logged by the same start would fail
        // here.
        assertEquals(1, screenViews("activity.MainActivity"));
        listOf(home);
        home.findViewById(R.id.btn_action_practice).performClick();
        // A null here, meaning the click started nothing, would make the next line throw instead
        // of failing an assertion.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(PracticeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void categoriesLoadOnceThenFromTable() {
        Host.start();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = listOf(home);
        // Row 0 is inflated straight from the adapter with no recycled view, so it shows the
        // adapter's data for the first category.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Daily Life", ((TextView) row.findViewById(R.id.item_home_text)).getText().toString());
        assertEquals("7 lesson", ((TextView) row.findViewById(R.id.item_home_num)).getText().toString());
        ImageView image = row.findViewById(R.id.item_home_image);
        // The image arrives through Picasso after the text, so the drawable is polled rather than
        // read at once.
        Host.waitFor("category image", () -> image.getDrawable() != null);

        // A later run reads the table: with the server gone the list still fills at once.
        ContentServer.start().stop();
        // With the server stopped, the adapter is read straight after setup with no wait, so the
        // rows can only come from the stored table.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list2 = again.findViewById(R.id.home_list_view);
        assertTrue(list2.getAdapter().getCount() >= 2);
        assertEquals("Business", ((Category) list2.getAdapter().getItem(list2.getAdapter().getCount() - 1)).getName());
        // The error view stays hidden because nothing had to be fetched.
        assertEquals(View.GONE, again.findViewById(R.id.view_network_error).getVisibility());

        // Back once: a hint; again after 2 s: the hint again; twice within 2 s: exit.
        again.onBackPressed();
        // The first press only shows the exit hint.
        assertEquals(again.getString(R.string.notification_back_exit), ShadowToast.getTextOfLatestToast());
        long first = System.currentTimeMillis();
        // Over 2000 ms of wall-clock time pass, so the next press counts as a first press again.
        Host.waitFor("2 s after the first back", () -> System.currentTimeMillis() - first > 2000);
        // Clears toasts so the next check sees only what the second press showed.
        ShadowToast.reset();
        again.onBackPressed();
        // Second press, more than 2 s after the first: the hint again and the screen stays.
        assertFalse(again.isFinishing());
        assertNotNull(ShadowToast.getLatestToast());
        again.onBackPressed();
        // Third press within 2 s of the second: the activity finishes.
        assertTrue(again.isFinishing());
    }

    @Test
    public void networkErrorViewReloadsWhenServerIsBack() throws IOException {
        Host.start();
        // Starting and stopping the content server leaves its port free for the HTML server bound
        // next.
        ContentServer.start().stop();
        // a server that fails with an HTML page instead of JSON
        HttpServer down = HttpServer.create(new InetSocketAddress("127.0.0.1", ContentServer.PORT), 0);
        down.createContext("/", exchange -> {
            byte[] page = "<html><body>Service Unavailable</body></html>".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html");
            // Status 503 with the body length set from the byte count; the app must treat this as
            // a failed load and not try to read it as JSON.
            exchange.sendResponseHeaders(503, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        down.start();
        try {
            MainActivity failed = Robolectric.buildActivity(MainActivity.class).setup().get();
            View shown = failed.findViewById(R.id.view_network_error);
            // The failure shows as the error view rather than as rows.
            Host.waitFor("network error on an HTML page", () -> shown.getVisibility() == View.VISIBLE);
        } finally {
            // Stopping in finally frees the port even when the wait fails, so the next part finds
            // nothing listening; a delay of 0 stops at once.
            down.stop(0);
        }

        // no server at all
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With nothing on the port the connection itself fails, and the same error view must
        // appear.
        View error = home.findViewById(R.id.view_network_error);
        Host.waitFor("network error", () -> error.getVisibility() == View.VISIBLE);
        // Once the error shows, the loading view is hidden, not left on top.
        assertEquals(View.GONE, home.findViewById(R.id.view_loading).getVisibility());
        ListView list = home.findViewById(R.id.home_list_view);
        // A failed load sets no adapter at all.
        assertNull(list.getAdapter());

        // The server is back before reload is tapped.
        Host.start();
        // The reload button lives inside the error view, so it is looked up there.
        error.findViewById(R.id.btn_reload).performClick();
        listOf(home);
        // A good reload hides both the error and loading views.
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.view_loading).getVisibility());
    }

    @Test
    public void adsOnHomeScreen() {
        Host.start();
        // The controller is kept so the screen can be paused and resumed below.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = controller.get();
        ListView list = listOf(home);
        ViewGroup banner = home.findViewById(R.id.banner_ad);
        // A pause and resume must not add a second banner.
        controller.pause().resume();
        assertEquals(1, banner.getChildCount()); // one banner, however often the screen resumes
        // Two categories: the native ad row goes in at 2/2 = 1 and opens nothing.
        Host.waitFor("native ad", () -> list.getAdapter().getCount() == 3);
        // The item at the insert position is a Category with id 10000, the value the ad row
        // carries here.
        assertEquals(10000, ((Category) list.getAdapter().getItem(1)).getId());
        View adRow = list.getAdapter().getView(1, null, list);
        // Clicking the ad row, position 1 with id 1, must start no activity, unlike a category
        // row.
        list.performItemClick(adRow, 1, 1);
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
