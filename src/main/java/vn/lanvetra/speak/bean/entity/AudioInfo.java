package vn.lanvetra.speak.bean.entity;

/**
 * The text of one audio clip. Nothing in the app builds one yet.
 */
public class AudioInfo {
    private int idAudio;
    private String text;

    public int getIdAudio() {
        return idAudio;
    }

    public String getText() {
        return text;
    }
}
