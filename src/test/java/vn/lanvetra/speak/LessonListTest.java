/*
 * Robolectric tests of the lesson list of one category. openList starts the host, grants
 * permissions, installs a recognizer and loads home. It then clicks the category with seven
 * lessons and builds ListActivity from the intent that started. rows reads each row as "ad",
 * "lock", "done" or a right/total text. click opens a lesson by its title, lesson builds the
 * lesson screen, say delivers a right answer for one sentence, and back hands the lesson's result
 * to the list and brings the list forward again. The tests cover progress after practice,
 * unlocking a locked row for today or by purchase, the lock rule under upgrade and unlock day, and
 * when the rate prompt shows across returns from a lesson.
 */
package vn.lanvetra.speak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import vn.lanvetra.speak.activity.ListActivity;
import vn.lanvetra.speak.activity.MainActivity;
import vn.lanvetra.speak.activity.PurchaseActivity;
import vn.lanvetra.speak.activity.SimpleActivity;
import vn.lanvetra.speak.bean.Cache;
import vn.lanvetra.speak.bean.utils.Util;
import vn.lanvetra.speak.loadData.data_info.Category;
import vn.lanvetra.speak.mySql.data_sql.LessonSQL;

@RunWith(RobolectricTestRunner.class)
public class LessonListTest {

    /**
     * Set by openList and replaced once in lessonListFromHome; every helper reads it, so openList
     * must run before any of them.
     */
    private ActivityController<ListActivity> list;

    @Test
    public void lessonListFromHome() {
        openList();
        // The list's title is the name of the category it was opened for.
        assertEquals("Daily Life", list.get().getTitle().toString());
        // the native ad sits on the 4th row; locks start at the 6th
        assertEquals(Arrays.asList("-", "-", "-", "ad", "-", "lock", "lock", "lock"), rows());
        // Rows are picked by their "Lesson n" title, so the ad row shifting positions does not
        // change which lesson opens.
        IntentForResult open = click(1);
        SimpleActivity s = lesson(open.intent);
        // One of the lesson's three sentences is said right.
        say(s, 0);
        back(s, open.intent);
        // Lesson 1 now shows 1/3. This pass has seven rows and no ad row, and rows 6 and 7 are
        // locked.
        assertEquals(Arrays.asList("1/3", "-", "-", "-", "-", "lock", "lock"), rows());
        open = click(1);
        s = lesson(open.intent);
        // All three sentences said right.
        for (int k = 0; k < 3; k++) say(s, k);
        back(s, open.intent);
        // A finished lesson shows the done icon instead of its count.
        assertEquals(Arrays.asList("done", "-", "-", "-", "-", "lock", "lock"), rows());
        // no category in the intent: the cached one comes back
        list = Robolectric.buildActivity(ListActivity.class, new Intent(s, ListActivity.class)).setup();
        // An intent without the category extra still gives the same category title.
        assertEquals("Daily Life", list.get().getTitle().toString());
        // A new list puts the ad row back at position 3, and lesson 1 stays done.
        assertEquals(Arrays.asList("done", "-", "-", "ad", "-", "lock", "lock", "lock"), rows());
    }

