/*
 * Robolectric tests of the lesson screen, SimpleActivity, for category 1, with MediaWithSpeed on
 * every MediaPlayer. open builds a ListActivity for a seven-lesson category, clicks a row and
 * builds SimpleActivity from the intent that started. text reads the sentence shown, hold and
 * results press the mic and deliver a recognizer answer, and idle moves the looper clock. The
 * tests cover loading and playing, moving between three sentences, speaking and scoring,
 * translation, the permission steps before audio download, and the first-lesson tour. The last
 * test covers the word-by-word comparison of AnalyzeText as CustomerLinearLayout draws it.
 * Sentence audio lives as files under Constant.APP_LOCATION, which clearAudio empties first.
 */
package vn.lanvetra.speak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.amlcurran.showcaseview.ShowcaseView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import vn.lanvetra.speak.activity.ListActivity;
import vn.lanvetra.speak.activity.SimpleActivity;
import vn.lanvetra.speak.bean.AnalyzeText;
import vn.lanvetra.speak.bean.Cache;
import vn.lanvetra.speak.bean.Constant;
import vn.lanvetra.speak.bean.utils.Player;
import vn.lanvetra.speak.customer.CustomerLinearLayout;
import vn.lanvetra.speak.loadData.data_info.Category;
import vn.lanvetra.speak.mySql.data_sql.LessonSQL;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LessonTest.MediaWithSpeed.class)
public class LessonTest {
    /**
     * The three sentences of lesson 1 of category 1, in the order the screen shows them.
     */
    private static final String S1 = "Bonjour tout le monde.", S2 = "Comment allez-vous ?", S3 = "Je vais bien, merci.";

    @Test
    public void lessonLoadsPlaysAndMoves() {
        Host.start();
        Host.grantPermissions();
        clearAudio();
        // Row 0 opens lesson 1, whose audio files are named s1_1_1 to s1_1_3 below.
        SimpleActivity a = open(0).get();
        Host.waitFor("first sentence", () -> S1.equals(text(a)));
        assertEquals(3, LessonSQL.getListSimple(a, 1, 1).size());
        // One selector child for each of the three sentences.
        assertEquals(3, ((ViewGroup) a.findViewById(R.id.simple_select)).getChildCount());
        // The first sentence plays as soon as it shows.
        assertTrue(media().isPlaying());
        // Both permissions were granted before opening, so none is requested.
        assertNull(shadowOf(a).getLastRequestedPermission());
        // One audio file for each sentence is saved in the background.
        Host.waitFor("all audio", () -> audio("s1_1_1").exists() && audio("s1_1_2").exists() && audio("s1_1_3").exists());

        // Two seconds of looper time pass before each move, here and below.
        idle(2000);
        a.findViewById(R.id.btn_next).performClick();
        assertEquals(S2, text(a));
        idle(2000);
        // Swiping left, x from 300 to 50, moves forward like Next.
        swipe(a.findViewById(R.id.simple), 300, 50);
        assertEquals(S3, text(a));
        idle(2000);
        a.findViewById(R.id.btn_next).performClick();
        // Next on the last sentence shows "End" and stays on it.
        assertEquals("End", ShadowToast.getTextOfLatestToast());
        // Before moves back from the last sentence.
        a.findViewById(R.id.btn_before).performClick();
        assertEquals(S2, text(a));
        idle(2000);
        // Swiping right moves back.
        swipe(a.findViewById(R.id.simple), 50, 300);
        assertEquals(S1, text(a));
        idle(2000);
        // Two seconds after the move, playback has ended; Repeat starts it again.
        assertFalse(media().isPlaying());
        a.findViewById(R.id.btn_repeat).performClick();
        assertTrue(media().isPlaying());

        a.onBackPressed();
        assertTrue(a.isFinishing());
        // Leaving returns code 1001 with SHOW_AD, as ListActivity expects.
        assertEquals(1001, shadowOf(a).getResultCode());
        assertTrue(shadowOf(a).getResultIntent().hasExtra("SHOW_AD"));

        // a later open reads the table: the sentence shows at once, nothing is stored again
        SimpleActivity again = open(0).get();
        // A second open shows the sentence at once, with no wait.
        assertEquals(S1, text(again));
        long t = System.currentTimeMillis();
        // A real second passes so that any background store would have run.
        Host.waitFor("a second", () -> System.currentTimeMillis() - t > 1000);
        // Still three rows, so nothing was stored twice.
        assertEquals(3, LessonSQL.checkExists(again, 1, 1));
    }

