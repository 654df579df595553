/*
 * Keeps one lazily created wrapper around a MediaPlayer that plays a URI or a raw resource,
 * resetting the player before each new source. restart() replays the current source, alternating
 * speed on each call, and two helpers build mp3 paths under Constant.APP_LOCATION.
 */
package vn.lanvetra.speak.bean.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;

import java.io.IOException;

import vn.lanvetra.speak.bean.Constant;

public class Player {
    private static Player ins = null;
    private MediaPlayer mediaPlayer = null;
    private Context context = null;
    /**
     * Static call counter for restart(); its parity picks the playback speed.
     */
    private static int STATUS = 0;

    private Player(Context context) {
        this.mediaPlayer = new MediaPlayer();
        this.context = context;
    }

    public static Player getIns(Context context) {
        if (ins == null) {
            ins = new Player(context);
        }
        return ins;
    }

    public MediaPlayer getMedia() {
        return mediaPlayer;
    }

    /**
     * The first call makes STATUS 1 (odd) and plays at normal speed, the second makes it 2 and
     * plays at half speed, and so on; below Android M only the start happens.
     */
    public void restart() {
        STATUS++;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (STATUS % 2 == 0)
                mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(0.5f));
            else
                mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(1f));
        }
        mediaPlayer.start();
    }

    public void start(String url) throws IOException {
        mediaPlayer.reset();
        mediaPlayer.setDataSource(context, Uri.parse(url));
        // prepare() is synchronous, so a remote URL blocks the calling thread until the source is
        // ready.
        mediaPlayer.prepare();
        mediaPlayer.start();
    }

    public void start(int idRaw) throws IOException {
        AssetFileDescriptor afd = context.getResources().openRawResourceFd(idRaw);
        mediaPlayer.reset();
        mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getDeclaredLength());
        mediaPlayer.prepare();
        mediaPlayer.start();
        afd.close();
    }

    public void clear() {
        mediaPlayer.reset();
    }

    public String audioSimple(String name) {
        return Constant.APP_LOCATION + Util.getString(context, "local") + name + ".mp3";
    }

    public String audioPractice(String name) {
        return Constant.APP_LOCATION + Util.getString(context, "local_practice") + name + ".mp3";
    }
}