    @Test
    public void lockedRowUnlocksForTodayOrForever() {
        openList();
        // A locked row starts nothing; it shows the unlock dialog instead.
        assertNull(click(7));
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.btn_forever).performClick();
        // Choosing the permanent option closes the dialog and opens the purchase screen for a
        // result.
        assertFalse(d.isShowing());
        assertEquals(PurchaseActivity.class.getName(),
                shadowOf(list.get()).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // With no purchase result delivered, lesson 7 is still locked.
        assertNull(click(7));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_today).performClick();
        idle(0); // the rewarded video plays, then the lesson opens
        IntentForResult open = shadowOf(list.get()).getNextStartedActivityForResult();
        // Lessons open with request code 1000 and the lesson number in the "lesson" extra.
        assertEquals(1000, open.requestCode);
        assertEquals(7, open.intent.getIntExtra("lesson", 0));
        back(lesson(open.intent), open.intent);
        // The stored unlock day for lesson 7 of category 1 is today's value from Util.getToday.
        assertEquals(Util.getToday(), LessonSQL.getViewAds(list.get(), 7, 1));
        // Lesson 7 is now open for today while lesson 6 stays locked.
        assertEquals(Arrays.asList("-", "-", "-", "-", "-", "lock", "-"), rows());
    }

    @Test
    public void lockRuleFollowsPositionUnlockDayAndUpgrade() {
        openList();
        // With the upgrade flag set, position no longer locks a row.
        Cache.setUpgrade(list.get(), true);
        IntentForResult open = click(6); // upgraded: a late row opens at once
        back(lesson(open.intent), open.intent);
        // All seven rows open while upgraded.
        assertEquals(Arrays.asList("-", "-", "-", "-", "-", "-", "-"), rows());
        Cache.setUpgrade(list.get(), false);
        // A pause and resume makes the list read the flag and the stored unlock days again.
        list.pause().resume();
        // lesson 6 was opened today, lesson 7 never
        assertEquals(Arrays.asList("-", "-", "-", "-", "-", "-", "lock"), rows());
        // an unlock from an earlier day (0 = never, on the 1st) no longer holds
        LessonSQL.setViewAds(list.get(), Util.getToday() - 1, 6, 1);
        // Stores the day before today for lesson 6. Note the argument order (context, day, lesson,
        // category) against getViewAds (context, lesson, category). Lesson 6 then locks again,
        // since only today's day keeps a row open.
        list.pause().resume();
        assertEquals(Arrays.asList("-", "-", "-", "-", "-", "lock", "lock"), rows());
    }

    @Test
    public void ratePromptOnFifthReturnOpensStore() {
        openList();
        IntentForResult open = click(1);
        SimpleActivity s = lesson(open.intent);
        back(s, open.intent);
        // Leaving a lesson sets the SHOW_AD extra on its result.
        assertTrue(shadowOf(s).getResultIntent().hasExtra("SHOW_AD"));
        assertEquals(Arrays.asList(5), returns(open.intent, s, 2, 10, R.id.btn_accept));
        // Accept starts a view intent on the app's store page.
        Intent store = shadowOf(list.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=vn.lanvetra.speak", store.getDataString());
    }

    @Test
    public void ratePromptCadence() {
        openList();
        IntentForResult open = click(1);
        SimpleActivity s = lesson(open.intent);
        // SmartReview counts no right answer in the 3 s after its first use, and it is a static
        // an earlier test may have made on its own clock: use it, then move the clock 1 h on.
        Cache.setNumTrue(s, false);
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
        // Two right answers in a row bring no prompt.
        say(s, 0);
        say(s, 1);
        assertEquals(0, rates());
        say(s, 2);
        // The third right in a row brings the first prompt.
        assertEquals(1, rates());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_to_later).performClick();
        // a miss starts the run again
        assertFalse(Cache.setNumTrue(s, false) || Cache.setNumTrue(s, true) || Cache.setNumTrue(s, true));
        // After the miss, false then true then true returns false each time, and this third right
        // in a row returns true, so the run of three is counted afresh.
        assertTrue(Cache.setNumTrue(s, true));
        // This back is the first return counted in this test.
        back(s, open.intent);
        // "Later" keeps the count of returns going, "No" (at the 20th) ends the prompts
        assertEquals(Arrays.asList(5, 10, 20), returns(open.intent, s, 2, 40,
                R.id.btn_to_later, R.id.btn_to_later, R.id.btn_reject));
        // After "No", three rights in a row return true no more.
        assertFalse(Cache.setNumTrue(s, true) || Cache.setNumTrue(s, true) || Cache.setNumTrue(s, true));
    }

    /** Returns from..to from the lesson; the k-th rate prompt is answered with buttons[k]. */
    private List<Integer> returns(Intent started, SimpleActivity s, int from, int to, int... buttons) {
        // The return numbers at which a rate prompt showed.
        List<Integer> prompted = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            int before = rates();
            // Hands the lesson's last result to the list again, which counts as one more return
            // without reopening the lesson.
            shadowOf(list.get()).receiveResult(started, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
            // A return prompts only if the number of rate dialogs shown went up.
            if (rates() == before) continue;
            prompted.add(i);
            Dialog d = ShadowDialog.getLatestDialog();
            // The n-th prompt uses buttons[n-1]; more prompts than buttons throws
            // ArrayIndexOutOfBoundsException.
            d.findViewById(buttons[prompted.size() - 1]).performClick();
            // Each answer must close its dialog.
            assertFalse(d.isShowing());
        }
        return prompted;
    }

    /**
     * Counts every dialog with an accept button, that is, each rate prompt. Shown dialogs stay in
     * ShadowDialog's record after they close, so the number only grows.
     */
    private int rates() {
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.findViewById(R.id.btn_accept) != null) n++;
        return n;
    }

    private void openList() {
        Host.start();
        Host.grantPermissions();
        Host.installRecognitionService();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView cats = home.findViewById(R.id.home_list_view);
        // The same wait as HomeTest.listOf: the adapter is null until the categories load.
        Host.waitFor("categories", () -> cats.getAdapter() != null && cats.getAdapter().getCount() >= 2);
        for (int i = 0; i < cats.getAdapter().getCount(); i++) {
            // Clicks the category with seven lessons, the length every row assertion here assumes.
            if (((Category) cats.getAdapter().getItem(i)).getNum() == 7) shadowOf(cats).performItemClick(i);
        }
        // Builds the list from the intent home started for a result, as the click would open it.
        list = Robolectric.buildActivity(ListActivity.class, shadowOf(home).getNextStartedActivityForResult().intent).setup();
    }

    /** What each row shows, top down: "ad", "lock", "done" or the lesson's right/total. */
    private List<String> rows() {
        ListView lv = list.get().findViewById(R.id.listView);
        List<String> all = new ArrayList<>();
        // i walks every adapter row while n numbers only lesson rows, so the ad row leaves the
        // lesson numbers unbroken.
        for (int i = 0, n = 1; i < lv.getAdapter().getCount(); i++) {
            View v = lv.getAdapter().getView(i, null, lv);
            TextView title = v.findViewById(R.id.customer_list_title);
            // Only the ad row lacks a title view.
            if (title == null) {
                all.add("ad");
                continue;
            }
            // Lesson titles must run 1, 2, 3 in order.
            assertEquals("Lesson " + n++, title.getText().toString());
            ImageView icon = v.findViewById(R.id.customer_list_watch);
            // With the icon hidden the row shows its count text, such as "1/3" or "-".
            if (icon.getVisibility() != View.VISIBLE) {
                all.add(((TextView) v.findViewById(R.id.customer_list_num_true)).getText().toString());
                continue;
            }
            // The icon loads after the row is built, so it is polled.
            Host.waitFor("icon", () -> icon.getDrawable() != null);
            // The resource the bitmap came from tells done from lock; any other resource gives
            // "?".
            int res = shadowOf(((BitmapDrawable) icon.getDrawable()).getBitmap()).getCreatedFromResId();
            all.add(res == R.mipmap.done ? "done" : res == R.mipmap.ic_lock_simple ? "lock" : "?");
        }
        return all;
    }

    private IntentForResult click(int n) {
        ListView lv = list.get().findViewById(R.id.listView);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View v = lv.getAdapter().getView(i, null, lv).findViewById(R.id.customer_list_title);
            // Clicks the row whose title matches; a missing title clicks nothing.
            if (v != null && ((TextView) v).getText().toString().equals("Lesson " + n)) shadowOf(lv).performItemClick(i);
        }
        // idle(0) runs the tasks already due, which includes starting the lesson.
        idle(0);
        // Null when the click started nothing, as on a locked row.
        return shadowOf(list.get()).getNextStartedActivityForResult();
    }

    private SimpleActivity lesson(Intent intent) {
        // Pauses and stops the list as a screen on top would, so back can restart it.
        list.pause().stop();
        SimpleActivity s = Robolectric.buildActivity(SimpleActivity.class, intent).setup().get();
        int lesson = intent.getIntExtra("lesson", 0);
        // Waits until the lesson's sentences are stored for category 1, which say reads.
        Host.waitFor("lesson", () -> LessonSQL.checkExists(s, lesson, 1) > 0);
        return s;
    }

    /** Holds the mic while the k-th sentence is said right. */
    private void say(SimpleActivity s, int k) {
        // Four seconds of looper time pass first, so tasks delayed by the previous step run.
        idle(4000);
        View mic = s.findViewById(R.id.btn_speak);
        // Down, 500 ms of looper time, then up: the mic is held, not tapped.
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        idle(500);
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        int lesson = s.getIntent().getIntExtra("lesson", 0);
        Bundle b = new Bundle();
        b.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION,
                new ArrayList<>(Arrays.asList(LessonSQL.getListSimple(s, 1, lesson).get(k).getText())));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(b);
    }

    private void back(SimpleActivity s, Intent started) {
        s.onBackPressed();
        // Delivers the lesson's result code and intent for the request the list started.
        shadowOf(list.get()).receiveResult(started, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        // Restart and resume bring the list forward so it reads progress again.
        list.restart().resume();
    }

    private void idle(long ms) {
        // Moves the looper clock by ms and runs what falls due; 0 runs only what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
