/*
 * Pairs a TXConfigInfo account block with a course count, both public fields with getters and
 * setters and no defaults, so either is null until set.
 */
package com.android.audiolive.bean;


/**
 * User configuration: the IM account (tximinfo) and the number of courses to show on the course tab.
 */
public class UserConfig {

    public TXConfigInfo tximinfo;
    /**
     * The count is held as text, so callers parse it and handle null or non-numeric values
     * themselves.
     */
    public String course_total_count;

    public TXConfigInfo getTximinfo() {
        return tximinfo;
    }

    public void setTximinfo(TXConfigInfo tximinfo) {
        this.tximinfo = tximinfo;
    }

    public String getCourse_total_count() {
        return course_total_count;
    }

    public void setCourse_total_count(String course_total_count) {
        this.course_total_count = course_total_count;
    }
}
