/*
 * Plays short raw resources through one lazily created static MediaPlayer, separate from Player's,
 * resetting it before each new source.
 */
package vn.lanvetra.speak.bean.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

public class PlayerStatus {
    private static MediaPlayer mediaPlayer = null;
    public static MediaPlayer getInstance() {
        if (mediaPlayer == null) mediaPlayer = new MediaPlayer();
        return mediaPlayer;
    }
    public static void start(Context context, int id) {
        MediaPlayer mediaPlayer = getInstance();
        // Any failure, including an id of 0 for a missing resource, is swallowed, so the sound
        // simply does not play.
        try {
            AssetFileDescriptor afd = context.getResources().openRawResourceFd(id);
            mediaPlayer.reset();
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
                    afd.getDeclaredLength());
            mediaPlayer.prepare();
            mediaPlayer.start();
            afd.close();
        } catch (Exception e) {
        }
    }
}
