/*
 * Builds one hour cell of the publish grid from the WeekInfo of its day plus an hour label, with
 * its time span in milliseconds. A cell whose courseInfo is set already has a lesson published at
 * that time, while selected and type record what the teacher picks before publishing.
 */
package com.android.audiolive.teacher.bean;

/**
 * One hourly slot of the publish grid. The date fields come from the WeekInfo of its day, name is
 * the hour label ("6:00" … "23:00"), start/end are in milliseconds. courseInfo is set when a
 * lesson is already published at that time; selected and type are the teacher's local choice.
 */
public class PublishInto {

    public String date;
    public String day;
    public String moon;
    public String week;
    public String name;
    /**
     * Milliseconds as a long, unlike CourseInfo.starttime, which is seconds as text, so matching
     * the two needs a factor of 1000. For an hourly slot starting at 1700000000000, end_time is
     * 1700003600000.
     */
    public long start_time;
    public long end_time;
    /**
     * Null while nothing is published at this time; a non-null value means a lesson exists here,
     * whatever its state.
     */
    public CourseInfo courseInfo;
    /**
     * The teacher's local choice of type, kept apart from courseInfo.type, which is the server's
     * value for a published lesson.
     */
    public String type;
    public boolean selected;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getMoon() {
        return moon;
    }

    public void setMoon(String moon) {
        this.moon = moon;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public CourseInfo getCourseInfo() {
        return courseInfo;
    }

    public void setCourseInfo(CourseInfo courseInfo) {
        this.courseInfo = courseInfo;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
