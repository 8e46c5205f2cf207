/*
 * Pairs a teach type code with a display title, both strings that callers compare.
 */
package com.android.audiolive.index.bean;

/**
 * One option of a live-room settings list: its teach type ("1" pause the lesson, "2" end it) and
 * the title shown for it.
 */
public class LiveSetTab {

    public String teachType;
    public String title;

    public String getTeachType() {
        return teachType;
    }

    public void setTeachType(String teachType) {
        this.teachType = teachType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Prints both fields quoted, and prints a null field as the word null, for use in logs.
     */
    @Override
    public String toString() {
        return "LiveSetTab{" +
                "teachType='" + teachType + '\'' +
                ", title='" + title + '\'' +
                '}';
    }
}
