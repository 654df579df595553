/*
 * Reads and writes each app setting as one key in the private "speak_cache" preferences file,
 * through one static getter and setter per key, with a default of 0, false or "" when nothing is
 * stored. Every setter goes through apply, so the next getter in the process sees the new value
 * while the disk write finishes in the background. setNumTrue is the one method with state outside
 * the file: it lazily builds a single SmartReview and combines its answer with the stored rate
 * status.
 */
package vn.lanvetra.speak.bean;

import android.content.Context;
import android.content.SharedPreferences;

import vn.lanvetra.speak.bean.utils.SmartReview;

/**
 * The app's settings, all in one SharedPreferences file.
 */
public class Cache {
    private static final String PREFS = "speak_cache";
    private static final String UPGRADE = "upgrade";
    private static final String CATEGORY_ID = "category_id";
    private static final String CATEGORY_NAME = "category_name";
    private static final String CATEGORY_NUM = "category_num";
    private static final String FIRST_PRACTICE = "first_practice";
    private static final String VERSION_DB = "version_db";
    private static final String STATUS_RATE = "status_rate";
    private static final String NUM_VIEW = "num_view";
    private static final String FIRST_INTRO = "first_intro";
    /**
     * This is a prefix rather than a whole key: the lesson number is appended, so lesson 3 is
     * stored under "load_onl_simp_3".
     */
    private static final String LOAD_ONL_SIMP = "load_onl_simp_";
    private static final String POSITION_LANG = "position_lang";
    private static final String NUM_RANDOM_PRACTICE = "num_random_practice";

    /**
     * One for the process, created on first use, so its time window starts then.
     */
    private static SmartReview smartReview;

    /**
     * The file is looked up on every call instead of keeping a reference, so any Context works and
     * callers need no setup order.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static int getInt(Context context, String key, int def) {
        return prefs(context).getInt(key, def);
    }

    private static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static boolean getUpgrade(Context context) {
        return prefs(context).getBoolean(UPGRADE, false);
    }

    public static void setUpgrade(Context context, boolean upgrade) {
        prefs(context).edit().putBoolean(UPGRADE, upgrade).apply();
    }

    public static int getCategoryId(Context context) {
        return getInt(context, CATEGORY_ID, 0);
    }

    public static void setCategoryId(Context context, int id) {
        putInt(context, CATEGORY_ID, id);
    }

    public static String getCategoryName(Context context) {
        return prefs(context).getString(CATEGORY_NAME, "");
    }

    public static void setCategoryName(Context context, String name) {
        prefs(context).edit().putString(CATEGORY_NAME, name).apply();
    }

    /**
     * Number of lessons of the cached category.
     */
    public static int getNum(Context context) {
        return getInt(context, CATEGORY_NUM, 0);
    }

    public static void setNum(Context context, int num) {
        putInt(context, CATEGORY_NUM, num);
    }

    /**
     * True once the practice audio has been downloaded.
     */
    public static boolean isFirstPractice(Context context) {
        return prefs(context).getBoolean(FIRST_PRACTICE, false);
    }

    /**
     * Only ever stores true; nothing here sets the flag back to false.
     */
    public static void setFirstPractice(Context context) {
        prefs(context).edit().putBoolean(FIRST_PRACTICE, true).apply();
    }

    public static int getVersionDB(Context context) {
        return getInt(context, VERSION_DB, 0);
    }

    public static void setVersionDB(Context context, int version) {
        putInt(context, VERSION_DB, version);
    }

    /**
     * Hands the outcome to SmartReview; true means the rate prompt should show, which it no
     * longer does once the user has rated or rejected.
     */
    public static synchronized boolean setNumTrue(Context context, boolean isTrue) {
        // It is created under the class lock, since the method is synchronized, so concurrent
        // callers share one instance.
        if (smartReview == null) {
            smartReview = new SmartReview();
        }
        // The order of the && matters: SmartReview records the outcome on every call, and the
        // stored status is checked only afterwards. A user who already rated or rejected still has
        // the outcome counted; swapping the operands would skip that call.
        return smartReview.setNumTrue(context, isTrue) && getStatusRate(context) == 0;
    }

    /**
     * 0 not answered yet, 1 rejected, 2 rated.
     */
    public static int getStatusRate(Context context) {
        return getInt(context, STATUS_RATE, 0);
    }

    public static void setStatusRate(Context context, int status) {
        putInt(context, STATUS_RATE, status);
    }

    public static int getNumView(Context context) {
        return getInt(context, NUM_VIEW, 0);
    }

    public static void setNumView(Context context, int num) {
        putInt(context, NUM_VIEW, num);
    }

    /**
     * 0 until the intro tour is seen.
     */
    public static int getSaveFirstIntro(Context context) {
        return getInt(context, FIRST_INTRO, 0);
    }

    public static void setSaveFirstIntro(Context context, int value) {
        putInt(context, FIRST_INTRO, value);
    }

    /**
     * Per-lesson flag, 0 unless stored.
     */
    public static int getLoadOnlSimp(Context context, int lesson) {
        return getInt(context, LOAD_ONL_SIMP + lesson, 0);
    }

    /**
     * Index into list_language of the translation target.
     */
    public static int getPositionLang(Context context) {
        return getInt(context, POSITION_LANG, 0);
    }

    public static void setPositionLang(Context context, int position) {
        putInt(context, POSITION_LANG, position);
    }

    /**
     * Number of practice rounds built so far.
     */
    public static int getNumRandomPractice(Context context) {
        return getInt(context, NUM_RANDOM_PRACTICE, 0);
    }

    /**
     * Takes no value: it reads the count and stores it plus one, so 0 becomes 1 after the first
     * round and 2 after the second. The read and the write are two separate steps, not one atomic
     * update.
     */
    public static void setNumRandomPractice(Context context) {
        putInt(context, NUM_RANDOM_PRACTICE, getNumRandomPractice(context) + 1);
    }
}
