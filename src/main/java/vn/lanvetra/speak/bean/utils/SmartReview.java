/*
 * Counts consecutive correct answers in shared preferences and signals every third one.
 */
package vn.lanvetra.speak.bean.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SmartReview {

    private static SharedPreferences.Editor setting;
    private static SharedPreferences getting;

    private final int NUM_TRUE_SHOW = 3;
    private final String VALUE_NUM_TRUE = "value_num_true";

    /**
     * Set once when the object is created, not per answer.
     */
    private long time_start = System.currentTimeMillis();
    private long time_check;

    public boolean setNumTrue(Context context, boolean isTrue) {
        time_check = System.currentTimeMillis();
        // Answers within 3000 ms of this object's creation are treated like wrong ones and reset
        // the stored counter to 0.
        boolean checkTime = time_check - time_start > 3000;
        if (isTrue && checkTime) {
            getting = context.getSharedPreferences(VALUE_NUM_TRUE, Context.MODE_PRIVATE);
            int n = getting.getInt(VALUE_NUM_TRUE, 0);
            setting = context.getSharedPreferences(VALUE_NUM_TRUE, Context.MODE_PRIVATE).edit();
            setting.putInt(VALUE_NUM_TRUE, ++n);
            setting.commit();
            // With n after the increment, 3, 6 and 9 return true, while 1, 2 and 4 return false.
            if (n % NUM_TRUE_SHOW == 0) return true;
        } else {
            setting = context.getSharedPreferences(VALUE_NUM_TRUE, Context.MODE_PRIVATE).edit();
            setting.putInt(VALUE_NUM_TRUE, 0);
            setting.commit();
        }
        return false;
    }
}
