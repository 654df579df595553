/*
 * Static helpers for files under Constant.APP_LOCATION: existence checks, deletion, folder
 * creation and zip extraction. Paths are built by plain concatenation of location, parent and name
 * with no separator inserted, so parent must end with its own separator.
 */
package vn.lanvetra.speak.bean.utils;

import android.util.Log;

import java.io.File;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import vn.lanvetra.speak.bean.Constant;

public class FileUtils {

    public static boolean isValid(String name, String parent) {
        File file = new File(Constant.APP_LOCATION + parent + name);
        return file.exists();
    }
    public static boolean deleteFile(String name, String parent) {
        File file = new File(Constant.APP_LOCATION + parent + name);
        return file.delete();
    }

    public static void makeAppFolderIfNotExist(String parent) {
        File file = new File(Constant.APP_LOCATION + parent);
        if (!file.exists())
            file.mkdirs();
    }

    /**
     * Extracts into the folder that holds the archive, so the unzipped entries end up beside the
     * zip file.
     */
    public static void unzip(String name, String parent) throws ZipException {
        ZipFile zipFile = new ZipFile(Constant.APP_LOCATION + parent + name);
        zipFile.extractAll(Constant.APP_LOCATION + parent);
        Log.d("Test", "done unzip");
    }

    public static boolean isValidFile(String path) {
        File file = new File(path);
        return file.exists();
    }
}
