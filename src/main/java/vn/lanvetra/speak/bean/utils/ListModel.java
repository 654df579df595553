/*
 * Holds one lazily created shared set of public flags, counters and strings, each starting at the
 * default shown; other code reads and overwrites these fields directly.
 */
package vn.lanvetra.speak.bean.utils;

public class ListModel {
    private static ListModel ins;
    public boolean loadedRemoteConfig = false;
    public boolean newversion = false;
    public int force_update = 0;
    public boolean update_data = false;
    public boolean always_update_views = false;
    public int data_version = 1;
    public int native_full = 5;
    public int time2adv = 2;
    public int show_ads_in_video = 0;
    public String link_new_version = "";
    public String msg_new_version = "";

    public static ListModel ins() {
        if (ins == null)
            ins = new ListModel();
        return ins;
    }

    protected ListModel() {
    }
}
