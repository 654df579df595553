/*
 * Plain holder for one lesson row: an id and text plus three counters (numTrue, sum, viewAds) that
 * start at 0 and change only through their setters; nothing here ties numTrue to sum.
 */
package vn.lanvetra.speak.bean.entity;

/**
 * One row of the lesson list: right answers out of the total, and the day it was unlocked.
 */
public class Lesson {
    private int id;
    private String text;
    private int numTrue;
    private int sum;
    private int viewAds;

    public Lesson() {
    }

    /**
     * Leaves the three counters at 0; the setters fill them in.
     */
    public Lesson(int id, String text) {
        this.id = id;
        this.text = text;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getNumTrue() {
        return numTrue;
    }

    public void setNumTrue(int numTrue) {
        this.numTrue = numTrue;
    }

    public int getSum() {
        return sum;
    }

    public void setSum(int sum) {
        this.sum = sum;
    }

    public int getViewAds() {
        return viewAds;
    }

    public void setViewAds(int viewAds) {
        this.viewAds = viewAds;
    }
}
