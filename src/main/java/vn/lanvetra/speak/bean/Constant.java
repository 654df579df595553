package vn.lanvetra.speak.bean;

import android.graphics.Typeface;
import android.os.Environment;

public class Constant {
    /**
     * Shared font, set by the home screen.
     */
    public static Typeface FONT;

    /**
     * The app's folder on external storage. Ends with "/", so sub folders are appended directly.
     */
    public static String APP_LOCATION = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/LanvetraSpeak/";
}
