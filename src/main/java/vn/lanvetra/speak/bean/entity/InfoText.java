package vn.lanvetra.speak.bean.entity;

/**
 * One word to display: its text, whether it was said right, and a background colour (0 for none).
 */
public class InfoText {
    private String text;
    private boolean check;
    private int color;

    public InfoText(String text, boolean check) {
        this.text = text;
        this.check = check;
    }

    public InfoText(String text, boolean check, int color) {
        this.text = text;
        this.check = check;
        this.color = color;
    }

    public String getText() {
        return text;
    }

    public boolean isCheck() {
        return check;
    }

    public int getColor() {
        return color;
    }
}
