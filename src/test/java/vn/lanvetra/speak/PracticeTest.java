/*
 * Drives the practice screen through Robolectric the way a user would. It opens the screen from
 * the home screen's practice button and waits until the word list and audio are stored, then
 * presses start. Each word is answered by pressing the speak button and handing the newest shadow
 * speech recognizer a result that either matches the shown word or does not. Timed steps, such as
 * moving to the next word or the score counting up, run only when idle() advances the main
 * looper's clock. Each test then checks the end screen's score, the stored history score and each
 * word's stored score.
 */
package vn.lanvetra.speak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import lecho.lib.hellocharts.view.LineChartView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import vn.lanvetra.speak.activity.MainActivity;
import vn.lanvetra.speak.activity.PracticeActivity;
import vn.lanvetra.speak.bean.Cache;
import vn.lanvetra.speak.bean.Constant;
import vn.lanvetra.speak.bean.utils.Player;
import vn.lanvetra.speak.loadData.data_info.Practice;
import vn.lanvetra.speak.mySql.data_sql.PracticeSQL;
import vn.lanvetra.speak.mySql.data_sql.ScoreSQL;

@RunWith(RobolectricTestRunner.class)
public class PracticeTest {

    /**
     * The screen under test; each open() replaces it, so checks made after a later open look at
     * the new screen.
     */
    private PracticeActivity round;

    @Before
    public void setUp() {
        // These Host steps run before any activity is built, because open() builds the home screen
        // right after.
        Host.start();
        Host.grantPermissions();
        Host.installRecognitionService();
    }