    @Test
    public void speakAndScore() {
        Host.start();
        Host.grantPermissions();
        ActivityController<SimpleActivity> c = open(0);
        SimpleActivity a = c.get();
        Host.waitFor("first sentence", () -> S1.equals(text(a)));
        idle(2000);
        View mic = a.findViewById(R.id.btn_speak);
        TextView err = a.findViewById(R.id.simple_speech_error);
        ViewGroup said = a.findViewById(R.id.simple_view);

        // With no recognition service installed, the mic shows the not-available toast.
        touch(mic, MotionEvent.ACTION_DOWN);
        assertEquals(a.getString(R.string.notification_not_available), ShadowToast.getTextOfLatestToast());
        touch(mic, MotionEvent.ACTION_UP);

        // a recognition service is there when the screen comes back
        Host.installRecognitionService();
        // The full pause, stop, restart and resume lets the screen check for a service again.
        c.pause().stop().restart().resume();
        idle(2000);

        // A tap released at once shows the show_train hint instead of listening.
        touch(mic, MotionEvent.ACTION_DOWN);
        touch(mic, MotionEvent.ACTION_UP);
        assertEquals(a.getString(R.string.show_train), err.getText().toString());

        hold(mic);
        // The recognizer is asked for the French language tag fr_FR.
        assertEquals("fr_FR", shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer())
                .getLastRecognizerIntent().getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        // "bonjour le" against S1: the first word is green and the second red, as in
        // spokenTextComparison.
        results("bonjour le");
        assertEquals(5, said.getChildCount());
        assertEquals(a.getColor(R.color.textSuccess), ((TextView) said.getChildAt(0)).getCurrentTextColor());
        assertEquals(a.getColor(R.color.textUnSuccess), ((TextView) said.getChildAt(1)).getCurrentTextColor());
        // A partial match leaves the sentence's checkTrue at 0.
        assertEquals(0, LessonSQL.getListSimple(a, 1, 1).get(0).getCheckTrue());

        hold(mic);
        // A network error from the recognizer shows as text in the error view.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnError(SpeechRecognizer.ERROR_NETWORK);
        assertEquals(View.VISIBLE, err.getVisibility());
        assertEquals("Network error", err.getText().toString());

        hold(mic);
        // A full match passes although the case differs and the final full stop is missing.
        results("Bonjour tout le monde");
        // The sentence is marked right in the table.
        assertEquals(1, LessonSQL.getListSimple(a, 1, 1).get(0).getCheckTrue());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.simple_inputText).getVisibility());
        // Straight after the match the same sentence still shows, in the replaced view.
        assertEquals(S1, text(a));
        idle(2000);
        // Two seconds later the screen moves to the next sentence by itself.
        assertEquals(S2, text(a));

        // right on the sentence before the last, then Next at once: no "End" before the last is said
        idle(2000);
        hold(mic);
        results("Comment allez-vous");
        // Next is pressed before the automatic move can run.
        a.findViewById(R.id.btn_next).performClick();
        assertEquals(S3, text(a));
        idle(2000);
        // Two seconds later no "End" shows, so the automatic move did not also fire on top of the
        // manual one.
        assertFalse("End".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void translateSentence() {
        Host.start();
        Host.grantPermissions();
        SimpleActivity a = open(0).get();
        Host.waitFor("first sentence", () -> S1.equals(text(a)));

        // A progress dialog shows while the translation is fetched.
        a.findViewById(R.id.btn_translate).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        // Waits until a newer dialog replaces the progress one.
        Host.waitFor("translation", () -> ShadowDialog.getLatestDialog() != progress);
        assertFalse(progress.isShowing());
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        assertEquals(S1, ((TextView) d.findViewById(R.id.fromText)).getText().toString());
        // The translation of S1 as the service returns it.
        assertEquals("Hello all the world.", ((TextView) d.findViewById(R.id.toText)).getText().toString());

        // German is a choice the service does not translate: the new request fails
        idle(100);
        ((Spinner) d.findViewById(R.id.list_language)).setSelection(3);
        // Idling lets the spinner's selection handler run.
        idle(100);
        // The chosen position is saved in Cache.
        assertEquals(3, Cache.getPositionLang(a));
        // The failed request shows the null_video string as a toast.
        Host.waitFor("failure toast", () -> a.getString(R.string.null_video).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void permissionsBeforeDownload() {
        Host.start();
        clearAudio();
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // One result for each permission, in the order they were requested.
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};

        // denied, may ask again: the screen closes
        SimpleActivity b = askedFirstOpen(1);
        // Rationale true means the user may still be asked again.
        for (String p : shadowOf(b).getLastRequestedPermission().requestedPermissions)
            shadowOf(pm).setShouldShowRequestPermissionRationale(p, true);
        // A denial that can be asked again closes the screen.
        answer(b, denied);
        assertTrue(b.isFinishing());

        // denied for good: a dialog whose button opens the app's settings
        SimpleActivity c = askedFirstOpen(2);
        for (String p : shadowOf(c).getLastRequestedPermission().requestedPermissions)
            shadowOf(pm).setShouldShowRequestPermissionRationale(p, false);
        answer(c, denied);
        // A final denial keeps the screen open and shows a dialog.
        assertFalse(c.isFinishing());
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        // The negative button is the one that opens settings.
        d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Lets work posted by the click run.
        idle(100);
        Intent settings = shadowOf(c).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings screen is opened for this app's package.
        assertEquals("package:" + c.getPackageName(), settings.getDataString());
        assertTrue(c.isFinishing());

        // all granted: the download goes on
        SimpleActivity a = askedFirstOpen(0);
        // Nothing has been downloaded before the permissions are answered.
        assertFalse(audio("s1_1_1").exists());
        // Grants the permissions in the shadow application as well, so a check made after the
        // callback finds them held.
        Host.grantPermissions();
        answer(a, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // The download then runs to the last sentence's file, and the first sentence shows.
        Host.waitFor("audio", () -> audio("s1_1_3").exists() && S1.equals(text(a)));
    }

    @Test
    public void firstLessonTour() {
        Host.start();
        Host.grantPermissions();
        SimpleActivity a = open(0).get();
        Host.waitFor("first sentence", () -> S1.equals(text(a)));
        // The tour is a ShowcaseView added under the content view.
        ShowcaseView tour = tour(a);
        assertTrue(tour.isShowing());
        View next = tour.findViewById(R.id.showcase_button);
        // The tour steps through Repeat, the mic and the sentence selector, in that order.
        assertOver(tour, a.findViewById(R.id.btn_repeat));
        next.performClick();
        assertOver(tour, a.findViewById(R.id.btn_speak));
        next.performClick();
        assertOver(tour, a.findViewById(R.id.simple_select));
        // The third step still reads "next"; the fourth reads "finish".
        assertEquals(a.getString(R.string.intro_btn_next), ((TextView) next).getText().toString());
        next.performClick();
        assertEquals(a.getString(R.string.intro_btn_finish), ((TextView) next).getText().toString());
        // The first-intro flag stays 0 until the tour is finished.
        assertEquals(0, Cache.getSaveFirstIntro(a));
        next.performClick();
        // A second of looper time lets the tour close.
        idle(1000);
        assertFalse(tour.isShowing());
        assertTrue(Cache.getSaveFirstIntro(a) != 0);
        // The input text is back at full opacity after the tour.
        assertEquals(1f, a.findViewById(R.id.simple_inputText).getAlpha(), 0.01);

        // A second open shows no tour, since the flag is now set.
        assertNull(tour(open(0).get()));
    }

    /** The comparison of spoken and expected text and how CustomerLinearLayout shows it. */
    @Test
    public void spokenTextComparison() {
        // Built directly on the application context with null attributes, with no activity needed.
        CustomerLinearLayout view = new CustomerLinearLayout(RuntimeEnvironment.getApplication(), null);
        int right = view.getContext().getColor(R.color.textSuccess);
        int wrong = view.getContext().getColor(R.color.textUnSuccess);

        // all said, whatever the case and punctuation
        AnalyzeText all = new AnalyzeText("BONJOUR tout le Monde", S1);
        // Every word said, so the sentence counts as won.
        assertTrue(all.checkWin());
        // Four words give five children; only the first four, one per word, are checked.
        view.loadView(all.getSpeechArr(), null, 20, false, S1);
        assertEquals(5, view.getChildCount());
        for (int i = 0; i < 4; i++) assertEquals(right, ((TextView) view.getChildAt(i)).getCurrentTextColor());

        // part said: each word coloured, the expected spelling kept
        AnalyzeText part = new AnalyzeText("vais merci", S3);
        // Two of the four words are said, so the sentence is not won.
        assertFalse(part.checkWin());
        view.loadView(part.getSpeechArr(), null, 20, false, S3);
        assertEquals(5, view.getChildCount());
        int[] colours = {wrong, right, wrong, right};
        for (int i = 0; i < 4; i++) assertEquals(colours[i], ((TextView) view.getChildAt(i)).getCurrentTextColor());
        // A matched word keeps the expected spelling with its punctuation, "merci." and not
        // "merci".
        assertEquals("merci.", ((TextView) view.getChildAt(3)).getText().toString());

        // exactly 30 % still shows the words; under 30 % shows the sentence in red
        String ten = "un deux trois quatre cinq six sept huit neuf dix";
        // Three of ten words is exactly 30 %, so there are ten word views and one more child: 11
        // in all.
        view.loadView(new AnalyzeText("un deux trois", ten).getSpeechArr(), null, 20, false, ten);
        assertEquals(11, view.getChildCount());
        // Two of ten is 20 %, under the 30 % line, so the view shows only two children.
        view.loadView(new AnalyzeText("un deux", ten).getSpeechArr(), null, 20, false, ten);
        assertEquals(2, view.getChildCount());
        TextView red = (TextView) view.getChildAt(0);
        // The first child holds the whole expected sentence, coloured as wrong.
        assertEquals(ten, red.getText().toString());
        assertEquals(wrong, red.getCurrentTextColor());
        // Empty speech never wins.
        assertFalse(new AnalyzeText("", S2).checkWin());
    }

    // ListActivity of category 1 opens the lesson of the given row, as the user taps it
    private static ActivityController<SimpleActivity> open(int row) {
        // Category 1 named "Daily Life" with seven lessons, the shape the lesson list expects.
        Category category = new Category(1, "Daily Life");
        category.setNum(7);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ListActivity.class).putExtra("category", category);
        ListActivity list = Robolectric.buildActivity(ListActivity.class, i).setup().get();
        // The row index counts every adapter row; the rows used here open lessons 1 to 3.
        shadowOf((ListView) list.findViewById(R.id.listView)).performItemClick(row);
        // The lesson screen is built from exactly the intent the list started.
        Intent lesson = shadowOf(list).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(SimpleActivity.class, lesson).setup();
    }

    private static SimpleActivity askedFirstOpen(int row) {
        SimpleActivity a = open(row).get();
        // The request may come after setup, so it is polled.
        Host.waitFor("permission request", () -> shadowOf(a).getLastRequestedPermission() != null);
        // Both permissions are asked together, storage first and then audio.
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO),
                Arrays.asList(shadowOf(a).getLastRequestedPermission().requestedPermissions));
        return a;
    }

    private static void answer(Activity a, int[] results) {
        // Replays the last request's code and permissions with the given results, as the system
        // would.
        a.onRequestPermissionsResult(shadowOf(a).getLastRequestedPermission().requestCode,
                shadowOf(a).getLastRequestedPermission().requestedPermissions, results);
    }

    // the sentence on screen (the view is replaced after a full match)
    private static String text(Activity a) {
        ViewGroup box = a.findViewById(R.id.view_contain_input_text);
        // Child 0 is looked up on every call because it is replaced after a full match.
        return ((TextView) box.getChildAt(0)).getText().toString();
    }

    private static MediaPlayer media() {
        // The shared player instance whose MediaPlayer plays the sentences.
        return Player.getIns(RuntimeEnvironment.getApplication()).getMedia();
    }

    private static File audio(String id) {
        // The path of one sentence's audio: APP_LOCATION, then "lesson/", the id and ".mp3".
        return new File(Constant.APP_LOCATION + "lesson/" + id + ".mp3");
    }

    // a fresh device: no sentence audio yet
    private static void clearAudio() {
        // listFiles returns null when the folder is missing, which the check allows; only files
        // directly inside are deleted.
        File[] files = new File(Constant.APP_LOCATION + "lesson/").listFiles();
        if (files != null) for (File f : files) f.delete();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void touch(View v, int action) {
        // Uses the current uptime for the event time, then runs what the touch posted.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    // the app times the hold with System.currentTimeMillis, so the 300 ms also pass for real
    private static void hold(View mic) {
        touch(mic, MotionEvent.ACTION_DOWN);
        long start = System.currentTimeMillis();
        // Moves the looper clock 300 ms so that delayed tasks run.
        idle(300);
        // Also waits 320 ms of real time, a margin over 300 against the wall clock.
        Host.waitFor("a 300 ms hold", () -> System.currentTimeMillis() - start >= 320);
        touch(mic, MotionEvent.ACTION_UP);
        // released after 300 ms: listening stops and the recognizer stays for the results
        assertFalse(shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).isDestroyed());
    }

    private static void results(String said) {
        Bundle b = new Bundle();
        // A single candidate, the given text.
        b.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(said)));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(b);
        // Runs the work the results posted, so the screen has updated before the caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void swipe(View v, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        // Down, move and up 50 ms apart in event time at y = 200. Moving from 300 to 50 is a left
        // swipe, and 50 to 300 a right one.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, 200, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 200, 0));
    }

    private static ShowcaseView tour(Activity a) {
        // Looks only at the direct children of the content view; null when there is no tour.
        ViewGroup decor = a.findViewById(android.R.id.content);
        for (int i = 0; i < decor.getChildCount(); i++)
            if (decor.getChildAt(i) instanceof ShowcaseView) return (ShowcaseView) decor.getChildAt(i);
        return null;
    }

    // the showcase circle sits on the middle of the view
    private static void assertOver(ShowcaseView tour, View target) {
        // A second of looper time lets the circle finish moving before its centre is compared.
        idle(1000);
        int[] at = new int[2];
        target.getLocationInWindow(at);
        // The centre uses integer halves of the width and height.
        assertEquals(at[0] + target.getWidth() / 2, tour.getShowcaseX());
        assertEquals(at[1] + target.getHeight() / 2, tour.getShowcaseY());
    }

    /** A device's media player keeps its playback speed (Robolectric's answers null): repeat sets it. */
    @Implements(MediaPlayer.class)
    public static class MediaWithSpeed extends ShadowMediaPlayer {
        /**
         * Starts with default parameters, so a read before any set is never null.
         */
        private PlaybackParams params = new PlaybackParams();

        @Implementation
        protected PlaybackParams getPlaybackParams() {
            // Returns the last parameters set, so a later read sees the speed that was set.
            return params;
        }

        @Implementation
        protected void setPlaybackParams(PlaybackParams params) {
            // Keeps the given parameters for the next getPlaybackParams.
            this.params = params;
        }
    }
}
