/*
 * Holds one lesson entry of a day schedule as eight text fields with getters and setters. There is
 * no logic here, so flag fields such as course_begin and require_is_read are compared as strings
 * by whatever reads them. Null must be expected for any key the reply leaves out.
 */
package com.android.audiolive.index.bean;

/**
 * One booked lesson of a teacher's day schedule (teacherdayschedule list item). course_begin "1" means the lesson time has come; require_is_read "0" means the after-class task is unread.
 */
public class CourseScheduleInfo {

    public String course_id;
    public String title;
    /**
     * course_time stays as the server's text; nothing here parses it or applies a time zone.
     */
    public String course_time;
    public String course_begin;
    public String student;
    public String name;
    public String avatar;
    /**
     * A missing key leaves this null, which differs from "0", so a check written as
     * "0".equals(...) treats null as read.
     */
    public String require_is_read;

    public String getCourse_id() {
        return course_id;
    }

    public void setCourse_id(String course_id) {
        this.course_id = course_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public String getStudent() {
        return student;
    }

    public void setStudent(String student) {
        this.student = student;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getRequire_is_read() {
        return require_is_read;
    }

    public void setRequire_is_read(String require_is_read) {
        this.require_is_read = require_is_read;
    }
}
