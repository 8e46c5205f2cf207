/*
 * Wraps the schedule reply: the teacher type as text and the list of published CourseInfo slots.
 * The list stays null when the reply has no courses field, so readers must check it before
 * looping.
 */
package com.android.audiolive.teacher.bean;

import java.util.List;

/**
 * The teacher's schedule reply: the teacher type and the lessons already published.
 */
public class PublishData {

    public String type;
    public List<CourseInfo> courses;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<CourseInfo> getCourses() {
        return courses;
    }

    public void setCourses(List<CourseInfo> courses) {
        this.courses = courses;
    }
}