    /** Home's practice button, then the screen it starts. */
    private void open() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.btn_action_practice).performClick();
        // The intent that the home screen recorded as started builds the practice screen, so that
        // screen receives exactly what the button sent.
        round = Robolectric.buildActivity(PracticeActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    private void loaded() {
        // The label names what is awaited; the condition holds once the practice table is
        // available and the cache reports the first practice.
        Host.waitFor("word list and archive", () -> PracticeSQL.isAvailable(round) && Cache.isFirstPractice(round));
    }

    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private List<ProgressDialog> downloads() {
        List<ProgressDialog> list = new ArrayList<>();
        // ShadowDialog keeps every dialog shown since the test began, dismissed or not, so the
        // count is cumulative: one after the first open and two after a forced reload.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof ProgressDialog) list.add((ProgressDialog) d);
        return list;
    }

    private int shown(int id) {
        return round.findViewById(id).getVisibility();
    }

    private String text(int id) {
        return ((TextView) round.findViewById(id)).getText().toString();
    }

    private int charted() {
        // Number of points in the chart's first line; the test expects one before any round and
        // one more after each finished round.
        return ((LineChartView) round.findViewById(R.id.chart)).getLineChartData().getLines().get(0).getValues().size();
    }

    /** Says the word; a right answer then waits till the round moves on. */
    private String say(boolean right) {
        String word = hear(right);
        if (right) idle(2000); // moves on to the next word
        return word;
    }

    /** Waits till the word has played, holds the mic, the recognizer hears the word or not. */
    private String hear(boolean right) {
        while (Player.getIns(round).getMedia().isPlaying()) idle(100);
        // the word shown (a right answer replaces the text view in its container)
        String word = ((TextView) ((ViewGroup) round.findViewById(R.id.view_contain_input_text)).getChildAt(0)).getText().toString();
        // Taken before the press, so assertNotSame proves that the touch created a new recognizer.
        SpeechRecognizer before = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        // Only a down event is sent, with zero times, position and meta state; recognition must
        // begin on the press itself, without a release.
        round.findViewById(R.id.btn_speak).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        SpeechRecognizer listening = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        assertNotSame("the press starts recognition", before, listening);
        Bundle results = new Bundle();
        // A wrong answer is the single result "zzz", which the test takes to match no word.
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Collections.singletonList(right ? word : "zzz")));
        // Results go to the listener the activity set on that recognizer, at once and on the test
        // thread.
        shadowOf(listening).triggerOnResults(results);
        return word;
    }

    @Test
    public void practiceRound() {
        open();
        // Exactly one progress dialog is shown on the first open.
        assertEquals(1, downloads().size());
        loaded();
        assertEquals(100, PracticeSQL.getListCheck(round).size());
        // One audio file named w plus digits plus .mp3 is expected for each of the 100 words.
        String[] files = new File(Constant.APP_LOCATION + "practice/").list((dir, name) -> name.matches("w\\d+\\.mp3"));
        assertEquals(100, files.length);
        // No 100_french entry is left in the practice folder once loading is done.
        assertFalse(new File(Constant.APP_LOCATION + "practice/100_french").exists());
        assertEquals(1, charted());

        round.findViewById(R.id.btn_start).performClick();
        assertEquals(View.VISIBLE, shown(R.id.layout_practice_view));
        say(false); // one miss: the first word is worth 4
        Set<String> words = new HashSet<>();
        // The set proves that no word comes up twice in one round.
        for (int i = 0; i < PracticeActivity.COUNT; i++) words.add(say(true));
        assertEquals(PracticeActivity.COUNT, words.size());
        idle(8000); // the score counts up after 1 s
        assertEquals(View.VISIBLE, shown(R.id.layout_practice_end));
        // Twenty words worth 5 each make 100; the one miss drops the first word to 4, so 100 - 1 =
        // 99.
        assertEquals("99", text(R.id.practice_text_score));
        assertEquals(99, (int) ScoreSQL.getListHistoryScore(round).get(0).getY());

        // Back from the end screen returns to the start layout, where the chart has gained this
        // round's point.
        round.onBackPressed();
        assertEquals(View.VISIBLE, shown(R.id.layout_practice_start));
        assertEquals(2, charted());
        round.onBackPressed();
        assertTrue(round.isFinishing());

        // a later open checks the version: unchanged, nothing is loaded again
        int rounds = Cache.getNumRandomPractice(round);
        open();
        // A rise of one in the random-practice counter is taken as the sign that this open
        // finished its check.
        Host.waitFor("version check", () -> Cache.getNumRandomPractice(round) == rounds + 1);
        // Still one dialog in total, so this open showed none.
        assertEquals(1, downloads().size());
        // the server's data is newer than the stored version: all is loaded again
        Cache.setVersionDB(round, 0);
        open();
        // The older stored version makes this open show a second progress dialog.
        assertEquals(2, downloads().size());
        // The stored version reaching 1 and the second dialog no longer showing mark the reload as
        // done.
        Host.waitFor("reload", () -> Cache.getVersionDB(round) == 1 && !downloads().get(1).isShowing());
        assertEquals(100, PracticeSQL.getListCheck(round).size()); // no word twice
    }

    @Test
    public void fifthMissOnAWordEndsTheRound() {
        open();
        loaded();
        round.findViewById(R.id.btn_start).performClick();
        // Four misses on the first word, so the right answer that follows is worth 5 - 4 = 1.
        for (int i = 0; i < 4; i++) say(false);
        String first = say(true); // worth 1 after four misses
        // Misses on the second word: the practice view stays through four of them and is gone
        // after the fifth.
        for (int miss = 1; miss <= 5; miss++) {
            say(false);
            assertEquals(miss == 5 ? View.GONE : View.VISIBLE, shown(R.id.layout_practice_view));
        }
        idle(3000);
        assertEquals(View.VISIBLE, shown(R.id.layout_practice_end));
        assertEquals("1", text(R.id.practice_text_score)); // 1 of 20 x 5
        assertEquals(1, (int) ScoreSQL.getListHistoryScore(round).get(0).getY());
        // Only the word answered right has score 1; every other word, including the one missed
        // five times, stays at 0.
        for (Practice p : PracticeSQL.getListCheck(round)) {
            assertEquals(p.getWord().equals(first) ? 1 : 0, p.getScore());
        }
        // five misses on the first word: the end screen counts nothing up
        round.onBackPressed();
        round.findViewById(R.id.btn_start).performClick();
        // Five misses on the first word end the round before any point is earned.
        for (int i = 0; i < 5; i++) say(false);
        idle(3000);
        assertEquals("0", text(R.id.practice_text_score));
    }

    @Test
    public void repeatAnswerAndEarlyNextScoreEachWordOnce() {
        open();
        loaded();
        round.findViewById(R.id.btn_start).performClick();
        // Answered right without idling, so say() on the next line answers the same word a second
        // time before the round moves on.
        hear(true);
        say(true); // the same word said right twice within the delay
        // With COUNT at 20, this loop covers words 2 to 18; word 19 is answered on the next line
        // and word 20 by say() after Next.
        for (int i = 1; i < PracticeActivity.COUNT - 2; i++) say(true);
        hear(true); // right on the word before the last, then Next at once
        round.findViewById(R.id.btn_next).performClick();
        idle(2000);
        assertEquals(View.VISIBLE, shown(R.id.layout_practice_view)); // the last word waits
        say(true);
        idle(8000);
        // 20 words at 5 each make exactly 100, so neither the repeated answer nor the early Next
        // added points.
        assertEquals("100", text(R.id.practice_text_score));
        assertEquals(100, (int) ScoreSQL.getListHistoryScore(round).get(0).getY());
    }
}
