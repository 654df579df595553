/*
 * Robolectric tests of the data layer. One test writes rows through CategorySQL, LessonSQL,
 * PracticeSQL and ScoreSQL and reads them back. Another builds two practice rounds with
 * Util.createData and checks which words are picked and how play counts grow. Two more run the
 * lesson and practice downloaders and check the listener events they report. Each test gets a
 * fresh application, so storage starts empty and the practice words inserted first get ids 1, 2, 3
 * and so on.
 */
package vn.lanvetra.speak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import lecho.lib.hellocharts.model.PointValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import vn.lanvetra.speak.activity.PracticeActivity;
import vn.lanvetra.speak.bean.Cache;
import vn.lanvetra.speak.bean.Constant;
import vn.lanvetra.speak.bean.utils.FileUtils;
import vn.lanvetra.speak.bean.utils.Util;
import vn.lanvetra.speak.loadData.data_info.Category;
import vn.lanvetra.speak.loadData.data_info.Practice;
import vn.lanvetra.speak.loadData.data_info.Simple;
import vn.lanvetra.speak.loadData.loadFile.DownloadListener;
import vn.lanvetra.speak.loadData.loadFile.DownloadPractice;
import vn.lanvetra.speak.loadData.loadFile.FileDownloadAsync;
import vn.lanvetra.speak.mySql.data_sql.CategorySQL;
import vn.lanvetra.speak.mySql.data_sql.LessonSQL;
import vn.lanvetra.speak.mySql.data_sql.PracticeSQL;
import vn.lanvetra.speak.mySql.data_sql.ScoreSQL;

