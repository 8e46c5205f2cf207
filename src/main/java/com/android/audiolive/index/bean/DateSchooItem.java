/*
 * One day cell of a date bar. It mixes fields filled locally (monthDay, week, day, date_time), a
 * per-day count filled from a reply (course_num) and a UI flag (selected). date_time and selected
 * are primitives, so they start at 0 and false, while the string fields start null.
 */
package com.android.audiolive.index.bean;

/**
 * One day of the schedule date bar: local days come from DateUtil, the server's teacherschedule list gives course_num per day.
 */
public class DateSchooItem {

    public String id;
    public String monthDay;
    public String week;
    public String day;
    public String course_num;
    public long date_time;
    /**
     * selected is plain state; keeping only one day selected across the list is up to the code
     * that sets it.
     */
    public boolean selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMonthDay() {
        return monthDay;
    }

    public void setMonthDay(String monthDay) {
        this.monthDay = monthDay;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getCourse_num() {
        return course_num;
    }

    public void setCourse_num(String course_num) {
        this.course_num = course_num;
    }

    public long getDate_time() {
        return date_time;
    }

    public void setDate_time(long date_time) {
        this.date_time = date_time;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
