/*
 * Static helpers for the app: dp/pixel conversion, MD5 hex, screen width, alpha scaling, splitting
 * text into per-word InfoText lists, status sounds, network and date checks, resource string
 * lookup, and building a practice set. createData scores every practice row from PracticeSQL,
 * sorts by that score, takes the lowest ones plus random later ones, then writes the set back and
 * updates the Cache counter.
 */
package vn.lanvetra.speak.bean.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;
import java.util.StringTokenizer;

import vn.lanvetra.speak.R;
import vn.lanvetra.speak.bean.Cache;
import vn.lanvetra.speak.bean.entity.AudioInfo;
import vn.lanvetra.speak.bean.entity.InfoText;
import vn.lanvetra.speak.loadData.data_info.Practice;
import vn.lanvetra.speak.mySql.data_sql.PracticeSQL;

public class Util {
    /**
     * Scales by densityDpi/160: at 320 dpi, 10 dp gives 20 px; the int cast truncates toward zero.
     */
    public static int convertDpToPixel(float dpi, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dpi * (metrics.densityDpi / 160f);
        return (int) px;
    }
    public static int convertPxToDp(float px, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float dp = px / (metrics.densityDpi / 160f);
        return (int) dp;
    }

    /**
     * Hashes the bytes of s in the platform default charset and returns lowercase hex, two digits
     * per byte.
     */
    public static String md5(String s) {
        MessageDigest digest;
        String hash = "";
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte[] m = digest.digest();
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < m.length; i++) {
                // Adding 0x100 forces three hex digits so substring(1) keeps a leading zero: byte
                // 0x0A becomes 266, then "10a", then "0a".
                hexString.append(Integer.toString((0xFF & m[i]) + 0x100, 16).substring(1));
            }
            hash = hexString.toString();
            return hash;
        } catch (Exception e) {
            return hash;
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    public static int getWidthPixel(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.x;
    }

    /**
     * Keeps RGB and scales only the alpha, rounding: alpha 255 with ratio 0.5 gives 128.
     */
    public static int getColorWithAlpha(int color, float ratio) {
        return Color.argb(Math.round(Color.alpha(color) * ratio),
                Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Splits on whitespace (space, tab, newline, carriage return, form feed) into one InfoText per
     * word; blank text yields an empty list.
     */
    public static ArrayList<InfoText> textToArr(String text) {
        ArrayList<InfoText> info = new ArrayList<>();
        StringTokenizer st = new StringTokenizer(text);
        while (st.hasMoreTokens()) {
            String tmps = st.nextToken();
            InfoText infoText = new InfoText(tmps, true);
            info.add(infoText);
        }
        return info;
    }

    public static ArrayList<InfoText> textToArraySelect(String text, Context context) {
        ArrayList<InfoText> info = new ArrayList<>();
        StringTokenizer st = new StringTokenizer(text);
        while (st.hasMoreTokens()) {
            String tmps = st.nextToken();
            InfoText infoText = new InfoText(tmps, true, context.getResources()
                    .getColor(R.color.colorTextParagraphSelect));
            info.add(infoText);
        }
        return info;
    }

    /**
     * Concatenates the three lists in order into a new list, skipping null or empty ones; the
     * InfoText objects themselves are shared, not copied.
     */
    public static ArrayList<InfoText> threeTextToArr(ArrayList<InfoText> infoOld, ArrayList<InfoText>
            currentInfo, ArrayList<InfoText> infotoArr) {
        ArrayList<InfoText> info = new ArrayList<>();
        if (infoOld != null && infoOld.size() > 0) {
            for (InfoText infoText : infoOld) {
                info.add(infoText);
            }
        }
        if (currentInfo != null && currentInfo.size() > 0) {
            for (InfoText i : currentInfo) {
                info.add(i);
            }
        }
        if (infotoArr != null && infotoArr.size() > 0) {
            for (InfoText i : infotoArr) {
                info.add(i);
            }
        }
        return info;
    }

    public static ArrayList<InfoText> toArrayAll(ArrayList<AudioInfo> audioInfos, int idAudio,
                                                 Context context) {
        ArrayList<InfoText> info = new ArrayList<>();
        for (AudioInfo audioInfo : audioInfos) {
            ArrayList<InfoText> toText;
            // Only the entry whose id matches idAudio gets the selected color; words of all
            // entries go into one flat list.
            if (idAudio == audioInfo.getIdAudio()) {
                toText = textToArraySelect(audioInfo.getText(), context);
            } else {
                toText = textToArr(audioInfo.getText());
            }
            for (InfoText i : toText) {
                info.add(i);
            }
        }
        return info;
    }

    /**
     * getIdentifier returns 0 when the raw resource is absent, and PlayerStatus then fails
     * silently.
     */
    public static void doStartAudio(Context context, boolean isTrue) {
        int audio;
        if (isTrue) {
            audio = context.getResources().getIdentifier("true_audio", "raw", context.getPackageName());
        } else {
            audio = context.getResources().getIdentifier("false_audio", "raw", context.getPackageName());
        }
        PlayerStatus.start(context, audio);
    }

    /**
     * Day of month, 1 to 31, so equal values can come from different months.
     */
    public static int getToday() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    /**
     * The result lies in [i1, i1 + i2) after truncation, so i2 is the width of the range, not its
     * upper bound: random(5, 3) gives 5, 6 or 7.
     */
    public static int random(int i1, int i2) {
        return (int) (i1 + Math.random() * i2);
    }

    /**
     * Looks up a string resource by name and returns null when no resource of that name exists.
     */
    public static String getString(Context context, String key) {
        int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
        if (id == 0) return null;
        return context.getString(id);
    }

    /**
     * Returns the numberFromTop lowest-scoring practices, followed by random distinct picks from
     * sorted positions 70 to 99 until totalNumber items are held.
     */
    public static ArrayList<Practice> createData(Context context, int numberFromTop, int totalNumber) {
        ArrayList<Practice> arr = new ArrayList<>();
        ArrayList<Practice> listCheck = PracticeSQL.getListCheck(context);
        // calculate the average used for ordering
        for (Practice p : listCheck) {
            double cal;
            double divide;
            double divide_after;
            // Score part is score over five points per use: a score of 8 over 4 uses gives 8 / 20
            // = 0.4, and a zero score gives 0 without dividing.
            if (p.getScore() == 0) {
                divide = 0;
            } else {
                divide = p.getScore() / (p.getNumber() * 5.0);
            }
            // Use part is uses divided by the Cache random-practice counter: 4 uses over a counter
            // of 10 gives 0.4, and a zero counter gives 0.
            if (Cache.getNumRandomPractice(context) == 0) {
                divide_after = 0;
            } else {
                divide_after = (double) p.getNumber() / Cache.getNumRandomPractice(context);
            }
            // Lower sums sort first, so items with poor scores and few uses are preferred; the
            // example above sums to 0.8.
            cal = divide + divide_after;
            p.setAverage(cal);
        }


        Collections.sort(listCheck, new Comparator<Practice>() {
            @Override
            public int compare(Practice o1, Practice o2) {
                if (o1.getAverage() > o2.getAverage()) {
                    return 1;
                } else if (o1.getAverage() < o2.getAverage()) {
                    return -1;
                }
                return 0;
            }
        });

        // Reads sorted indices 0 to numberFromTop - 1 here and 70 to 99 below, so the list needs
        // at least 100 entries.
        for (int i = 0; i < numberFromTop; i++) {
            arr.add(listCheck.get(i));
        }
        // fill up with random picks from positions 70..99
        Random random = new Random();
        // Duplicates are skipped and redrawn, so the loop ends only once enough distinct items
        // from positions 70 to 99 have been added.
        while (arr.size() < totalNumber) {
            int choiceOne = random.nextInt(30) + 70;
            if (!arr.contains(listCheck.get(choiceOne))) {
                arr.add(listCheck.get(choiceOne));
            }
        }
        // Writes the chosen set back through PracticeSQL, then updates the Cache counter that
        // serves as the divisor in the use part.
        PracticeSQL.updateNumber(context, arr);
        Cache.setNumRandomPractice(context);
        return arr;
    }
}
