/*
 * Holds one report row as eight text fields with getters and setters and no logic. Ids, the level,
 * the date and the time all stay as the server's text, so callers parse them and must expect null
 * for absent keys.
 */
package com.android.audiolive.index.bean;

/**
 * One practice report row of the teacher report tab (teacherremark list item).
 */
public class TeachReportItem {

    public String remark_id;
    public String course_id;
    public String title;
    /**
     * remark_level is text, so anything drawn from it must parse it and guard against null.
     */
    public String remark_level;
    public String nickname;
    public String avatar;
    /**
     * course_date and course_time are separate strings; nothing here joins them or checks their
     * format.
     */
    public String course_date;
    public String course_time;

    public String getRemark_id() {
        return remark_id;
    }

    public void setRemark_id(String remark_id) {
        this.remark_id = remark_id;
    }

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

    public String getRemark_level() {
        return remark_level;
    }

    public void setRemark_level(String remark_level) {
        this.remark_level = remark_level;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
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
}
