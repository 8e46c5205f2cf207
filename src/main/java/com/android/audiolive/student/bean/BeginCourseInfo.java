/*
 * One booked course in the student schedule list. The card adapter asks getItemType for the row
 * layout. Only course_type drives that choice; the other fields are display data passed through as
 * strings. starttime holds seconds, so callers multiply by 1000 before comparing it with
 * millisecond clocks.
 */
package com.android.audiolive.student.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One booked course of the studentschedule answer. starttime is in seconds; course_begin "1" means
 * started. course_type picks the row layout: "1" live, "2" booked lesson, "3" organisation course;
 * other values give item type 0.
 */
public class BeginCourseInfo implements MultiItemEntity {

    public String course_id;
    public String teacher;
    public String true_name;
    public String avatar;
    public String title;
    public String course_date;
    public String course_time;
    /**
     * "1" means the course has started. Any other value, or null, means it has not.
     */
    public String course_begin;
    /**
     * Seconds, for example "1600000000" for 1,600,000,000 s, which is 1,600,000,000,000 ms.
     */
    public String starttime;
    public String course_type;

    public String getCourse_id() {
        return course_id;
    }

    public void setCourse_id(String course_id) {
        this.course_id = course_id;
    }

    public String getTeacher() {
        return teacher;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    public String getTrue_name() {
        return true_name;
    }

    public void setTrue_name(String true_name) {
        this.true_name = true_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCourse_date() {
        return course_date;
    }

    public void setCourse_date(String course_date) {
        this.course_date = course_date;
    }

    public String getCourse_time() {
        return course_time;
    }

    public void setCourse_time(String course_time) {
        this.course_time = course_time;
    }

    public String getCourse_begin() {
        return course_begin;
    }

    public void setCourse_begin(String course_begin) {
        this.course_begin = course_begin;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getCourse_type() {
        return course_type;
    }

    public void setCourse_type(String course_type) {
        this.course_type = course_type;
    }

    @Override
    public int getItemType() {
        // The equals call runs on the constant, so a null course_type gives no exception and falls
        // through to 0. Likewise "4" maps to 0, so an unknown type gets the default layout rather
        // than an error.
        if ("1".equals(course_type)) {
            return 1;
        } else if ("2".equals(course_type)) {
            return 2;
        } else if ("3".equals(course_type)) {
            return 3;
        }
        return 0;
    }

}