@RunWith(RobolectricTestRunner.class)
public class DataTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Builds n words "mot1" to "motN" with audio ids "w1" to "wN"; the database assigns their ids.
     */
    private ArrayList<Practice> words(int n) {
        ArrayList<Practice> list = new ArrayList<>();
        for (int i = 1; i <= n; i++) {
            Practice p = new Practice();
            p.setWord("mot" + i);
            p.setId_quizlet("w" + i);
            list.add(p);
        }
        return list;
    }

    @Test
    public void sqlTablesReadBackByPosition() {
        Category c = new Category(3, "Travel");
        c.setImage("http://127.0.0.1:18765/image/3.png");
        c.setNum(7);
        CategorySQL.insertCategory(ctx, c);
        Category cat = CategorySQL.getListCategory(ctx).get(0);
        assertEquals(Arrays.asList(3, "Travel", "http://127.0.0.1:18765/image/3.png", 7),
                Arrays.asList(cat.getId(), cat.getName(), cat.getImage(), cat.getNum()));

        LessonSQL.insertTitle(ctx, new Simple("s3_2_1", 3, 2, "Bonjour"));
        LessonSQL.insertTitle(ctx, new Simple("s3_2_2", 3, 2, "Merci"));
        // Category 2, lesson 3 is the reverse of the other rows, so any reader that mixes up the
        // two arguments picks this row up.
        LessonSQL.insertTitle(ctx, new Simple("s2_3_1", 2, 3, "Salut")); // category and lesson swapped
        // As these asserts show, updateNumTrue, setViewAds, checkExists, getNumTrue and getViewAds
        // take the lesson before the category (2, 3 means lesson 2 of category 3). getListSimple
        // takes the category first.
        LessonSQL.updateNumTrue(ctx, 2, 3, "s3_2_2");
        LessonSQL.setViewAds(ctx, 4, 2, 3);
        List<Simple> lesson = LessonSQL.getListSimple(ctx, 3, 2);
        assertEquals(2, lesson.size());
        Simple s = lesson.get(1);
        assertEquals(Arrays.asList("s3_2_2", 3, 2, "Merci", 1),
                Arrays.asList(s.getId(), s.getCategory(), s.getLesson(), s.getText(), s.getCheckTrue()));
        assertEquals(0, lesson.get(0).getCheckTrue());
        assertEquals(2, LessonSQL.checkExists(ctx, 2, 3));
        assertEquals(1, LessonSQL.getNumTrue(ctx, 2, 3));
        assertEquals(4, LessonSQL.getViewAds(ctx, 2, 3));
        assertEquals(0, LessonSQL.getViewAds(ctx, 3, 2));

        assertFalse(PracticeSQL.isAvailable(ctx));
        PracticeSQL.insertDB(ctx, words(3));
        ArrayList<Practice> list = PracticeSQL.getListCheck(ctx);
        list.get(1).setScore(4);
        PracticeSQL.updateScore(ctx, list.get(1));
        list.get(2).setScore(3);
        PracticeSQL.updateScore(ctx, list.get(2));
        // Only ids 2 and 3 get their number raised to 1; id 1 keeps 0, as the asserts below check.
        PracticeSQL.updateNumber(ctx, new ArrayList<>(list.subList(1, 3)));
        Practice p = PracticeSQL.getListCheck(ctx).get(1);
        assertEquals(Arrays.asList(2, "mot2", "w2", 1, 4),
                Arrays.asList(p.getId(), p.getWord(), p.getId_quizlet(), p.getNumber(), p.getScore()));
        assertEquals(0, PracticeSQL.getListCheck(ctx).get(0).getNumber());
        assertTrue(PracticeSQL.isAvailable(ctx));

        // Scores 5, 10, ..., 60 go into rows 1 to 12, so row i holds 5i. The first point is (12,
        // 60) and the last is (3, 15); rows 1 and 2 fall outside the newest 10.
        for (int i = 1; i <= 12; i++) ScoreSQL.insertScore(ctx, i * 5);
        ArrayList<PointValue> history = ScoreSQL.getListHistoryScore(ctx);
        assertEquals(10, history.size()); // the 10 newest, newest first, x = row id
        assertEquals(12f, history.get(0).getX(), 0);
        assertEquals(60f, history.get(0).getY(), 0);
        assertEquals(3f, history.get(9).getX(), 0);
        assertEquals(15f, history.get(9).getY(), 0);
    }

    @Test
    public void createDataTakesWeakestAndCounts() {
        PracticeSQL.insertDB(ctx, words(100));
        // With every word unplayed and scored 0, the round is 20 distinct words: ids 1 to 15 in
        // table order, then 5 taken from ids above 70.
        ArrayList<Practice> first = Util.createData(ctx, PracticeActivity.NUM_NEW, PracticeActivity.COUNT);
        // all equal: the ranks follow the table
        Set<Integer> played = new HashSet<>();
        for (int i = 0; i < first.size(); i++) {
            int id = first.get(i).getId();
            assertTrue("rank of " + id, i < 15 ? id == i + 1 : id > 70);
            assertTrue(played.add(id));
        }
        assertEquals(20, played.size());
        // Each createData call raises the round count in Cache by one.
        assertEquals(1, Cache.getNumRandomPractice(ctx));
        for (Practice p : first) {
            p.setScore(5);
            PracticeSQL.updateScore(ctx, p);
        }
        List<Integer> ranks = new ArrayList<>(); // words not played first, then the played ones
        for (Practice p : PracticeSQL.getListCheck(ctx)) {
            assertEquals(played.contains(p.getId()) ? 1 : 0, p.getNumber());
            if (!played.contains(p.getId())) ranks.add(p.getId());
        }
        // The played words are appended in id order, which gives a full ranking of all 100 ids to
        // check the second round against.
        for (int id = 1; id <= 100; id++) if (played.contains(id)) ranks.add(id);

        ArrayList<Practice> second = Util.createData(ctx, PracticeActivity.NUM_NEW, PracticeActivity.COUNT);
        Set<Integer> again = new HashSet<>();
        for (int i = 0; i < second.size(); i++) {
            int rank = ranks.indexOf(second.get(i).getId());
            // The second round has the same shape as the first: the first 15 follow the ranking
            // exactly, and the other 5 come from rank 70 or later, that is the last 30.
            assertTrue("rank " + rank, i < 15 ? rank == i : rank >= 70);
            assertTrue(again.add(second.get(i).getId()));
        }
        assertEquals(20, again.size());
        assertEquals(2, Cache.getNumRandomPractice(ctx));
        // A word's number is how many of the two rounds included it: 0, 1 or 2.
        for (Practice p : PracticeSQL.getListCheck(ctx)) {
            int n = (played.contains(p.getId()) ? 1 : 0) + (again.contains(p.getId()) ? 1 : 0);
            assertEquals(n, p.getNumber());
        }
    }

    /**
     * Records each callback as a string in call order. onQueue is ignored, so progress updates
     * never change the expected sequence.
     */
    private DownloadListener listener(List<String> events) {
        return new DownloadListener() {
            public void onStart(int min, int max) { events.add("start"); }
            public void onSuccess(String filePath, String fileName) { events.add("success " + fileName); }
            public void onQueue(int progress) { }
            public void onFail() { events.add("fail"); }
            public void onFinish() { events.add("finish"); }
            public void onDownloadCancel() { events.add("cancel"); }
        };
    }

    /**
     * Blocks through Host.waitFor until the AsyncTask reports FINISHED, so all its callbacks have
     * run before the asserts.
     */
    private void finished(AsyncTask<?, ?, ?> task) {
        Host.waitFor("download", () -> task.getStatus() == AsyncTask.Status.FINISHED);
    }

    @Test
    public void lessonAudioSkipsFilesAlreadyThere() throws Exception {
        Host.start();
        FileUtils.makeAppFolderIfNotExist("dl_lesson/");
        // A 4-byte file is already on disk for the first lesson; downloading it again would change
        // its length.
        File kept = new File(Constant.APP_LOCATION + "dl_lesson/s1_1_1.mp3");
        try (FileWriter writer = new FileWriter(kept)) {
            writer.write("kept");
        }
        List<String> events = new ArrayList<>();
        List<Simple> lesson = Arrays.asList(new Simple("s1_1_1", 1, 1, ""), new Simple("s1_1_2", 1, 1, ""));
        finished(new FileDownloadAsync(ctx, lesson, "dl_lesson/", listener(events)).execute());
        // The whole list produces a single success event, carrying the folder path. kept stays at
        // 4 bytes while s1_1_2.mp3 is fetched.
        assertEquals(Arrays.asList("start", "success " + Constant.APP_LOCATION + "dl_lesson/", "finish"), events);
        assertEquals(4, kept.length());
        assertTrue(new File(Constant.APP_LOCATION + "dl_lesson/s1_1_2.mp3").length() > 4);

        events.clear();
        // For an id whose download fails, fail is reported and finish still follows it.
        finished(new FileDownloadAsync(ctx, Arrays.asList(new Simple("none", 1, 1, "")), "dl_lesson/", listener(events)).execute());
        assertEquals(Arrays.asList("start", "fail", "finish"), events);
    }

    @Test
    public void practiceArchiveDownloadFails() {
        Host.start();
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> events = new ArrayList<>();
        // A missing archive name under the practice URL makes the download fail. Besides the fail
        // and finish events, the error string from resources is shown as a toast.
        finished(new DownloadPractice(screen, Util.getString(ctx, "url_practice") + "none.zip",
                "100_french", "dl_404/", true, listener(events)).execute());
        assertEquals(Arrays.asList("start", "fail", "finish"), events);
        assertEquals(ctx.getString(R.string.notification_download_error), ShadowToast.getTextOfLatestToast());
    }
}
